package com.misavo.base.ui.state

/**
 * The action bar's left button: menuIcon is its icon on the first page, backIcon on later ones.
 */
interface PageState {
    val isLoading: Boolean
    val menuIcon: Int
    val backIcon: Int
}
