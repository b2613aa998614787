/*
 * Hosts the three method channels and holds the state their PushCallHandler instances share: the
 * inForeground flag, a main-thread Handler with the current Ringtone for request sounds, and a
 * parked result and Intent for a driver start that waits on the notification permission. A parked
 * start is completed by onRequestPermissionsResult when the grant arrives while visible, otherwise
 * by the next onResume once the permission is held. A denial answers it through result.b with a
 * "notification_permission" error.
 */
package al.livetaxi24.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import i5.k_2;

import j5.MethodChannels;

import notification.NotificationHelper;
import notification.PushCallHandler;

import y4.c_2;

public final class MainActivity extends c_2 {
    /**
     * Request code used by the driver "start" call; onRequestPermissionsResult ignores every other
     * code.
     */
    public static final int NOTIFICATION_PERMISSION_REQUEST = 2424;
    /**
     * Written on the main thread by onResume and onPause and read by DriverJobPoller and
     * PushCallHandler; volatile so a read from another thread sees the latest write.
     */
    public static volatile boolean inForeground = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Stops the request sound once the delay posted for it has passed.
    public final Runnable ringtoneTimeout = new Runnable() {
        @Override
        public void run() {
            Ringtone localRingtone = ringtone;
            if (localRingtone != null) localRingtone.stop();
        }
    };
    public Ringtone ringtone;
    /**
     * Non-null only while a "start" call waits on the notification permission; PushCallHandler
     * refuses to park a second one while it is set.
     */
    public k_2 pendingResult;
    public Intent pendingIntent;

    @Override
    public final void configureFlutterEngine(MethodChannels channels) {
        // The index given to each handler picks its branch: 0 for push messages, 1 for the driver
        // service, 2 for sounds.
        channels.setMethodCallHandler("livetaxi24/push", new PushCallHandler(this, 0));
        channels.setMethodCallHandler("livetaxi24/driver", new PushCallHandler(this, 1));
        channels.setMethodCallHandler("livetaxi24/sound", new PushCallHandler(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        inForeground = true;
        k_2 localPendingResult = pendingResult;
        Intent localPendingIntent = pendingIntent;
        // Completes a parked start once the permission is held, for example after it was granted
        // while the activity was hidden. The fields are cleared before starting so a later "start"
        // can park again.
        if (localPendingResult != null && localPendingIntent != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) {
            pendingResult = null;
            pendingIntent = null;
            startBackgroundService(localPendingIntent, localPendingResult);
        }
    }

    @Override
    public final void onPause() {
        inForeground = false;
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != NOTIFICATION_PERMISSION_REQUEST || pendingResult == null) return;
        k_2 localPendingResult = pendingResult;
        Intent localPendingIntent = pendingIntent;
        // An empty grantResults array, as delivered when the dialog is interrupted, goes to the
        // error branch and drops the parked start.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && localPendingIntent != null) {
            // While in the background the request stays pending until onResume.
            if (inForeground) {
                pendingResult = null;
                pendingIntent = null;
                startBackgroundService(localPendingIntent, localPendingResult);
            }
        } else {
            pendingResult = null;
            pendingIntent = null;
            localPendingResult.b(
                "notification_permission",
                "Lejo njoftimet që të marrësh porosi në sfond",
                null
            );
        }
    }

    /**
     * Uses startForegroundService from Android 8.0 and startService below it, then passes
     * Boolean.TRUE to result.c; any exception from the start goes to result.b as
     * "background_start" instead.
     */
    public final void startBackgroundService(final Intent intent, final k_2 result) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startForegroundService(this, intent);
            } else {
                startService(intent);
            }
            result.c(Boolean.TRUE);
        } catch (Exception exception) {
            result.b(
                "background_start",
                "Puna në sfond nuk u nis. Mbaje aplikacionin hapur dhe provo përsëri.",
                null
            );
        }
    }

    @Override
    public final void onDestroy() {
        // The timeout is removed first so it cannot run after destruction.
        handler.removeCallbacks(ringtoneTimeout);
        Ringtone localRingtone = ringtone;
        if (localRingtone != null) localRingtone.stop();
        super.onDestroy();
    }
}
