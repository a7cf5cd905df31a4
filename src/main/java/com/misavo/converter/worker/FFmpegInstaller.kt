/*
 * Copies the ffmpeg binary from the app's assets to the given file when it is missing or its size
 * differs from the number stored in the ffmpeg_size.txt asset, then makes sure the file is
 * executable. The whole step runs under one lock, so concurrent callers cannot write the file at
 * the same time.
 */
package com.misavo.converter.worker

import android.content.Context
import android.net.Uri
import com.misavo.converter.exception.FFmpegBinaryPrepareException
import app.log.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStreamReader

object FFmpegInstaller {

    /**
     * Shared by every call in the process, so the copy and the permission step run one at a time.
     */
    private val lock = Any()

    /**
     * 准备 FFmpeg 二进制文件
     */
    fun prepareFFmpeg(context: Context, ffmpegPath: File): File {
        synchronized(lock) {
            try {
                val assets = context.assets
                // Unreadable or non-numeric text gives null, which forces a fresh copy on every
                // call.
                val wantedSize = InputStreamReader(assets.open("ffmpeg_size.txt"))
                    .use { reader -> reader.readText().trim() }.toLongOrNull()
                // Copy only when the binary is missing or its size differs from the expected one
                if (!ffmpegPath.exists() || (wantedSize == null || ffmpegPath.length() != wantedSize)) {
                    Logger.info("Start copying FFmpeg to: $ffmpegPath")

                    assets.open("ffmpeg").use { input ->
                        BufferedOutputStream(context.contentResolver.openOutputStream(Uri.fromFile(ffmpegPath)))
                            .use { output -> input.copyTo(output) }
                    }

                    Logger.info("Successfully copy FFmpeg binary to: $ffmpegPath")
                }
            } catch (ex: Throwable) {
                // Any failure while reading the assets or copying is wrapped together with its
                // cause.
                throw FFmpegBinaryPrepareException("Copy ffmpeg failed", ex)
            }
            if (!ffmpegPath.canExecute()) {
                // A throwing setExecutable is logged and treated like a false result, so both
                // cases end in the same exception.
                val granted = try {
                    ffmpegPath.setExecutable(true)
                } catch (ex: Throwable) {
                    Logger.error(ex)
                    null
                }
                if (granted != true) {
                    throw FFmpegBinaryPrepareException("Can't grant executable permission on: $ffmpegPath", null)
                }
            }

            // Also logged when the file was already executable.
            Logger.info("Grant executable permission success on " + ffmpegPath)
        }
        return ffmpegPath
    }
}
