/*
 * Exception that passes its nullable message and cause straight to Exception.
 */
package com.misavo.converter.exception

class FFmpegBinaryPrepareException(message: String?, cause: Throwable?) :
    Exception(message, cause)
