package com.misavo.converter.ui.db

import com.misavo.converter.ui.model.Job
import io.reactivex.Flowable
import io.reactivex.Single

interface JobDao {

    /**
     * Returns the inserted row's id, which the repository uses as the job's id.
     */
    fun insert(job: Job): Long

    fun update(job: Job)

    fun deleteById(id: Long)

    fun getCompletedJobs(): List<Job>

    fun getIncompleteJobs(): Flowable<List<Job>>

    fun getReadyJob(): Single<Job>

    fun getPendingJob(): Single<Job>

    /**
     * Matches jobs whose state is any of those given.
     */
    fun getJobByStatus(vararg state: Int): Single<List<Job>>
}
