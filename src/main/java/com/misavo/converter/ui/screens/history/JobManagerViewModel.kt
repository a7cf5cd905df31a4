/*
 * Exposes the job history rows and their load state to the UI as LiveData. loadJobs listens to the
 * repository's incomplete and completed job streams and merges each pair of latest lists into rows
 * with headers. It then publishes them on the main thread. One subscription is held at a time, and
 * onCleared releases it.
 */
package com.misavo.converter.ui.screens.history

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.misavo.converter.conversion.FileNameProvider
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.common.HeaderItem
import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.Result
import com.misavo.converter.ui.job.Job
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import vn.com.wes.converter.R
import java.util.concurrent.TimeUnit

class JobManagerViewModel(appContext: Context) : ViewModel() {

    /**
     * Header objects are built once and reused in every list the combiner produces.
     */
    private val runningHeader = LiveHeaderModel(appContext.getString(R.string.header_running_job), FileNameProvider.fileNameStream())
    private val preparingHeader = HeaderItem(appContext.getString(R.string.header_preparing_job))
    private val readyHeader = HeaderItem(appContext.getString(R.string.header_ready_job))
    private val pendingHeader = HeaderItem(appContext.getString(R.string.header_pending_job))
    private val finishedHeader = HeaderItem(appContext.getString(R.string.header_finished_job))

    private val items = MutableLiveData<List<ListItem>>()
    private val state = MutableLiveData<Result>()

    private var disposable: Disposable? = null

    fun loadJobs() {
        // loadJobs sets LiveData values directly, so it must be called from the main thread.
        items.value = emptyList()
        state.value = Result.Loading

        // Disposing first stops an earlier subscription from also writing to items.
        disposable?.dispose()
        disposable = DatabaseProvider.jobRepository()
                .let { repository ->
                    Flowable.combineLatest(
                            repository.observeIncompleteJobs(),
                            repository.observeCompletedJobs(),
                            createJobsCombiner())
                            .debounce(400, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                items.value = it
                                state.value = Result.Success
                            }, {
                                items.value = emptyList()
                                state.value = Result.Error(it, false)
                            })
                }
    }

    // Groups incomplete jobs by status under a header each, then appends finished jobs
    private fun createJobsCombiner() = BiFunction<List<Job>, List<Job>, List<ListItem>> { jobs, complete ->
        val allJobs = arrayListOf<ListItem>()
        var lastStatus: Int? = null
        jobs.forEach {
            val status = it.status
            // A header is added whenever a job's status differs from the previous job's, so
            // grouping relies on the order of the incoming list. Statuses RUNNING, PENDING,
            // RUNNING would show the running header twice.
            if (lastStatus == null || status != lastStatus) {
                lastStatus = it.status
                // Statuses other than PENDING to RUNNING get no header, but their jobs are still listed.
                when {
                    it.status == Job.RUNNING -> allJobs.add(runningHeader)
                    it.status == Job.PREPARING -> allJobs.add(preparingHeader)
                    it.status == Job.READY -> allJobs.add(readyHeader)
                    it.status == Job.PENDING -> allJobs.add(pendingHeader)
                }
            }
            allJobs.add(JobModel(it))
        }
        // Completed jobs always follow every incomplete job, under one header, in the order the
        // repository gives them.
        if (complete.isNotEmpty()) {
            allJobs.add(finishedHeader)
            allJobs.addAll(complete.map { JobModel(it) })
        }
        allJobs
    }

    fun getItems(): LiveData<List<ListItem>> = items
    fun getState(): LiveData<Result> = state

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}
