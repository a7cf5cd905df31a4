/*
 * Declares what a page needs from the action bar: binding it with a navigator, custom views,
 * visibility, home-up and a title for the active fragment.
 */
package com.misavo.base.ui

import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import com.misavo.base.navigation.FragmentNavigator

/**
 * Sets up the action bar for one page.
 */
interface ToolbarController {
    /**
     * Both parameters are nullable, so an implementation must cope with a missing action bar or
     * navigator.
     */
    fun bindActionBar(actionBar: ActionBar?, navigator: FragmentNavigator?)
    fun getCustomViewLayout(fragment: Fragment): Int
    fun setCustomView(layoutRes: Int)
    fun hideActionBar()
    fun setupToolbar()
    fun showHomeUp()
    fun showTitle(activePage: Fragment)
    fun showActionBar()
}
