package com.misavo.base.activity

import com.misavo.base.activity.provider.AppComponents
import com.misavo.base.host.ActivityController
import vn.com.wes.converter.R

/**
 * Hands its components and the back key to an ActivityController. Fragments are shown in the view
 * whose id is contentLayoutId.
 */
abstract class DelegateActivity : BaseActivity(), AppComponents {

    open val contentLayoutId: Int
        get() = R.id.fragmentContainer

    val delegate: ActivityController by lazy { ActivityController(this) }

    override fun getApiConfig() = delegate.apiConfig

    override fun getNavigationController() = delegate.navigationController

    override fun getDrawerController() = delegate.drawerController

    override fun getNavigator() = delegate.navigator

    override fun onBackPressed() {
        if (!delegate.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.detach()
    }
}
