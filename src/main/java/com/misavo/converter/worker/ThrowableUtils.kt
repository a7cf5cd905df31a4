/*
 * Classifies throwables by walking their cause chains. reportNonFatal logs only errors that
 * isIgnorable rejects, and networkErrorMessage turns network or HTTP failures into display text.
 * Both decide by searching the chain with hasCauseOfType.
 */
package com.misavo.converter.worker

import app.log.Logger
import android.content.Context
import com.misavo.converter.exception.HttpResponseCodeException
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.HttpRetryException
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import vn.com.wes.converter.R

fun <T : Throwable> hasCauseOfType(
    clazz: Class<T>,
    error: Throwable,
): Boolean {
    var t: Throwable? = error
    while (t != null) {
        if (clazz.isInstance(t)) return true
        t = t.cause
    }
    return false
}


fun <T : Throwable> Throwable.findCause(clazz: Class<T>): T {
    var t: Throwable? = this
    while (t != null) {
        // Returns the outermost match, so with two matching causes the one nearer the given
        // throwable wins.
        if (clazz.isInstance(t)) return clazz.cast(t)
        t = t.cause
    }
    // Throws rather than returning null, so callers should first confirm a match with
    // hasCauseOfType, as networkErrorMessage does.
    throw ClassCastException("Can't cast $this to $clazz")
}

// Ignore exceptions whose cause chain contains any of the listed types
private fun isIgnorable(e: Throwable): Boolean {
    // Each call walks the whole chain again; the ENOSPC check reads only the outermost exception's
    // message, not its causes.
    return hasCauseOfType(InterruptedException::class.java, e) ||
            hasCauseOfType(InterruptedIOException::class.java, e) ||
            hasCauseOfType(UnknownHostException::class.java, e) ||
            hasCauseOfType(SSLException::class.java, e) ||
            hasCauseOfType(SocketException::class.java, e) ||
            hasCauseOfType(EOFException::class.java, e) ||
            hasCauseOfType(HttpRetryException::class.java, e) ||
            hasCauseOfType(ProtocolException::class.java, e) ||
            e.message?.contains("ENOSPC") == true
}


// For non-fatal exceptions
fun reportNonFatal(
    throwable: Throwable,
    where: String,
    message: String? = null,
) {
    if (isIgnorable(throwable)) {
        // Ignore this error
    } else {
        // The caller's message takes precedence; if both it and the throwable's message are null,
        // the text ends in "null".
        val msg =
            "Non-fatal at '$where': ${message ?: throwable.message}"
        Logger.log(msg)
    }
}

fun networkErrorMessage(error: Throwable, context: Context, fallback: String): String {
    return when {
        // The "unexpected end of stream" test ignores case but only inspects the outermost
        // message.
        hasCauseOfType(UnknownHostException::class.java, error)
                || hasCauseOfType(SSLException::class.java, error)
                || hasCauseOfType(SocketException::class.java, error)
                || error.message?.contains("unexpected end of stream", true) == true
                || hasCauseOfType(ProtocolException::class.java, error)
                || hasCauseOfType(HttpRetryException::class.java, error) -> {
            context.getString(R.string.network_error)
        }

        // Reached only when no network cause matched, so a chain holding both yields the network
        // string.
        hasCauseOfType(HttpResponseCodeException::class.java, error) -> {
            "Link broken, response: ${
                error.findCause(HttpResponseCodeException::class.java).message
            }"

        }

        else -> fallback

    }


}
