/*
 * Reports whether both external-storage permissions are granted; below API 23 (M) these are
 * granted at install, so it returns true without checking.
 */
package com.misavo.converter.util

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

private val storagePermissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

fun hasStoragePermissions(context: Context) = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
        storagePermissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }
    else -> true
}
