/*
 * Runs a five-step job-creation wizard whose current step lives in JobMakerViewModel. Click
 * handlers and reset events ask the view model to change step, and the step LiveData observer then
 * calls showStep. showStep updates the back button, title and next button, then swaps the child
 * fragment through replaceStep. The next button defers to the hosted BaseStepFragment, and each
 * navigation click briefly disables the buttons through updateNavButtons.
 */
package com.misavo.converter.ui.screens.audio.jobmaker

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.misavo.base.fragment.BaseFragment
import com.misavo.converter.AppInjector
import com.misavo.converter.ui.screens.audio.jobmaker.selectfile.SelectedFilesFragment
import com.misavo.converter.ui.screens.audio.jobmaker.selectformat.FormatSelectionFragment
import com.misavo.converter.ui.screens.audio.jobmaker.selectoutput.SelectOutputFragment
import com.misavo.converter.util.disableTemporarily
import com.misavo.converter.util.hide
import com.misavo.converter.util.show
import com.misavo.converter.view.StepIndicator
import vn.com.wes.converter.R

class JobMakerFragment : BaseFragment() {
    /**
     * Taken from the activity's ViewModel store, so the step and the selections outlive this
     * fragment's view.
     */
    private val jobMakerViewModel: JobMakerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppInjector.viewModelFactory())
                .get(JobMakerViewModel::class.java)
    }
    /**
     * Cached file count for the plural title shown on steps 1 and 2.
     */
    private var selectedCount = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Throws if the view model has no step yet. The local remembers the last shown step so
        // each observer call can tell the direction: going from 3 to 2 gives currentStep == it +
        // 1, which means a backward slide.
        var currentStep = checkNotNull(jobMakerViewModel.step().value)
        observeLiveData(jobMakerViewModel.step()) {
            showStep(it, currentStep == it + 1)
            currentStep = it
        }
        observeLiveData(jobMakerViewModel.selectedFiles()) {
            selectedCount = it.size
            // Only steps 1 and 2 use the file count as the title; later steps set their own.
            if (currentStep == 1 || currentStep == 2) {
                updateTitle()
            }
        }
        observeLiveData(jobMakerViewModel.resetEvent()) {
            jobMakerViewModel.goToStep(1)
            updateNavButtons()
        }
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            // showStep disables this button on step 1, so a click should not request step 0.
            jobMakerViewModel.goToStep(currentStep - 1)
            updateNavButtons()
        }
        val ivNext = requireView().findViewById<ImageView>(R.id.ivNext)
        // The view model is not advanced here; the hosted step decides in onNextClicked. If the
        // container holds no BaseStepFragment, the click only collapses the peak area.
        ivNext.setOnClickListener {
            jobMakerViewModel.collapsePeakArea()
            (childFragmentManager.findFragmentById(
                    R.id.fragmentContainer) as? BaseStepFragment)?.onNextClicked()
            updateNavButtons()
        }
        val peakArea = requireView().findViewById<View>(R.id.peakArea)
        peakArea.setOnClickListener {
            jobMakerViewModel.collapsePeakArea()
        }
        observeLiveData(jobMakerViewModel.peakAreaCollapsed()) {
            peakArea.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    // Briefly disables the navigation buttons
    private fun updateNavButtons() {
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        // Back is only disabled briefly when it is enabled, so step 1's disabled button is left
        // alone.
        if (ivBack.isEnabled) {
            ivBack.disableTemporarily()
        }
        requireView().findViewById<ImageView>(R.id.ivNext).disableTemporarily()
    }

    private fun updateTitle() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = resources.getQuantityString(
                R.plurals.num_selected_file, selectedCount, selectedCount)
    }

    @SuppressLint("SetTextI18n")
    private fun showStep(step: Int, backward: Boolean) {
        with(requireView().findViewById<StepIndicator>(R.id.stepIndicator)) {
            setSteps(step)
        }
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        // Step 1 shows the back button dimmed and disabled, step 5 hides it, and every other step
        // shows it fully enabled.
        when (step) {
            1 -> {
                ivBack.show()
                ivBack.alpha = 0.3f
                ivBack.isEnabled = false
            }
            5 -> ivBack.hide()
            else -> {
                ivBack.show()
                ivBack.alpha = 1.0f
                ivBack.isEnabled = true
            }
        }
        val stepTag = "step-$step"
        when (step) {
            1 -> {
                updateTitle()
                requireView().findViewById<ImageView>(R.id.ivNext).show()
                replaceStep(stepTag, backward) { SelectedFilesFragment() }
            }
            2 -> {
                updateTitle()
                // Step 2 hides next, while steps 4 and 5 keep whatever visibility the previous
                // step left.
                requireView().findViewById<ImageView>(R.id.ivNext).hide()
                replaceStep(stepTag, backward) { FormatSelectionFragment() }
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = jobMakerViewModel.selectedFormat().getLabel(resources)
                requireView().findViewById<ImageView>(R.id.ivNext).show()
                replaceStep(stepTag, backward) { ConfigureOptionsFragment() }
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(
                        R.string.title_configure_output)
                replaceStep(stepTag, backward) { SelectOutputFragment() }
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(
                        R.string.title_create_job_success)
                replaceStep(stepTag, backward) { CreateJobSuccessFragment() }
            }
        }
    }

    /**
     * Swaps the container to the fragment tagged, for example, "step-3", sliding right to left
     * going forward and left to right going backward.
     */
    private fun replaceStep(newTag: String, backward: Boolean, createFragment: () -> Fragment) {
        val oldFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Returns early when the requested step is already shown, for example when the observer
        // receives the current step again.
        if (oldFragment?.tag == newTag) return
        val transaction = childFragmentManager.beginTransaction()
        if (backward) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        // Reuses a fragment detached on an earlier visit so its state is kept; otherwise builds
        // one with the factory.
        val newFragment = childFragmentManager.findFragmentByTag(newTag) ?: createFragment()
        if (newFragment.isDetached) {
            transaction.attach(newFragment)
        } else {
            transaction.add(R.id.fragmentContainer, newFragment, newTag)
        }
        // Detaching instead of removing keeps the old step in the manager under its tag so a later
        // visit can reattach it.
        oldFragment?.let(transaction::detach)
        transaction.commit()
    }

    override fun getLayoutResId() = R.layout.fragment_job_maker
}
