package com.misavo.base.ui

/**
 * A page that brings its own action bar: contentLayoutId is the custom view's layout.
 */
interface ActivityHost {
    val contentLayoutId: Int
    val toolbarController: ToolbarController
}
