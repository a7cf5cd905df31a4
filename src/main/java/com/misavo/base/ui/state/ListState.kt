package com.misavo.base.ui.state

/**
 * The action bar's right button: actionIcon is its icon, and a click calls onActionClick.
 */
interface ListState {
    fun onActionClick(): Boolean
    val actionIcon: Int
}
