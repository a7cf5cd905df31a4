/*
 * Step 4 of the job maker: picks an output folder and lets the user edit one output name per
 * input, flagging names that already exist there. The names come from the shared CmdBuilder's
 * suggested outputs. A folder change rechecks every name, and an edit rechecks one. Next hands the
 * names and folder to createTasks, queues the jobs, stores the folder for next time and moves to
 * step 5.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectoutput

import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.misavo.base.prefs.AppPreferences
import com.misavo.converter.AppInjector
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.common.ItemAdapter
import com.misavo.converter.ui.common.ItemType
import com.misavo.converter.ui.filepicker.FolderBrowser
import com.misavo.converter.ui.screens.audio.jobmaker.BaseStepFragment
import com.misavo.converter.ui.screens.audio.jobmaker.JobMakerViewModel
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CmdBuilder.FinalOutput
import vn.com.wes.converter.R
import java.io.File

/**
 * Step 4: the output folder and one output file name per input. Next queues one job per input.
 */
class SelectOutputFragment : BaseStepFragment() {
    private val jobMakerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppInjector.viewModelFactory())
                .get(JobMakerViewModel::class.java)
    }
    private var browser: FolderBrowser? = null
    private val outputs = mutableListOf<OutputFileAdapterModel>()
    private val outputAdapter = ItemAdapter.Builder {
        // Registers the single row type, whose id is 0 because the map is still empty when
        // types.size is read.
        types[OutputFileAdapterModel::class.java] = ItemType(types.size, OutputFileViewHolder.Factory(::rename))
    }.build()

    override fun getLayoutResId() = R.layout.fragment_select_output

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt from the builder on each view creation, so edits from an earlier view are
        // dropped. For example, base name "song" with extension "mp4" gives "song.mp4".
        outputs.clear()
        checkNotNull(jobMakerViewModel.cmdBuilder).getAutoGenOutputs().mapTo(outputs) {
            OutputFileAdapterModel("${it.baseName}.${it.extension}")
        }
        view.findViewById<RecyclerView>(R.id.rvOutputs).run {
            layoutManager = LinearLayoutManager(context)
            adapter = outputAdapter
        }
        // Tries the folder open in this fragment's browser first, then the last folder used for
        // output, then external storage.
        val start = browser?.folder
                ?: AppPreferences.instance.lastOutputFolder?.let(::File)
                ?: Environment.getExternalStorageDirectory()
        browser = FolderBrowser(
                view.findViewById(R.id.rvPath),
                view.findViewById(R.id.recyclerView),
                true,
                { false },
                {},
                ::showOutputs
        ).apply { open(start) }
    }

    private fun showOutputs(folder: File) {
        for (i in outputs.indices) {
            // For example, "song.mp4" is a conflict if that name already exists inside the given
            // folder.
            outputs[i] = outputs[i].copy(isConflict = File(folder, outputs[i].fileName).exists())
        }
        outputAdapter.setItems(outputs)
    }

    private fun rename(position: Int, fileName: String): OutputFileAdapterModel {
        // Returned to the view holder so it can show or clear the error for this row.
        val model = OutputFileAdapterModel(fileName, File(checkNotNull(browser).folder, fileName).exists())
        outputs[position] = model
        return model
    }

    override fun onNextClicked() {
        val folder = checkNotNull(browser).folder
        // The names keep their order, which createTasks matches to the inputs by index. Each name
        // becomes a file URI inside the chosen folder.
        val jobs = checkNotNull(jobMakerViewModel.cmdBuilder).createTasks(outputs.map {
            FinalOutput(title = it.fileName, outputUri = Uri.fromFile(File(folder, it.fileName)).toString())
        })
        jobs.forEach(DatabaseProvider.getJobWorkerManager()::enqueue)
        AppPreferences.instance.lastOutputFolder = folder.path
        jobMakerViewModel.goToStep(5)
    }
}
