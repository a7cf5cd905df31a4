/*
 * Bare exception type with no message or cause of its own.
 */
package com.misavo.converter.exception

class ChecksumException : Exception()
