/*
 * Contract for a navigation drawer that is bound to an activity, then opened, closed or queried.
 */
package com.misavo.base.drawer

import com.misavo.base.activity.BaseActivity

interface DrawerController {
    fun attachActivity(activity: BaseActivity)
    fun openDrawer()
    fun closeDrawer()
    val isDrawerOpen: Boolean
}
