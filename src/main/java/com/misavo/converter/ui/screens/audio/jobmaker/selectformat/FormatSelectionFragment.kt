/*
 * Lists every conversion command in a grid under one header and lets the user choose one for the
 * job. It shares the activity-scoped JobMakerViewModel with the other steps. Each emission of the
 * selected-files LiveData rebuilds the list, and commands are enabled only when at least one file
 * is selected. Tapping an enabled command stores it in the view model and jumps to step 3, while
 * Next alone only shows a hint.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.selectformat

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.misavo.converter.AppInjector
import com.misavo.converter.ConvertCommand
import com.misavo.converter.ui.common.HeaderItem
import com.misavo.converter.ui.common.HeaderViewHolder
import com.misavo.converter.ui.common.ItemAdapter
import com.misavo.converter.ui.common.ItemType
import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.decoration.SpacingItemDecoration
import com.misavo.converter.ui.screens.audio.jobmaker.BaseStepFragment
import com.misavo.converter.ui.screens.audio.jobmaker.JobMakerViewModel
import com.misavo.converter.util.showToast
import vn.com.wes.converter.R

class FormatSelectionFragment : BaseStepFragment() {
    /**
     * Scoped to the activity so every step fragment reads and writes the same job state.
     */
    private val jobMakerViewModel by lazy {
        ViewModelProviders
                .of(requireActivity(), AppInjector.viewModelFactory())
                .get(JobMakerViewModel::class.java)
    }
    private val adapter by lazy {
        ItemAdapter.Builder {
            // View type ids follow insertion order, giving header 0 and command 1, because
            // types.size is read before each entry is stored.
            types[HeaderItem::class.java] =
                    ItemType(types.size, HeaderViewHolder.HeaderFactory())
            types[ConvertCommandModel::class.java] = ItemType(
                    types.size,
                    ConvertCommandViewHolder.ConvertCommandViewHolderFactory {
                        onClick = ::selectCommand
                    }
            )
        }.build()
    }

    override fun getLayoutResId() = R.layout.fragment_choose_command

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.context.run {
            val spacingItemDecoration = SpacingItemDecoration(this)
                    .setHorizontalSpacing(R.dimen.margin_normal)
                    .setVerticalSpacing(R.dimen.margin_small)
            view.findViewById<RecyclerView>(R.id.recyclerView).run {
                spacingItemDecoration.applyTo(this)
            }
        }

        // With spanCount 3, for example, the header fills a row and commands sit three to a row.
        val spanCount = resources.getInteger(R.integer.spanCount)
        val layoutManager = GridLayoutManager(view.context, spanCount)
        // Headers take the full row, commands one cell each
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the adapter's current items, so span sizes follow each setItems call.
                val item = adapter.getItem(position)
                return when (item) {
                    is HeaderItem -> spanCount
                    else -> 1
                }
            }
        }
        view
                .findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = layoutManager
        view
                .findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = adapter

        // Rebuilds the whole list on every emission, so enabled state always matches the latest
        // file count.
        observeLiveData(jobMakerViewModel.selectedFiles()) { sources ->
            adapter.setItems(buildCommands(sources.size))
        }
    }

    private fun buildCommands(sourcesCount: Int): List<ListItem> {
        return mutableListOf<ListItem>().apply {
            add(HeaderItem(getString(R.string.header_convert_to_other_format)))
            ConvertCommand.values().map {
                // Zero selected files disables every command, and one or more enables all of them.
                ConvertCommandModel(it, sourcesCount > 0)
            }.run(::addAll)
        }
    }

    private fun selectCommand(item: ConvertCommandModel) {
        // Disabled cards still get clicks, and the toast uses quantity 1 to ask for at least one
        // file.
        if (!item.enabled) {
            showToast(resources.getQuantityString(R.plurals.select_at_least, 1, 1))
            return
        }
        jobMakerViewModel.setCommand(item.command)
        // Runs only after the command is stored, so step 3 can read it.
        jobMakerViewModel.goToStep(3)
    }

    /**
     * Next does not advance from this step, and only picking a card moves on.
     */
    override fun onNextClicked() {
        showToast(R.string.message_please_select_an_option)
    }
}
