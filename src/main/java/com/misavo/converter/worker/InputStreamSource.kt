package com.misavo.converter.worker

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * A closeable source that can be opened as an InputStream on demand.
 */
interface InputStreamSource : Closeable {
    /**
     * Throws FileNotFoundException when the source cannot be opened.
     */
    @Throws(FileNotFoundException::class)
    fun openInputStream(): InputStream
}
