/*
 * Reports whether both external-storage permissions are granted.
 */
package com.misavo.base.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

object StoragePermissions {
fun hasStoragePermissions(context: Context): Boolean {
  // Before API 23 these are granted at install, so the check is skipped and true is returned.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    storagePermissions.forEach {
      // Stops at the first permission that is not granted.
      if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) return false
    }
  }
  return true
}
}
