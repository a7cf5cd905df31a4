/*
 * Caches one counter-issued Long id per string, and repeats return the cached id.
 */
package com.misavo.converter.ui.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Creates unique ids for string values
 */
object StringIdRegistry {

  private val nextId: AtomicLong = AtomicLong(999999)
  private val idCache = ConcurrentHashMap<String, Long>()

  fun getId(stringValue: String): Long {
    val id = idCache[stringValue]
    if (id != null) {
      return id
    }
    val newId = nextId.getAndIncrement()
    // If another thread stored an id first, that id is returned and this counter value goes
    // unused.
    return idCache.putIfAbsent(stringValue, newId) ?: newId
  }
}
