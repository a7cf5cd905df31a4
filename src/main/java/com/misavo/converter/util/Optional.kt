/*
 * Holds a possibly null value, with equality and hash taken from that value, so any two wrappers
 * of equal values, empty ones included, compare equal.
 */
package com.misavo.converter.util

class Optional<T>(val value: T?) {

    companion object OptionalCompanion {
        private val EMPTY = Optional(null)

        /**
         * An unchecked cast shares the one null-holding instance across every T.
         */
        fun <T> empty(): Optional<T> = EMPTY as Optional<T>
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
               other is Optional<*> && value == other.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Optional(value=$value)"
    }
}

fun <T> of(value: T) = Optional(value)
