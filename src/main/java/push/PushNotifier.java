/*
 * Posts one auto-cancelling notification per push on the updates channel, creating that channel
 * first on Android O and later. Tapping a notification brings the existing MainActivity to the
 * front instead of stacking a new one.
 */
package push;

import al.livetaxi24.app.MainActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import notification.NotificationHelper;

/** Shows the push notices that Dart hands on. */
public final class PushNotifier {
    private PushNotifier() {
    }

    /** One notification per id: a later one with the same id replaces it. */
    public static void show(MainActivity activity, String id, String title, String body) {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on every call; Android keeps an existing channel's user
            // settings.
            NotificationChannel channel = NotificationHelper.createUpdatesChannel();
            NotificationHelper.setUpdatesDescription(channel);
            manager.createNotificationChannel(channel);
            builder = NotificationHelper.createUpdatesBuilder(activity);
        } else {
            builder = new Notification.Builder(activity);
        }
        Intent intent = new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every push shares request code 0, and FLAG_UPDATE_CURRENT makes them all reuse one
        // PendingIntent.
        PendingIntent tap = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the tag and the int id is always 0, so the tag alone tells notifications
        // apart: showing "trip" twice leaves one notification with the second body. Auto-cancel
        // removes it when tapped.
        manager.notify(id, 0, builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title)
            .setContentText(body).setContentIntent(tap).setAutoCancel(true).build());
    }
}
