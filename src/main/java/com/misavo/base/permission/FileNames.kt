package com.misavo.base.permission

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileNames {

    /**
     * The last segment of the URI's path, e.g. "clip.mp4" for file:///sdcard/clip.mp4.
     */
    fun getName(uri: Uri): String = uri.lastPathSegment ?: ""

    /**
     * The file system path of a file: URI, or of a content: URI whose provider gives the DATA
     * column; otherwise the URI's own path.
     */
    fun getFilePath(context: Context?, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "content" && context != null) {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                }
            } catch (e: Exception) {
                // no DATA column: fall back to the URI's path
            }
        }
        return uri.path
    }
}
