/*
 * Load states; Error carries a mutable handled flag.
 */
package com.misavo.converter.ui.common

sealed class Result {
  data class Error(
    val throwable: Throwable,
    var handled: Boolean = false
  ) : Result()

  object Loading : Result()
  object Success : Result()
}
