/*
 * Shows SelectImageFragment inside this activity's toolbar layout.
 */
package com.misavo.converter.ui.activities

import android.os.Bundle
import com.misavo.base.activity.DelegateActivity
import com.misavo.converter.ui.screens.SelectImageFragment
import vn.com.wes.converter.R

/**
 * Hosts SelectImageFragment under the custom action bar.
 */
class SelectImageActivity : DelegateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_image)
        setSupportActionBar(findViewById(R.id.toolbar))
        delegate.attachPageListener(this)

        // Adds the fragment only when the navigator has none, so a recreated activity does not
        // stack a second copy.
        if (navigator.currentFragment == null) {
            navigator.showFragmentWithBackStack(SelectImageFragment(), false)
        }
    }
}
