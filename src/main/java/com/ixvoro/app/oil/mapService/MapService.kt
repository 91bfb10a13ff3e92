/*
 * Builds the ongoing notification shown while a road test records its track; tapping it opens
 * RoadTestMapActivity. From Android O on, a notification needs a registered channel, so the
 * low-importance channel is created before the builder uses its id.
 */
package com.ixvoro.app.oil.mapService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestMapActivity

/**
 * The ongoing notification that keeps the road test's location running in the background.
 */
object MapService {
    private const val CHANNEL_ID = "road_test"

    /**
     * Returns the same fixed id on every call.
     */
    fun getCode() = 2001

    fun buildNotification(context: Context): Notification {
        // Creating a channel that already exists changes at most its name and description, so this
        // can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "路测", NotificationManager.IMPORTANCE_LOW))
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds; Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        val open = PendingIntent.getActivity(
            context, 0, android.content.Intent(context, RoadTestMapActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setOngoing keeps the user from swiping the notification away.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("上路测试中, 正在记录行驶轨迹")
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }
}
