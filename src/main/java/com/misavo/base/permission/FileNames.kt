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
            // A media document ("video:42", image:, audio:) is that row of its media store table
            val mediaTable = mapOf("video" to MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "image" to MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "audio" to MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)[document[0]]
                    ?.takeIf { uri.authority == "com.android.providers.media.documents" }
            try {
                context.contentResolver.query(mediaTable ?: uri, arrayOf(MediaStore.MediaColumns.DATA),
                        mediaTable?.let { "${BaseColumns._ID}=?" }, mediaTable?.let { arrayOf(document.getOrElse(1) { "" }) }, null)?.use {
                    if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                }
            } catch (e: Exception) {
                // no DATA column: fall back to the URI's path
            }
        }
        return uri.path
    }
}
