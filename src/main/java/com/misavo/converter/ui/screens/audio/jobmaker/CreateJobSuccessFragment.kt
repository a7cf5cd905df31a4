/*
 * Shows the success step after a job is created, with two buttons that each wait for an
 * interstitial ad to be shown before acting. Continue calls onNextClicked, which asks the
 * activity-scoped JobMakerViewModel to start a new job, and Exit finishes the host activity and
 * opens MainActivity.
 */
package com.misavo.converter.ui.screens.audio.jobmaker

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.misavo.base.ads.AdsManager
import com.misavo.converter.AppInjector
import com.misavo.converter.ui.activities.MainActivity
import vn.com.wes.converter.R

class CreateJobSuccessFragment : BaseStepFragment() {
    /**
     * Scoped to the activity, so any other caller using the same activity gets this same instance.
     */
    private val jobMakerViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(), AppInjector.viewModelFactory()
        )
            .get(JobMakerViewModel::class.java)
    }

    /**
     * Looked up again on each access; requireView throws if used before the view exists or after
     * it is destroyed.
     */
    private val btnContinue get() = requireView().findViewById<Button>(R.id.btnContinue)
    private val btnExit get() = requireView().findViewById<Button>(R.id.btnExit)

    override fun getLayoutResId() = R.layout.fragment_create_job_success

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button shows an interstitial ad before running its action
        btnContinue
            .setOnClickListener {
                AdsManager.getInstance().interstitialAds
                    .show {
                        onNextClicked()
                    }
            }
        btnExit
            .setOnClickListener {
                AdsManager.getInstance().interstitialAds
                    .show {
                        // The host activity is finished first, and MainActivity is then started
                        // from this fragment.
                        hostActivity().finish()
                        startActivity(MainActivity.createIntent(it.context))
                    }
            }
    }

    override fun onNextClicked() {
        jobMakerViewModel.startNewJob()
    }
}
