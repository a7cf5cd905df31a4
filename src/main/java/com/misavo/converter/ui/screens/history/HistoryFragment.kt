/*
 * Shows the job history as a grid of headers and job cards, fed by a JobManagerViewModel scoped to
 * this fragment. onCreate asks for a job load only when the view model's current state and items
 * call for it, so a recreated fragment reuses what is already held. onViewCreated wires
 * pull-to-refresh to the same loadJobs call, sets spacing and a grid layout, and observes the
 * items and state LiveData to fill the adapter and the container's empty and status views. The
 * adapter is internal so that HistorySpanSizeLookup reads the same items the grid shows.
 */
package com.misavo.converter.ui.screens.history

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.misavo.base.fragment.BaseFragment
import com.misavo.converter.AppInjector
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.common.HeaderItem
import com.misavo.converter.ui.common.HeaderViewHolder
import com.misavo.converter.ui.common.ItemType
import com.misavo.converter.ui.common.ItemAdapter
import com.misavo.converter.ui.common.Result
import com.misavo.converter.ui.decoration.SpacingItemDecoration
import com.misavo.converter.util.calculateSpanCount
import com.misavo.converter.view.RecyclerViewContainer
import vn.com.wes.converter.R

class HistoryFragment : BaseFragment() {

    override fun getLayoutResId() = R.layout.fragment_my_history

    private val viewModel: JobManagerViewModel by lazy {
        ViewModelProviders.of(this, AppInjector.viewModelFactory()).get(JobManagerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DatabaseProvider.database().ensureCreated()

        val state = viewModel.getState().value
        val items = viewModel.getItems().value.orEmpty()
        // && binds tighter than ||, so a load runs on an error, or when the state is not Success
        // and no items are held. A null state with no items loads, while a non-Error state with
        // items already present does not.
        if (state is Result.Error || state != Result.Success && items.isEmpty()) {
            viewModel.loadJobs()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).apply {
            setOnRefreshListener {
                viewModel.loadJobs()
            }

            SpacingItemDecoration(context!!)
                .setHorizontalSpacing(R.dimen.margin_normal)
                .setVerticalSpacing(R.dimen.margin_small)
                .applyTo(recyclerView)

            GridLayoutManager(view.context, calculateSpanCount(resources.getDimensionPixelOffset(R.dimen.item_job_min_width), resources.getDimensionPixelOffset(R.dimen.margin_normal))).apply {
                // Header rows span the spanCount computed here, so the lookup must get this same
                // value to fill a whole row.
                spanSizeLookup = HistorySpanSizeLookup(this.spanCount, this@HistoryFragment, view)
                recyclerView.layoutManager = this
            }

            recyclerView.adapter = adapter

            observeLiveData(viewModel.getItems()) { items ->
                adapter.setItems(items)
                this@HistoryFragment.view!!.findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).setShowEmptyState(items.isEmpty())
            }

            observeLiveData(viewModel.getState()) { state ->
                this@HistoryFragment.view!!.findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).setStatus(state)
            }
        }
    }

    internal val adapter: ItemAdapter by lazy {
        ItemAdapter.Builder {

            // Each view type id is the map's size at the moment it is added, so ids follow
            // insertion order and stay distinct while each class is added once.
            types[LiveHeaderModel::class.java] = ItemType(types.size,
                LiveHeaderViewHolder.Factory()
            )

            types[HeaderItem::class.java] = ItemType(types.size,
                HeaderViewHolder.HeaderFactory()
            )

            types[JobModel::class.java] = ItemType(
                types.size,
                JobViewHolder.JobModelFactory()
            )

        }.build()
    }

}
