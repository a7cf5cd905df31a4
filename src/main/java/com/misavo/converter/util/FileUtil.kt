/*
 * Small shared helpers for streams, JSON, files, file names, shell quoting, thread checks and date
 * text.
 */
package com.misavo.converter.util

import android.net.Uri
import android.os.Looper
import com.misavo.converter.MyApplication
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * A top-level property, so it is read once when this file's members are first used.
 */
val application: MyApplication = MyApplication.get()

fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (e: Throwable) {
        // ignore
    }
}

@Throws(IOException::class)
fun copyStream(input: InputStream, output: OutputStream, bufferSize: Int) {
    val buffer = ByteArray(bufferSize)
    do {
        val read = input.read(buffer)
        // read returns -1 at end of stream; 0 only comes from a zero-length buffer, which copies
        // nothing. The output is neither flushed nor closed here.
        if (read <= 0) break
        output.write(buffer, 0, read)
    } while (true)
}

fun JSONObject.toMap(): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    val iterator = keys()
    while (iterator.hasNext()) {
        val key = iterator.next()
        // Each value is turned into text, so a nested object becomes its JSON text and JSON null
        // becomes "null"; LinkedHashMap keeps the keys() order.
        val value = opt(key).toString()
        result[key] = value
    }
    return result
}

fun String.toJsonOrNull(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (ignored: Throwable) {
        // Any parse failure, including text that is a JSON array, gives null.
        null
    }
}

/**
 * 确保文件夹存在，不存在则创建
 */
fun File.ensureDirectory(): File {
    // An existing path is returned as is; only a missing one is created along with its parents.
    if (!exists()) {
        if (!mkdirs()) {
            throw FileNotFoundException("Can't mkdirs $this")
        }
    }
    return this
}

/**
 * 递归删除文件夹
 */
fun File.deleteRecursively() {
    if (isDirectory) {
        // Children go first because delete() fails on a non-empty directory; a failed delete is
        // silently ignored.
        listFilesOrEmpty().forEach { it.deleteRecursively() }
    }
    try {
        delete()
    } catch (ex: Throwable) {
        // ignore
    }
}

/**
 * listFiles() gives null for a non-directory or on I/O error.
 */
fun File.listFilesOrEmpty(): Array<File> = listFiles() ?: emptyArray()

fun String.splitExtension(): Pair<String, String> {
    // The greedy group splits at the last dot: "a.tar.gz" gives ("a.tar", "gz"); "notes" and
    // "a.backup1" (seven letters) give the whole name and "".
    val matchResult = Regex("^(.*)\\.([a-zA-Z0-9]{1,5})$").find(this)
    return if (matchResult != null) {
        matchResult.groupValues[1] to matchResult.groupValues[2]
    } else {
        this to ""
    }
}

@Throws(IOException::class)
fun String.shellQuote() = this.replace("'", "'\\''")

/**
 * 检查当前线程是否是主线程
 */
fun checkMainThread(method: String) {
    val looper = Looper.myLooper()
    // A thread without a looper gets null, which also fails this check.
    if (looper != Looper.getMainLooper()) {
        throw IllegalStateException("Must call $method on main thread")
    }
}

fun String.toUri(): Uri = Uri.parse(this)

/**
 * To [WeakReference]
 */
fun <T : Any> T.toWeakReference() = WeakReference<T>(this)

fun Date.formatDate() : String{
   // A new formatter per call uses the default time zone; the English locale keeps the digits
   // ASCII.
   return  SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(this)
}
