/*
 * Main screen that sets the toolbar as the action bar, hooks up the delegate's page listener and
 * drawer controller, shows HomeFragment when no page is current, and starts ads. The flags from
 * createIntent bring an existing instance forward instead of stacking a new one.
 */
package com.misavo.converter.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import com.misavo.base.activity.DelegateActivity
import com.misavo.base.ads.AdsManager
import com.misavo.converter.ui.screens.HomeFragment
import vn.com.wes.converter.R

class MainActivity : DelegateActivity() {
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The page listener is attached only when the action bar was set.
        supportActionBar?.let { delegate.attachPageListener(this) }
        findViewById<NavigationView>(R.id.navigationView)?.let {
            delegate.attachDrawerController(this)
        }

        // Skipped when a fragment is already current, so an existing page isn't replaced by Home.
        if (navigator.currentFragment == null) {
            navigator.showFragmentWithBackStack(HomeFragment(), false)
        }

        AdsManager.initialize(this)
    }
}
