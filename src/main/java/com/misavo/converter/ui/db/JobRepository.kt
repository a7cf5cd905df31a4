package com.misavo.converter.ui.db

import com.misavo.converter.ui.job.Job
import com.misavo.converter.util.Optional
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Writes that change completed jobs make observeCompletedJobs emit a freshly queried list.
 * Single-job queries report errors as an empty Optional instead of failing.
 */
interface JobRepository {

    /** @return [Single] That inserts Job into database and emits it with its new id. */
    fun insertJob(job: Job): Single<Job>

    /** @return [Completable] That updates Job in database. */
    fun updateJob(job: Job, notifyChanged: Boolean): Completable

    /** @return [Completable] That deletes Job with the given id in database. */
    fun deleteJob(id: Long, notifyChanged: Boolean): Completable

    /**
     * @return [Single] That gets the ready [Job] from database, or an empty [Optional].
     */
    fun getReadyJob(): Single<Optional<Job>>

    /**
     * @return [Single] That gets the pending [Job] from database, or an empty [Optional].
     */
    fun getPendingJob(): Single<Optional<Job>>

    /**
     * @return [Single] That gets List of Job from database with state in states given.
     */
    fun getJobsByStatus(vararg state: Int): Single<List<Job>>

    /**
     * @return [Flowable] That produces a List of completed Job retrieved from database.
     */
    fun observeCompletedJobs(): Flowable<List<Job>>

    /**
     * @return [Flowable] That produces a List of not completed job retrieved from database.
     */
    fun observeIncompleteJobs(): Flowable<List<Job>>
}
