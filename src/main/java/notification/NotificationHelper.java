/*
 * Static wrappers for notification and service calls that exist only from Android 8.0 (API 26), so
 * callers can guard them with one SDK_INT check, as MainActivity and DriverJobPoller do. The
 * channel factories only construct NotificationChannel objects; a channel takes effect once passed
 * to NotificationManager.createNotificationChannel.
 */
package notification;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** Notification and service helpers that need API level 26. */
public abstract class NotificationHelper {

    /**
     * The annotation is only a lint hint; calling these below API 26 fails at run time because the
     * platform classes and methods are absent there.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createRequestsChannel() {
        // High importance; the id must match the one DriverJobPoller passes to createBuilder for
        // job notifications.
        NotificationChannel channel = new NotificationChannel("driver_requests_v1", "Porosi të reja taksie", NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createDriverOnlineChannel() {
        // Low importance, so notifications on this channel make no sound.
        NotificationChannel channel = new NotificationChannel("driver_online_v1", "Shoferi online", NotificationManager.IMPORTANCE_LOW);
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createUpdatesChannel() {
        NotificationChannel channel = new NotificationChannel("livetaxi_updates_v1", "Njoftime LiveTaxi24", NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static Notification.Builder createUpdatesBuilder(Context context) {
        return new Notification.Builder(context, "livetaxi_updates_v1");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static Notification.Builder createBuilder(DriverOnlineService service, String channelId) {
        return new Notification.Builder(service, channelId);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel getFallbackChannel(NotificationManager manager) {
        // Returns null when no channel with this id has been created yet.
        return manager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createFallbackChannel(String name) {
        // Default importance, with the visible name supplied by the caller.
        return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void noOp() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void setRequestsDescription(NotificationChannel channel) {
        channel.setDescription("Njoftime për porositë e ofruara shoferit");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void setUpdatesDescription(NotificationChannel channel) {
        channel.setDescription("Përditësime udhëtimi dhe njoftime nga LiveTaxi24");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void startForegroundService(MainActivity activity, Intent intent) {
        // A service started this way must call startForeground within the system's time limit.
        activity.startForegroundService(intent);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void enableVibration(NotificationChannel channel) {
        // Vibration applies only if set before the channel is created.
        channel.enableVibration(true);
    }
}
