/*
 * Drives a custom action-bar layout from the fragment the navigator reports as current: the title
 * comes from TitleProvider, the left button from PageState and the page's drawer, and the right
 * button from ListState. Callers must run bindActionBar first, then setCustomView to cache the
 * title and button views, then setupToolbar to attach click listeners. showHomeUp and showTitle
 * refresh the left icon and title for a new page. Each step does nothing while the action bar,
 * navigator or needed view is null.
 */
package com.misavo.converter.ui.toolbar

import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.widget.ImageView
import android.widget.TextView
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.navigation.FragmentNavigator
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.ToolbarController
import com.misavo.base.ui.state.ListState
import com.misavo.base.ui.state.PageState
import com.misavo.base.ui.state.TitleProvider
import vn.com.wes.converter.R

class DefaultToolbarController : ToolbarController {
    private var navigator: FragmentNavigator? = null
    private var actionBar: ActionBar? = null
    private var titleView: TextView? = null
    private var leftButton: ImageView? = null
    private var rightButton: ImageView? = null

    /**
     * Either argument may be null; later calls then do nothing or find no current fragment.
     */
    override fun bindActionBar(actionBar: ActionBar?, navigator: FragmentNavigator?) {
        this.navigator = navigator
        this.actionBar = actionBar
    }

    /**
     * Returns 0 for fragments that are not an ActivityHost.
     */
    override fun getCustomViewLayout(fragment: Fragment): Int {
        return when (fragment) {
            is ActivityHost -> fragment.contentLayoutId
            else -> 0
        }
    }

    override fun setCustomView(layoutRes: Int) {
        // Replaces the default home and title with the given layout, then caches its title and
        // side buttons. They stay null if the layout lacks those IDs.
        actionBar?.let {
            // Disable default view of action bar
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayShowTitleEnabled(false)
            // Set custom view to toolbar
            it.setCustomView(layoutRes)
            it.setDisplayShowCustomEnabled(true)
            // Find views and assign to members
            val customView = it.customView
            titleView = customView?.findViewById(R.id.actionbarTitle)
            leftButton = customView?.findViewById(R.id.actionbarLeft)
            rightButton = customView?.findViewById(R.id.actionbarRight)
        }
    }

    override fun hideActionBar() {
        actionBar?.hide()
    }

    /**
     * Call this after setCustomView, because both bind methods return early while the buttons are
     * null.
     */
    override fun setupToolbar() {
        bindLeftClick()
        bindRightClick()
    }

    /**
     * Only refreshes the left icon; the right icon and listeners stay as setupToolbar left them.
     */
    override fun showHomeUp() {
        updateLeftIcon()
    }

    override fun showTitle(activePage: Fragment) {
        updateTitle(activePage)
    }

    private fun updateTitle(fragment: Fragment) {
        if (titleView == null) return
        // Pages that aren't TitleProvider leave the previous title showing.
        when (fragment) {
            is TitleProvider -> {
                val title = fragment.title
                titleView?.text = title
            }
        }
    }

    private fun bindLeftClick() {
        if (leftButton == null) return
        updateLeftIcon()
        leftButton?.setOnClickListener {
            val current = navigator?.currentFragment
            // When the page has a drawer, the click only opens it and does nothing else.
            if (navigator?.canGoBack() == true && current is BaseFragment) {
                // With no drawer controller, the click falls through to the loading check below.
                current.drawerController?.let {
                    it.openDrawer()
                    return@setOnClickListener
                }
            }

            // While a PageState page is loading, the left click is ignored.
            if (current is PageState && current.isLoading) return@setOnClickListener

            val hasBackStack = navigator?.hasBackStack() ?: false
            if (hasBackStack.not()) navigator?.popBackStack()
        }
    }

    private fun updateLeftIcon() {
        if (leftButton == null) return

        val current = navigator?.currentFragment
        // When canGoBack is true the page's menu icon is shown, otherwise its back icon;
        // non-PageState pages get transparent or the default arrow.
        val icon = if (navigator?.canGoBack() == true) {
            when (current) {
                is PageState -> current.menuIcon
                else -> android.R.color.transparent
            }
        } else when (current) {
            is PageState -> current.backIcon
            else -> R.drawable.ic_arrow_back_white_24dp
        }

        leftButton?.setImageResource(icon)
    }

    private fun bindRightClick() {
        if (rightButton == null) return
        updateRightIcon()
        rightButton?.setOnClickListener {
            val current = navigator?.currentFragment
            // Clicks on pages that are not ListState do nothing.
            if (current is ListState && current.onActionClick()) return@setOnClickListener
        }
    }

    /**
     * Called only from bindRightClick, so the right icon changes only when setupToolbar runs.
     */
    private fun updateRightIcon() {
        if (rightButton == null) return

        val current = navigator?.currentFragment
        // The transparent color draws nothing while the button keeps its place and listener.
        val icon = when (current) {
            is ListState -> current.actionIcon
            else -> android.R.color.transparent
        }
        rightButton?.setImageResource(icon)
    }

    /**
     * Undoes hideActionBar.
     */
    override fun showActionBar() {
        actionBar?.show()
    }
}
