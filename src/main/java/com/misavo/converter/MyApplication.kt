package com.misavo.converter

import android.app.Application
import com.liulishuo.filedownloader.b.b
import com.liulishuo.filedownloader.e.c.c_2
import com.liulishuo.filedownloader.r
import com.misavo.base.api.ApiConfig
import com.misavo.converter.api.AppApiClient

class MyApplication : Application() {

  lateinit var api: ApiConfig

  override fun onCreate() {
    super.onCreate()
    // Assigned first so later steps can reach it; reading it before onCreate throws
    // UninitializedPropertyAccessException.
    myApplicationInstance = this
    api = AppApiClient()
    Bootstrap.DatabaseProvider.init()
    r.a(this).a(c_2 { b() }).a(4).a()

  }

  companion object {

    lateinit var myApplicationInstance: MyApplication
      private set
  }

}
