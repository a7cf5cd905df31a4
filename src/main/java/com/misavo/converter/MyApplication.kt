/*
 * Boots the process by publishing the singleton instance, then creating the API client, the
 * database and the downloader.
 */
package com.misavo.converter

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.database.NoDatabaseImpl
import com.misavo.base.api.ApiConfig
import com.misavo.converter.api.AppApiClient
import com.misavo.converter.data.DatabaseProvider

class MyApplication : Application() {

  lateinit var api: ApiConfig

  override fun onCreate() {
    super.onCreate()
    // Assigned first, so get() works during the later setup steps. Calling get() before onCreate
    // throws UninitializedPropertyAccessException.
    myApplicationInstance = this
    api = AppApiClient()
    DatabaseProvider.init()
    // With NoDatabaseImpl, download records are not kept, and at most four network threads run
    // downloads.
    FileDownloader.setupOnApplicationOnCreate(this).database { NoDatabaseImpl() }.maxNetworkThreadCount(4).commit()

  }

  companion object {

    lateinit var myApplicationInstance: MyApplication
      private set

    fun get() = myApplicationInstance
  }

}
