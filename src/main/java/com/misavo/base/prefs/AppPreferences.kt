/*
 * Stores two app settings in the default SharedPreferences. Keys come from string resources
 * resolved through appContext on each access. Reads default to 0 and null, and writes use apply,
 * so they are committed asynchronously. A single shared object is reached through instance.
 */
package com.misavo.base.prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.misavo.converter.util.appContext
import vn.com.wes.converter.R

class AppPreferences {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
    var successJobsCount: Int
        get() = readInt(R.string.pref_key_success_jobs_count, 0)
        set(value) = writeInt(R.string.pref_key_success_jobs_count, value)

    /**
     * Writing null makes SharedPreferences drop the key, so later reads return the null default.
     */
    var lastOutputFolder: String?
        get() = readString(R.string.pref_key_last_output_folder, null)
        set(value) = writeString(R.string.pref_key_last_output_folder, value)
    private fun readInt(prefKeyResId: Int, defaultValue: Int): Int =
        prefs.getInt(appContext.getString(prefKeyResId), defaultValue)

    private fun readString(prefKeyResId: Int, defaultValue: String?): String? =
        prefs.getString(appContext.getString(prefKeyResId), defaultValue)

    private fun writeInt(prefKeyResId: Int, value: Int) {
        prefs.edit().putInt(appContext.getString(prefKeyResId), value).apply()
    }

    private fun writeString(prefKeyResId: Int, value: String?) {
        prefs.edit().putString(appContext.getString(prefKeyResId), value).apply()
    }

    companion object {
        @Volatile
        private var INSTANCE: AppPreferences? = null

        /**
         * Returns the cached object when there is one; otherwise creates one under the companion's
         * lock and caches it.
         */
        val instance: AppPreferences
            get() = INSTANCE ?: synchronized(this) {
                AppPreferences().also { INSTANCE = it }
            }
    }
}
