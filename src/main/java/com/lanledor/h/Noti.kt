/*
 * Posts a single notification that opens the given activity when tapped, using the app name as its
 * title and channel id. The PendingIntent, the builder and the channel are all set up in one call.
 * On Android O and later the channel is created before notify, because a notification posted to a
 * missing channel is not shown.
 */
package com.lanledor.h

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lanledor.R

fun Context.sendNotification(start: Class<*>) {
    val resultIntent = Intent(this, start)
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Request code 0 and FLAG_ONE_SHOT mean the intent can be sent only once; FLAG_IMMUTABLE is
    // the mutability flag that Android S and later require.
    val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
        this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )

    // The app name serves as channel id, channel name and title, so changing that string moves
    // notifications to a new channel.
    val channelId = this.getString(R.string.app_name)

    val defaultSoundUri: Uri =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    //Build the notifications
    val mBuilder = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(channelId)
        .setColor(resources.getColor(R.color.browser_actions_title_color))
        .setContentText(
           "Click to quick oppen App"
        )
        .setAutoCancel(true)
        .setOngoing(true)
        .setSound(defaultSoundUri)
        .setContentIntent(resultPendingIntent) // trigger when clicked

    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val notificationChannel = NotificationChannel(channelId, channelId, importance)
        manager.createNotificationChannel(notificationChannel)
    }

    // The fixed id 0 makes each call replace the previous notification instead of adding another.
    manager.notify( /*id*/0, mBuilder.build())

}
