/*
 * Wraps java.util.Stack of NavigationState so that isEmpty, peek, pop and push throw
 * IllegalStateException off the main looper. Other Stack members, such as size or search, are not
 * checked. Popping or peeking an empty stack still throws EmptyStackException.
 */
package com.misavo.base.navigation.stateStack

import android.os.Looper
import java.util.Stack

class MainThreadStack : Stack<NavigationState>() {

  @Synchronized
  override fun isEmpty(): Boolean {
    ensureMainThread()
    return super.isEmpty()
  }

  @Synchronized
  override fun peek(): NavigationState {
    ensureMainThread()
    return super.peek()
  }

  @Synchronized
  override fun pop(): NavigationState {
    ensureMainThread()
    return super.pop()
  }

  @Synchronized
  override fun push(obj: NavigationState): NavigationState {
    ensureMainThread()
    return super.push(obj)
  }

  /**
   * Compares this thread's looper with the main one, and a thread without a looper gives null,
   * which also fails.
   */
  private fun ensureMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw IllegalStateException("This method must be called from the UI thread.")
    }
  }

}
