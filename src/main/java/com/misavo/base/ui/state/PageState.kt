package com.misavo.base.ui.state

/**
 * The action bar's left button: pageIndex is its icon on the first page, pageCount on later ones.
 */
interface PageState {
    val isLoading: Boolean
    val pageIndex: Int
    val pageCount: Int
}
