/*
 * Transparent screen that shows the system prompt for storage read and write, then forwards a
 * waiting PendingIntent when permission is held.
 */
package com.misavo.converter.ui.activities

import android.Manifest
import android.app.PendingIntent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import com.misavo.base.permission.StoragePermissions

/**
 * Asks for the storage permissions. Once they are granted it sends the PendingIntent given under
 * "PermissionTransparentActivity.PendingIntent", if any; it finishes either way.
 */
class PermissionTransparentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks only on first creation, so a recreated activity does not prompt twice.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                1
            )
        }
    }

    /**
     * The outcome comes from StoragePermissions' check, not grantResults, and the request code is
     * not compared. Denial just finishes without sending.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (StoragePermissions.hasStoragePermissions(this)) {
            intent.getParcelableExtra<PendingIntent>("PermissionTransparentActivity.PendingIntent")?.send()
        }
        finish()
    }
}
