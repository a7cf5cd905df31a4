/*
 * Declares the Room queries on the jobs table, split by the integer status: rows below 2 come back
 * as a plain list read once, while rows of 2 and up come as a Flowable that Room re-emits whenever
 * the table changes.
 */
package com.misavo.converter.ui.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.misavo.converter.ui.job.Job
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface JobDao {

    @Insert
    fun insert(job: Job): Long

    @Update
    fun update(job: Job)

    @Query("DELETE FROM jobs WHERE id = :id")
    fun deleteById(id: Long)

    /**
     * Highest id first; a plain list, so the caller decides when to read it again.
     */
    @Query("SELECT * FROM jobs WHERE status < 2 ORDER BY id DESC")
    fun getCompletedJobs(): List<Job>

    /** Running first, then preparing, ready and pending; oldest first within each. */
    @Query("SELECT * FROM jobs WHERE status >= 2 ORDER BY status DESC, id")
    fun getIncompleteJobs(): Flowable<List<Job>>

    /**
     * Oldest matching row by id; when none exists, Room's Single fails instead of emitting, which
     * the repository turns into an empty Optional.
     */
    @Query("SELECT * FROM jobs WHERE status = 3 ORDER BY id LIMIT 1")
    fun getReadyJob(): Single<Job>

    @Query("SELECT * FROM jobs WHERE status = 2 ORDER BY id LIMIT 1")
    fun getPendingJob(): Single<Job>

    /**
     * Each vararg value becomes one entry of the IN list, so getJobByStatus(2, 3) matches rows of
     * either status.
     */
    @Query("SELECT * FROM jobs WHERE status IN (:state)")
    fun getJobByStatus(vararg state: Int): Single<List<Job>>
}
