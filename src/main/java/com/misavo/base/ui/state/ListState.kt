package com.misavo.base.ui.state

/**
 * The action bar's right button: size is its icon, and a click asks isEmpty.
 */
interface ListState {
    fun isEmpty(): Boolean
    val size: Int
}
