/*
 * IOException subtype with no message, so IOException handlers also catch it.
 */
package com.misavo.converter.exception

import java.io.IOException

class HttpResponseCodeException : IOException()
