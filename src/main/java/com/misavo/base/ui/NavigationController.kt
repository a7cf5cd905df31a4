package com.misavo.base.ui

import android.support.v4.app.Fragment
import com.misavo.base.activity.BaseActivity

/**
 * Follows the pages that the activity shows.
 */
interface NavigationController {
    fun attachActivity(activity: BaseActivity)
    fun addFragment(activePage: Fragment)
    fun hideActionBar()
    fun showActionBar()
}
