package com.misavo.converter.util

/**
 * This accepts null too, so of(null) equals empty() but is a different instance.
 */
fun <T> of(value: T) = Optional(value)
