package com.misavo.converter.ui.screens.audio.jobmaker

import android.os.Bundle
import com.misavo.base.activity.DelegateActivity
import vn.com.wes.converter.R

/**
 * Hosts JobMakerFragment, the wizard that turns selected files into conversion jobs.
 */
class JobMakerActivity : DelegateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_maker)
        if (navigator.currentFragment == null) {
            navigator.showFragmentWithBackStack(JobMakerFragment(), false)
        }
    }
}
