/*
 * Turns a failure into text for the user by searching the whole cause chain for known exception
 * types. The result is the network string resource, a broken-link line with the HTTP detail, a
 * storage-full line, or the caller's fallback.
 */
package com.misavo.converter

import android.content.Context
import com.liulishuo.filedownloader.exception.FileDownloadHttpException
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.misavo.converter.exception.HttpResponseCodeException
import java.net.HttpRetryException
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import vn.com.wes.converter.R

/**
 * Checks error itself first, then each cause, and returns false once the chain ends.
 */
fun <T : Throwable> isCausedBy(clazz: Class<T>, error: Throwable): Boolean {
  var throwable: Throwable? = error
  while (throwable != null) {
    if (clazz.isInstance(throwable)) {
      return true
    }
    throwable = throwable.cause
  }
  return false
}

/**
 * Walks the chain like isCausedBy but returns the first match cast to T. When nothing matches it
 * throws ClassCastException, so callers test with isCausedBy first.
 */
fun <T : Throwable> Throwable.findCause(
    clazz: Class<T>
): T {
  var temp: Throwable? = this
  while (temp != null) {
    if (clazz.isInstance(temp)) {
      return clazz.cast(temp)
    }
    temp = temp.cause
  }
  throw ClassCastException("Can't cast $this to $clazz")
}

fun describeError(
    error: Throwable,
    context: Context,
    fallback: String
): String {
  // The branches are checked in order, so a network cause wins. For example, a SocketException
  // wrapped with an ENOSPC message still reads as a network error.
  return if (isCausedBy(UnknownHostException::class.java, error)
      || isCausedBy(SSLException::class.java, error)
      || isCausedBy(SocketException::class.java, error)
      || error.message?.contains("unexpected end of stream", true) == true
      || isCausedBy(ProtocolException::class.java, error)
      || isCausedBy(HttpRetryException::class.java, error)
  ) {
    context.getString(R.string.network_error)
  } else if (isCausedBy(FileDownloadHttpException::class.java, error)) {
    "Link broken, response: ${error.findCause(FileDownloadHttpException::class.java).code}"
  } else if (isCausedBy(HttpResponseCodeException::class.java, error)) {
    "Link broken, response: ${error.findCause(HttpResponseCodeException::class.java).message}"
  } else if ((error.message?.contains("ENOSPC") == true)
      || isCausedBy(FileDownloadOutOfSpaceException::class.java, error)
  ) {
    "Your device's storage is full"
  } else {
    // Used only when no branch above matched.
    fallback
  }
}
