package com.misavo.converter.data

import com.hk.video.converter.worker.JobWorkerManager
import com.misavo.converter.ui.db.JobRepository
import com.misavo.converter.ui.db.JobRepositoryImpl
import com.misavo.converter.ui.db.JobRoomDatabase
import com.misavo.converter.util.appContext

/**
 * The app's one job database, repository and worker.
 */
object DatabaseProvider {

    private val repository: JobRepository by lazy { JobRepositoryImpl(database().getJobDao()) }

    private lateinit var jobWorkerManager: JobWorkerManager

    /** Called when the app starts: the worker takes up the jobs left from the last run. */
    fun init() {
        jobWorkerManager = JobWorkerManager(appContext, repository)
    }

    fun database(): JobRoomDatabase = JobRoomDatabase.getDatabase(appContext)

    fun jobRepository(): JobRepository = repository

    fun getJobWorkerManager(): JobWorkerManager = jobWorkerManager
}
