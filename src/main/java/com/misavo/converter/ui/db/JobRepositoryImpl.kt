/*
 * Wraps the DAO in RxJava types whose work runs on one dedicated database thread. Completed jobs
 * are not observed through Room: a BehaviorSubject carrying Unit acts as a change signal, and each
 * signal re-reads getCompletedJobs on that thread. Inserts signal only when the new job is
 * completed; updates and deletes signal every time they finish. Incomplete jobs come straight from
 * Room's own Flowable.
 */
package com.misavo.converter.ui.db

import com.misavo.converter.ui.job.Job
import com.misavo.converter.util.Optional
import com.misavo.converter.util.of
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class JobRepositoryImpl(private val jobDao: JobDao) : JobRepository {

    /**
     * Runs all database operations on one thread
     */
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor { r ->
        Thread(r, "JobDatabaseThread")
    })

    /**
     * Starts with a value, so a new subscriber to observeCompletedJobs gets one read at once; each
     * later onNext triggers another read.
     */
    private val completedJobsSubject: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    override fun insertJob(job: Job): Single<Job> {
        // Room's insert returns the new row id, and the emitted job is a copy carrying that id.
        return Single.fromCallable(Callable { jobDao.insert(job) })
                .map { job.copy(id = it) }
                .doOnSuccess { notifyIfChanged(it.isCompleted) }
                .subscribeOn(scheduler)
    }

    override fun updateJob(job: Job, notifyChanged: Boolean): Completable {
        // The job's old status is not known here, so any update may change the completed jobs.
        val out = Completable.fromAction { jobDao.update(job) }
                .doOnComplete { notifyIfChanged(true) }
        // With notifyChanged, cache() runs the write once, at the first subscribe, and replays the
        // result to later subscribers; without it, each subscribe runs the update again.
        return (if (notifyChanged) out.cache() else out)
                .subscribeOn(scheduler)
    }

    override fun deleteJob(id: Long, notifyChanged: Boolean): Completable {
        val out = Completable.fromAction { jobDao.deleteById(id) }
                .doOnComplete { notifyIfChanged(true) }
        // The same caching choice as updateJob.
        return (if (notifyChanged) out.cache() else out)
                .subscribeOn(scheduler)
    }

    override fun getReadyJob(): Single<Optional<Job>> {
        // onErrorReturn maps the no-row failure, and also any other query error, to an empty
        // Optional.
        return jobDao.getReadyJob()
                .map { of(it) }
                .onErrorReturn { Optional.empty() }
                .subscribeOn(scheduler)
    }

    override fun getPendingJob(): Single<Optional<Job>> {
        return jobDao.getPendingJob()
                .map { of(it) }
                .onErrorReturn { Optional.empty() }
                .subscribeOn(scheduler)
    }

    override fun getJobsByStatus(vararg status: Int): Single<List<Job>> {
        return jobDao.getJobByStatus(*status).subscribeOn(scheduler)
    }

    override fun observeCompletedJobs(): Flowable<List<Job>> {
        // LATEST keeps only the newest signal if reads fall behind, and observeOn makes each map
        // query run on the database thread.
        return completedJobsSubject.toFlowable(BackpressureStrategy.LATEST)
                .observeOn(scheduler)
                .map { jobDao.getCompletedJobs() }
    }

    override fun observeIncompleteJobs(): Flowable<List<Job>> {
        // Here observeOn only moves delivery of each list onto the database thread.
        return jobDao.getIncompleteJobs().observeOn(scheduler)
    }

    /**
     * Reached from doOnSuccess or doOnComplete, so the signal fires on the database thread after
     * the write.
     */
    private fun notifyIfChanged(changed: Boolean) {
        if (changed) completedJobsSubject.onNext(Unit)
    }
}
