/*
 * Adapts a Kotlin function to RxJava's Consumer by forwarding each accepted value.
 */
package com.misavo.converter.worker

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}
