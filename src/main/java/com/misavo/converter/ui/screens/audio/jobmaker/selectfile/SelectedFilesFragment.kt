/*
 * Step 1 of the job maker: a folder browser whose ticks mirror the shared view model's selection,
 * and a Next button that refuses an empty selection. Ticking a file calls toggleFile, which adds
 * or removes it. The browser asks back whether each file is in the list.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectfile

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.misavo.converter.AppInjector
import com.misavo.converter.ui.filepicker.FolderBrowser
import com.misavo.converter.ui.screens.audio.jobmaker.BaseStepFragment
import com.misavo.converter.ui.screens.audio.jobmaker.JobMakerViewModel
import com.misavo.converter.util.showToast
import vn.com.wes.converter.R
import java.io.File

/**
 * Step 1: the input files, ticked in a folder browser that starts at external storage.
 */
class SelectedFilesFragment : BaseStepFragment() {
    /**
     * Scoped to the activity, so every step fragment sees the same selection.
     */
    private val jobMakerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppInjector.viewModelFactory())
                .get(JobMakerViewModel::class.java)
    }
    private var browser: FolderBrowser? = null

    override fun getLayoutResId() = R.layout.fragment_selected_files

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made again keeps the folder that was open.
        val start = browser?.folder ?: Environment.getExternalStorageDirectory()
        browser = FolderBrowser(
                view.findViewById(R.id.rvPath),
                view.findViewById(R.id.recyclerView),
                false,
                { it in selectedFiles() },
                jobMakerViewModel::toggleFile,
                {}
        ).apply { open(start) }
    }

    /**
     * The view model starts this list empty, and checkNotNull throws if it is null.
     */
    private fun selectedFiles(): List<File> = checkNotNull(jobMakerViewModel.selectedFiles().value)

    override fun onNextClicked() {
        if (selectedFiles().isEmpty()) {
            // The plural is picked for a count of 1, and 1 is also passed as its format argument.
            showToast(resources.getQuantityString(R.plurals.select_at_least, 1, 1))
        } else {
            jobMakerViewModel.goToStep(2)
        }
    }
}
