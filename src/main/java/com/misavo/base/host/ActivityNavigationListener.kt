/*
 * Links the activity's action bar to the toolbar controller that the current page supplies.
 * attachActivity must run first: it takes the navigator when the activity is AppComponents,
 * registers for back-stack changes, and keeps the support action bar. addFragment then adopts the
 * page's ToolbarController and configures it. Show and hide requests and back-stack changes are
 * forwarded to that controller, and show and hide fall back to the raw action bar when there is
 * none.
 */
package com.misavo.base.host

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.ActionBar
import com.misavo.base.activity.BaseActivity
import com.misavo.base.activity.provider.AppComponents
import com.misavo.base.navigation.FragmentNavigator
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.NavigationController
import com.misavo.base.ui.ToolbarController

class ActivityNavigationListener : FragmentManager.OnBackStackChangedListener,
    NavigationController {
    private var navigator: FragmentNavigator? = null
    private var actionBar: ActionBar? = null
    /**
     * Readable from outside but replaced only by addFragment.
     */
    var toolbarController: ToolbarController? = null
        private set

    override fun attachActivity(activity: BaseActivity) {
        if (activity is AppComponents) {
            navigator = activity.navigator
            navigator?.addBackStackListener(this)
        }
        actionBar = activity.supportActionBar
    }

    /**
     * A page that is not an ActivityHost leaves the previous controller in place. The controller
     * is bound to the action bar and navigator before its custom view, setup and title calls.
     */
    override fun addFragment(activePage: Fragment) {
        if (activePage is ActivityHost) {
            toolbarController = activePage.toolbarController
            toolbarController?.bindActionBar(actionBar, navigator)
            // Falls back to 0 when there is no controller.
            val layoutRes = toolbarController?.getCustomViewLayout(activePage) ?: 0
            toolbarController?.setCustomView(layoutRes)
            toolbarController?.setupToolbar()
            toolbarController?.showTitle(activePage)
        }
    }

    /**
     * Without a toolbar controller the action bar is hidden here and shown again in showActionBar.
     */
    override fun hideActionBar() {
        if (toolbarController != null) {
            toolbarController!!.hideActionBar()
        } else {
            actionBar?.hide()
        }
    }

    override fun showActionBar() {
        if (toolbarController != null) {
            toolbarController!!.showActionBar()
        } else {
            actionBar?.show()
        }
    }

    /**
     * Only refreshes the home-up indicator; without a controller a back-stack change has no effect
     * here.
     */
    override fun onBackStackChanged() {
        if (toolbarController != null) {
            toolbarController!!.showHomeUp()
        }
    }
}
