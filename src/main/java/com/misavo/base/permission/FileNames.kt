package com.misavo.base.permission

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import java.io.File

object FileNames {

    /**
     * The last segment of the URI's path, e.g. "clip.mp4" for file:///sdcard/clip.mp4.
     */
    fun getName(uri: Uri): String = uri.lastPathSegment ?: ""

    /**
     * The file system path of a file: URI, of a content: URI whose provider gives the DATA column,
     * of a media document ("video:42": that row's DATA in the media store) or of an external
     * storage document ("primary:Movies/clip.mp4"); otherwise the URI's own path.
     */
    fun getFilePath(context: Context?, uri: Uri?): String? {
        if (uri == null) return null
        val document = uri.lastPathSegment.orEmpty().split(':', limit = 2)
        if (uri.authority == "com.android.externalstorage.documents" && document[0] == "primary") {
            return File(Environment.getExternalStorageDirectory(), document.getOrElse(1) { "" }).path
        }
        if (uri.scheme == "content" && context != null) {
            val mediaTable = if (uri.authority != "com.android.providers.media.documents") null else when (document[0]) {
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> null
            }
            val projection = arrayOf(MediaStore.MediaColumns.DATA)
            try {
                val cursor = if (mediaTable == null) context.contentResolver.query(uri, projection, null, null, null)
                else context.contentResolver.query(mediaTable, projection, "${BaseColumns._ID}=?", arrayOf(document.getOrElse(1) { "" }), null)
                cursor?.use {
                    if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                }
            } catch (e: Exception) {
                // no DATA column: fall back to the URI's path
            }
        }
        return uri.path
    }
}
