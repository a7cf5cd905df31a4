package com.misavo.converter.ui.screens.audio.jobmaker

import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.misavo.converter.AppInjector
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import vn.com.wes.converter.R

/**
 * Step 3: the chosen format's options screen, given the selected files as "inputFileUris".
 */
class ConfigureOptionsFragment : BaseStepFragment() {
    private val jobMakerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppInjector.viewModelFactory())
                .get(JobMakerViewModel::class.java)
    }

    override fun getLayoutResId() = R.layout.fragment_configure_options

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaced each time the step is shown, as the format or the files may have changed since.
        val commandBuilder = jobMakerViewModel.selectedFormat().commandBuilder
        commandBuilder.arguments!!.putStringArrayList("inputFileUris", ArrayList(
                checkNotNull(jobMakerViewModel.selectedFiles().value).map { Uri.fromFile(it).toString() }))
        childFragmentManager.beginTransaction().replace(R.id.optionsContainer, commandBuilder).commit()
    }

    override fun onNextClicked() {
        (childFragmentManager.findFragmentById(R.id.optionsContainer) as CommandBuilderFragment).buildCommand {
            jobMakerViewModel.cmdBuilder = it
            jobMakerViewModel.goToStep(4)
        }
    }
}
