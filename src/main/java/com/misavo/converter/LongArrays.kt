/*
 * Narrows longs with toInt, which keeps the low 32 bits, so 4294967297L becomes 1.
 */
package com.misavo.converter

fun toIntArray(vararg items: Long): IntArray {
  return items.narrowToIntArray()
}

private fun LongArray.narrowToIntArray(): IntArray {
  return IntArray(size) {
    this[it].toInt()
  }
}
