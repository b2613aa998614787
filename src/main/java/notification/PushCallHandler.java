/*
 * Answers method calls on the three channels MainActivity registers, with index choosing the
 * branch: 0 shows push messages and logs registration, 1 starts, stops and queries the driver
 * service, and any other index plays the sound for a new request. Each branch compares the method
 * name in call.k with its known names and calls result.a() for any other name. Errors go to
 * result.b with a code and a message.
 */
package notification;

import a5.a_2;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import i5.k_2;

import j5.n_2;

import java.net.HttpURLConnection;
import java.security.MessageDigest;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import push.PushNotifier;

public final class PushCallHandler implements n_2 {
    public final int index;
    public final MainActivity activity;

    public PushCallHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void t(a_2 call, k_2 result) {
        switch (index) {
            case 0:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                try {
                    String method = call.k;
                    if (method.equals("show")) {
                        String identifier = (String) call.B("id");
                        // Missing arguments get defaults: id "message", a fixed title and an empty
                        // body.
                        if (identifier == null) identifier = "message";
                        String title = (String) call.B("title");
                        if (title == null) title = "LiveTaxi24";
                        String body = (String) call.B("body");
                        PushNotifier.show(activity, identifier, title, body == null ? "" : body);
                        result.c(null);
                    } else if (method.equals("registered")) {
                        String token = (String) call.B("token");
                        if (token == null) token = "";
                        // The log line is built from the SHA-256 digest; the token text itself is
                        // not written.
                        byte[] digest = MessageDigest.getInstance("SHA-256")
                            .digest(token.getBytes(Charsets.UTF_8));
                        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                        Log.i("LiveTaxiPush", "REGISTERED token_sha256=" + y5.c_2.P(digest, "", new HexFormatter(0), 30));
                        result.c(null);
                    } else {
                        result.a();
                    }
                } catch (Exception exception) {
                    // Only the exception's class name is logged, and the caller receives
                    // "push_error".
                    Log.w("LiveTaxiPush", "Notification failure: ".concat(exception.getClass().getSimpleName()));
                    result.b("push_error", "Njoftimi nuk u shfaq", null);
                }
                return;

            case 1:
                final MainActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.k;
                switch (method) {
                    case "stop":
                        // stopped is set before the connection is dropped and the executor shut
                        // down, so the poller's stopped checks after a failed request return
                        // without posting more notifications; running is cleared at once so
                        // "running" answers false. Without an instance these steps are skipped but
                        // stopService and ServiceStopTask still run.
                        DriverOnlineService service = DriverOnlineService.instance;
                        if (service != null) {
                            service.stopped = true;
                            DriverOnlineService.running = false;
                            HttpURLConnection currentConnection = service.connection;
                            if (currentConnection != null) {
                                currentConnection.disconnect();
                            }
                            service.executor.shutdownNow();
                        }
                        activity2.stopService(new Intent(activity2, DriverOnlineService.class));
                        // The result is handed to ServiceStopTask on a new thread and not answered
                        // here.
                        new Thread(new ServiceStopTask(service, activity2, result, 0)).start();
                        return;
                    case "start":
                        // Starting is refused while the activity is hidden.
                        if (!MainActivity.inForeground) {
                            result.b("open_app", "Hap aplikacionin për të nisur punën në sfond", null);
                            return;
                        }
                        // Either fine or coarse location is enough; the error comes only when both
                        // are missing.
                        if (activity2.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                                && activity2.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                            result.b("location_permission", "Lejo vendndodhjen për shoferin", null);
                            return;
                        }
                        Intent intent = new Intent(activity2, DriverOnlineService.class);
                        intent.putExtra("token", (String) call.B("token"));
                        intent.putExtra("origin", (String) call.B("origin"));
                        // gpsText, onlineText, connectionText, requestTitle and requestText are
                        // the names DriverJobPoller passes to getParam; a missing argument is
                        // stored as a null extra.
                        for (String key : CollectionsKt.listOf(new String[]{"onlineTitle", "onlineText", "gpsText", "connectionText", "requestTitle", "requestText"})) {
                            intent.putExtra(key, (String) call.B(key));
                        }
                        // On Android 13 and later without POST_NOTIFICATIONS, the start is parked
                        // only when askPermission is Boolean TRUE and nothing is parked yet; a
                        // null or false askPermission, or a second start while one waits, gets
                        // "notification_permission" at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity2.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            if (Intrinsics.areEqual(call.B("askPermission"), Boolean.TRUE) && activity2.pendingResult == null) {
                                activity2.pendingResult = result;
                                activity2.pendingIntent = intent;
                                // The result stays unanswered until onRequestPermissionsResult or
                                // onResume completes it.
                                activity2.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, MainActivity.NOTIFICATION_PERMISSION_REQUEST);
                                return;
                            }
                            result.b("notification_permission", "Lejo njoftimet e LiveTaxi24 në cilësimet e telefonit", null);
                            return;
                        }
                        activity2.startBackgroundService(intent, result);
                        return;
                    case "running":
                        // Reads the static flag, which "stop" clears at once.
                        result.c(DriverOnlineService.running);
                        return;        
                }
                result.a();
                return;

            default:
                MainActivity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                if (!call.k.equals("newRequest")) {
                    result.a();
                } else {
                    try {
                        final Handler handler = activity3.handler;
                        final Runnable runnable = activity3.ringtoneTimeout;
                        // An earlier timeout is dropped first so it cannot cut the new sound short
                        // of its 2.5 seconds.
                        handler.removeCallbacks(runnable);
                        Ringtone previousRingtone = activity3.ringtone;
                        if (previousRingtone != null) previousRingtone.stop();
                        // getRingtone can return null; then nothing plays, but the timeout is
                        // still posted and result.c is still called.
                        Ringtone ringtone = RingtoneManager.getRingtone(
                            activity3,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        );
                        activity3.ringtone = ringtone;
                        if (ringtone != null) {
                            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build());
                        }
                        Ringtone currentRingtone = activity3.ringtone;
                        if (currentRingtone != null) currentRingtone.play();
                        // The sound stops after 2500 ms through ringtoneTimeout, or earlier on the
                        // next "newRequest" call or onDestroy.
                        activity3.handler.postDelayed(runnable, 2_500);
                        result.c(null);
                    } catch (Exception exception) {
                        // Any exception while fetching or playing the sound becomes a
                        // "sound_unavailable" error.
                        result.b("sound_unavailable", "Tingulli nuk u hap", null);
                    }
                }
                return;
        }
    }
}
