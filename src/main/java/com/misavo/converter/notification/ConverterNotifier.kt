/*
 * Sets up a low-importance notification channel on Android O and later, then builds and posts
 * ongoing notifications on it that open MainActivity when tapped. The channel is created in the
 * constructor, so it exists before any builder from buildNotification is posted. buildNotification
 * returns an unbuilt builder, so callers can adjust it before passing it to showNotification with
 * an id.
 */
package com.misavo.converter.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.misavo.converter.ui.activities.MainActivity
import vn.com.wes.converter.R

class ConverterNotifier(private val appContext: Context) {
    private val notificationManager = appContext.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the channel only when no channel with this ID exists yet.
            if (notificationManager.getNotificationChannel("ConverterChannel") == null) {
                NotificationChannel(
                    "ConverterChannel",
                    appContext.getString(R.string.notification_channel_converter),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = appContext.getString(R.string.notification_channel_converter_des)
                    enableLights(false)
                    enableVibration(false)
                    notificationManager.createNotificationChannel(this)
                }
            }
        }
    }

    /**
     * Built on first use; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
     */
    private val openJobManager by lazy {
        PendingIntent.getActivity(
            appContext, 0,
            MainActivity.createIntent(appContext),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun buildNotification(): NotificationCompat.Builder {
        return NotificationCompat.Builder(appContext, "ConverterChannel")
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_convert_white_24dp)
            .setContentTitle(appContext.getString(R.string.app_name))
            .setContentText(appContext.getString(R.string.converter_service_running))
            .setContentIntent(openJobManager)
    }

    /**
     * Posting again with the same id replaces that notification.
     */
    fun showNotification(id: Int, notificationBuilder: NotificationCompat.Builder) {
        notificationManager.notify(id, notificationBuilder.build())
    }
}
