package com.misavo.converter.ui.job

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A queued conversion: title is the output file name, cmd what FFmpeg is to do. Statuses from 2
 * up are still to run; below 2 the job is completed.
 */
@Entity(tableName = "jobs")
data class Job(
        @PrimaryKey(autoGenerate = true) val id: Long = 0,
        val title: String,
        val cmd: Converters,
        val status: Int = PENDING,
        /** Why a failed job failed, readable by the user. */
        val reason: String? = null
) {
    val isCompleted: Boolean get() = status < PENDING

    companion object {
        const val FAILED = 0
        const val FINISHED = 1
        const val PENDING = 2
        const val READY = 3
        const val PREPARING = 4
        const val RUNNING = 5
    }
}
