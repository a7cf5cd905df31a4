package com.misavo.converter.worker

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.OutputStream

/**
 * A closeable destination that can be opened as an OutputStream on demand.
 */
interface OutputStreamSource : Closeable {
    /**
     * Throws FileNotFoundException when the destination cannot be opened.
     */
    @Throws(FileNotFoundException::class)
    fun openOutputStream(): OutputStream
}
