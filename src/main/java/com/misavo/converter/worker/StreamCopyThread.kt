/*
 * Copies one input source to one output source on its own thread. The input, output and onError
 * fields must be assigned before start(), and bufferSize is handed unchanged to copyStream.
 */
package com.misavo.converter.worker

import com.misavo.converter.util.closeQuietly
import com.misavo.converter.util.copyStream
import java.io.InputStream
import java.io.OutputStream

class StreamCopyThread() : Thread() {
    lateinit var input: InputStreamSource
    lateinit var output: OutputStreamSource
    var bufferSize: Int = 0
    lateinit var onError: (Throwable) -> Unit
    var onComplete: () -> Unit = {}

    override fun run() {
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            input = this.input.openInputStream()
            output = this.output.openOutputStream()
            copyStream(input, output, bufferSize)
            // onComplete runs inside the try, so if it throws, onError is also called.
            onComplete()
        } catch (thr: Throwable) {
            onError(thr)
        } finally {
            input.closeQuietly()
            output.closeQuietly()
            this.input.closeQuietly()
            this.output.closeQuietly()
        }
    }
}
