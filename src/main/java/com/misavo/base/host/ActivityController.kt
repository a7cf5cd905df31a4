/*
 * Holds the per-activity services handed out through AppComponents: the application's API config,
 * a fragment navigator for the activity's content container, and a navigation listener and drawer
 * controller that exist only after their attach methods run. Until attachPageListener and
 * attachDrawerController are called, the matching getters return null. The back key and
 * onBackPressed both go through handleBackPress, which gives an open drawer priority, then holds
 * the page while it reports loading, and otherwise lets the navigator pop. detach clears the
 * navigator's references to the activity.
 */
package com.misavo.base.host

import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.misavo.base.activity.BaseActivity
import com.misavo.base.activity.DelegateActivity
import com.misavo.base.activity.provider.AppComponents
import com.misavo.base.api.ApiConfig
import com.misavo.base.drawer.DrawerController
import com.misavo.base.navigation.FragmentNavigator
import com.misavo.base.ui.NavigationController
import com.misavo.base.ui.state.PageState
import com.misavo.converter.MyApplication

class ActivityController(activity: DelegateActivity) : AppComponents {
    private val apiService: ApiConfig = MyApplication.get().api
    private val fragmentNavigator: ActivityFragmentNavigator =
        ActivityFragmentNavigator(activity, activity.contentLayoutId)
    private var pageListener: NavigationController? = null
    private var drawerController: DrawerController? = null
    override fun getApiConfig(): ApiConfig {
        return apiService
    }

    override fun getNavigationController(): NavigationController? {
        return pageListener
    }

    override fun getDrawerController(): DrawerController? {
        return drawerController
    }

    override fun getNavigator(): FragmentNavigator {
        return fragmentNavigator
    }

    /**
     * Each call builds a new listener, which registers itself with the activity's navigator for
     * back-stack changes inside attachActivity.
     */
    fun attachPageListener(activity: BaseActivity) {
        pageListener = ActivityNavigationListener().apply { attachActivity(activity) }
    }

    fun attachDrawerController(activity: BaseActivity) {
        drawerController = DrawerHandler().apply { attachActivity(activity) }
    }

    fun detach() {
        fragmentNavigator.detach()
    }

    /**
     * Only the back key is handled; any other key returns false so the caller can pass it on.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
        } else false
    }

    fun onBackPressed(): Boolean {
        return handleBackPress()
    }

    /**
     * True means the event is consumed. An open drawer is closed and nothing is popped. A
     * PageState fragment that is loading also yields true without popping. Otherwise the result
     * comes from hasBackStack, which pops as a side effect and returns false on an empty stack, so
     * the caller can fall back to the default behaviour.
     */
    private fun handleBackPress(): Boolean {
        // First check if drawer is open
        if (drawerController != null && drawerController!!.isDrawerOpen) {
            drawerController!!.closeDrawer()
            return true // Consume the event
        }

        // Check for loading state
        val fragment: Fragment? = fragmentNavigator.currentFragment
        var isLoading = false
        if (fragment is PageState) {
            isLoading = fragment.isLoading
        }

        // If not loading, pop the back stack
        return if (!isLoading) fragmentNavigator.hasBackStack() else isLoading
    }
}
