package com.misavo.converter.ui.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context
import com.misavo.converter.ui.job.Job

@Database(entities = [Job::class], version = 1, exportSchema = false)
@TypeConverters(CommandJsonConverter::class)
abstract class JobRoomDatabase : RoomDatabase() {

    abstract fun getJobDao(): JobDao

    /** Opens the database, which creates its file and table on first use. */
    fun ensureCreated() {
        openHelper.writableDatabase
    }

    companion object {

        /**
         * Makes a write made under the lock visible to threads that read INSTANCE without it.
         */
        @Volatile
        private var INSTANCE: JobRoomDatabase? = null

        /**
         * Uses the application context, so the single instance never holds an Activity.
         */
        fun getDatabase(context: Context): JobRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the database while this one waited for the lock
                INSTANCE ?: Room.databaseBuilder(context.applicationContext,
                        JobRoomDatabase::class.java, "Job_database")
                        .allowMainThreadQueries()
                        .build()
                        .also { INSTANCE = it }
            }
        }
    }
}
