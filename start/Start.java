// The start: launches MainActivity under Robolectric, then plays the script named by -Dscript: Flutter's calls and
// the host's actions (see README). It does Flutter's and Android's part only.
import static org.robolectric.Shadows.shadowOf;

import a5.a_2;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import i5.k_2;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the whole script as one JUnit test under Robolectric, so the Android framework calls work
 * on the JVM; the fields below carry state from one script line to the next.
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
    private ActivityController<MainActivity> controller;
    /**
     * Null whenever DriverOnlineService is not running; android() creates it when a start request
     * appears and destroys it when a stop is seen.
     */
    private ServiceController<DriverOnlineService> service;
    /**
     * The request last passed to onRequestPermissionsResult, so a later grant or deny line cannot
     * answer the same request twice.
     */
    private PermissionsRequest answered;
    /**
     * Count of ShadowLog entries already scanned; android() prints only the entries after it.
     */
    private int logsShown;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so c_2.onCreate has already
        // run configureFlutterEngine before the first script line.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // A limit of four fields lets the fourth, a call's JSON arguments, contain spaces:
            // call chan method {"a": 1} gives part[1]=chan, part[2]=method and part[3]={"a": 1}.
            String[] part = line.trim().split(" ", 4);
            // A blank line trims to the empty string, and splitting that gives one empty field, so
            // blank lines are skipped along with # lines.
            if (part[0].isEmpty() || part[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            switch (part[0]) {
                case "call":
                    // Missing arguments become an empty object, so the handler sees an empty map
                    // rather than null.
                    JSONObject json = new JSONObject(part.length > 3 ? part[3] : "{}");
                    Map<String, Object> arguments = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // A JSON null is stored as Java null with the key still present, not as
                        // JSONObject.NULL.
                        arguments.put(key, json.isNull(key) ? null : json.get(key));
                    }
                    // The reply label joins channel and method, so each printed < line can be
                    // matched to its call.
                    activity.channels.send(part[1], new a_2(part[2], arguments), reply(part[1] + " " + part[2]));
                    break;
                case "grant":
                case "deny":
                    permission(activity, part[0].equals("grant"), part[1]);
                    break;
                case "gps":
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(part[1]));
                    fix.setLongitude(Double.parseDouble(part[2]));
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    // The fix carries the current wall-clock and elapsed times, so an age computed
                    // from either clock is near zero.
                    shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
                    break;
                case "background":
                    controller.pause().stop();
                    break;
                case "front":
                    controller.restart().resume();
                    break;
                case "wait":
                    // Waits in 100 ms steps: wait 1.5 loops 15 times, and wait 0.05 loops once
                    // because 0 < 0.5; each step sleeps in real time and moves the main looper's
                    // clock by the same amount, so both real threads and delayed posted work
                    // advance.
                    for (int tenth = 0; tenth < Double.parseDouble(part[1]) * 10; tenth++) {
                        Thread.sleep(100);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        // Service changes and logs are handled after every step, not only when the
                        // wait ends.
                        android(activity);
                    }
                    // Prints each active notification as tag/id: title | text; a notification with
                    // no tag shows only its id.
                    for (StatusBarNotification shown : shadowOf(activity.getSystemService(NotificationManager.class)).getActiveNotifications()) {
                        System.out.println("  notification " + (shown.getTag() == null ? "" : shown.getTag() + "/") + shown.getId() + ": "
                            + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                            + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
                    }
                    break;
                default:
                    System.out.println("  unknown line");
            }
            // Runs after every line, so the work, service changes and logs that a line causes are
            // printed right after it.
            android(activity);
        }
        // Ends a service that is still running, so its teardown happens before the test returns.
        if (service != null) service.destroy();
    }

    /** Runs the main thread's work, then starts and stops DriverOnlineService as Android would. */
    private void android(MainActivity activity) {
        // Idling first lets queued main-thread work make its start and stop requests before they
        // are read below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication application = shadowOf(activity.getApplication());
        // One stop request is taken per call; a service that called stopSelf is ended too.
        Intent stopped = application.getNextStoppedService();
        if (service != null && (stopped != null || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
        }
        // Only one start request is taken per call, and any further one waits for the next call.
        Intent started = application.getNextStartedService();
        if (started != null) {
            // A running service receives the new intent and another startCommand instead of a
            // second create, as Android does; the flags are always 0 and the start id always 1.
            service = (service == null ? Robolectric.buildService(DriverOnlineService.class, started).create() : service.withIntent(started)).startCommand(0, 1);
        }
        // The subList from logsShown holds only the entries added since the last call, and only
        // those tagged LiveTaxi... are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size())) {
            if (item.tag.startsWith("LiveTaxi")) System.out.println("  log " + item.tag + ": " + item.msg);
        }
        logsShown = ShadowLog.getLogs().size();
    }

    /** Sets the permission; a pending request for it is answered as the system dialog would. */
    private void permission(MainActivity activity, boolean grant, String name) {
        ShadowApplication application = shadowOf(activity.getApplication());
        if (grant) {
            application.grantPermissions(name);
        } else {
            application.denyPermissions(name);
        }
        // Only the most recent request is checked, and it is answered once, only if it asked for
        // this permission.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered && Arrays.asList(request.requestedPermissions).contains(name)) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            // Each result is the current state of that requested permission: if two were asked for
            // and only one was granted, one value is granted and one is denied.
            for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * Each of the three outcomes prints a < line labelled with the call.
     */
    private static k_2 reply(String call) {
        return new k_2() {
            @Override
            public void a() {
                System.out.println("< " + call + ": not implemented");
            }

            @Override
            public void b(String code, String message, Object details) {
                // The details argument is not printed.
                System.out.println("< " + call + ": error " + code + ": " + message);
            }

            @Override
            public void c(Object value) {
                System.out.println("< " + call + ": success " + value);
            }
        };
    }
}
