/*
 * Opens buffered read and write streams for a single content or file Uri through the application's
 * ContentResolver. It can serve as both the input and output source of a StreamCopyThread.
 */
package com.misavo.converter.worker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.InputStream
import java.io.OutputStream

class UriStreamSource(
    context: Context,
    private val uri: Uri,
) : InputStreamSource, OutputStreamSource {
    private val contentResolver: ContentResolver = context.applicationContext.contentResolver

    init {
        if (uri.scheme != "content" && uri.scheme != "file") {
            throw IllegalArgumentException("Only accept scheme 'content'and 'file' but found ${uri.scheme}")
        }
    }

    /**
     * Each call opens a fresh stream, and the caller is responsible for closing it.
     */
    override fun openInputStream(): InputStream {
        return BufferedInputStream(contentResolver.openInputStream(uri))
    }

    override fun openOutputStream(): OutputStream {
        return BufferedOutputStream(contentResolver.openOutputStream(uri))
    }

    /**
     * Left empty because this class holds no open stream of its own.
     */
    override fun close() {
    }
}
