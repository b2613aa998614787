/*
 * Runs a foreground service that keeps a driver reachable while the app is in the background. Each
 * start takes the token, server origin and display labels from the intent extras, creates the
 * notification channels on Android O and later, and shows ongoing status notification 2424. Only
 * the first start subscribes to GPS fixes and schedules a DriverJobPoller, which is handed the
 * service itself, on a single background thread. Fixes land in lastLocation, postJson uses origin
 * and token, and onDestroy raises the stop flags, shuts the executor down and removes the GPS
 * listener.
 */
package al.livetaxi24.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import notification.DriverJobPoller;
import notification.HttpStatusException;
import notification.NotificationHelper;

import org.json.JSONObject;

/** Keeps the driver online in the background: polls the dispatch server and sends GPS fixes. */
public final class DriverOnlineService extends Service implements LocationListener {
    /**
     * Static and volatile so code outside the service, on any thread, can tell whether an instance
     * is live; set in onStartCommand and cleared in onDestroy.
     */
    public static volatile boolean running = false;
    public static volatile DriverOnlineService instance;
    /**
     * Set only in onDestroy and never reset, so a destroyed instance stays stopped.
     */
    public volatile boolean stopped = false;
    public volatile String token = "";
    /**
     * Written on the main looper by onLocationChanged; volatile so other threads see the newest
     * fix.
     */
    public volatile Location lastLocation;
    /** Ids of the jobs already seen, so each is alerted once. */
    public final Set<String> seenJobIds = new HashSet<>();
    /** Notification ids of the job alerts showing. */
    public final Set<Integer> notificationIds = new LinkedHashSet<>();
    /**
     * Set before any I/O in postJson, so while a request runs it names the connection in flight;
     * after a request it still points at that disconnected connection.
     */
    public volatile HttpURLConnection connection;
    /**
     * One thread, so two polls never overlap; ServiceStopTask waits on its termination after
     * onDestroy shuts it down.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Prefixed to every path in postJson; stays empty until a start intent supplies it.
     */
    private String origin = "";
    private Bundle labels = new Bundle();
    /**
     * Non-null after the first start; this is the guard that keeps later starts from adding a
     * second GPS listener and poller.
     */
    private ScheduledFuture<?> polling;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without extras, keeps the previous values. Otherwise the extras
        // are replaced whole, so any key missing from the new intent falls back to its default.
        if (intent != null && intent.getExtras() != null) {
            labels = intent.getExtras();
            token = getParam("token", "");
            origin = getParam("origin", "");
        }
        instance = this;
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(NotificationHelper.createDriverOnlineChannel());
            NotificationChannel requests = NotificationHelper.createRequestsChannel();
            NotificationHelper.setRequestsDescription(requests);
            NotificationHelper.enableVibration(requests);
            manager.createNotificationChannel(requests);
        }
        // Called on every start, so a repeated start refreshes the status text under the same id
        // 2424.
        startForeground(2424, buildNotification(getParam("onlineText", "GPS aktiv • kërkojmë porosi në sfond")));
        if (polling == null) {
            // Asks for a fix every 5000 ms with no minimum distance; callbacks come on the main
            // looper, so onLocationChanged runs on the main thread.
            getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 5_000, 0, this, Looper.getMainLooper());
            // Delay 0 runs the first poll at once. With a fixed delay the next poll begins 5 s
            // after the previous one ends, so a slow request pushes later polls back instead of
            // queueing them.
            polling = executor.scheduleWithFixedDelay(new DriverJobPoller(this, 2), 0, 5, TimeUnit.SECONDS);
        }
        // If the process is killed the service is not recreated; only a new start intent brings it
        // back.
        return START_NOT_STICKY;
    }

    @Override
    public final void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /** POSTs body as JSON to origin + path with the token; a status other than 2xx throws. */
    public final JSONObject postJson(String path, JSONObject body) throws Exception {
        HttpURLConnection open = (HttpURLConnection) new URL(origin + path).openConnection();
        connection = open;
        try {
            open.setConnectTimeout(10_000);
            open.setReadTimeout(15_000);
            open.setRequestMethod("POST");
            open.setDoOutput(true);
            open.setRequestProperty("Authorization", "Bearer " + token);
            open.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = open.getOutputStream()) {
                // A null body is sent as the empty object "{}".
                out.write((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
            }
            int code = open.getResponseCode();
            // For example, 401 or 500 throws HttpStatusException carrying the code, and the error
            // body is never read.
            if (code < 200 || code > 299) throw new HttpStatusException(code);
            try (InputStream in = open.getInputStream()) {
                // A 2xx body that is not a JSON object, such as an empty one, makes the JSONObject
                // constructor throw.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on success and on every failure, so no connection stays open.
            open.disconnect();
        }
    }

    /** The label extra given at the start, or the fallback when it is absent or empty. */
    public final String getParam(String key, String fallback) {
        String value = labels.getString(key);
        // A missing or empty label yields the fallback: onlineText "" shows the default Albanian
        // status text.
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The status notification, 2424 on the driver_online_v1 channel. */
    public final Notification buildNotification(String text) {
        Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 2424 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent;
        // Android 12 and later require a mutability flag, here IMMUTABLE.
        PendingIntent tap = PendingIntent.getActivity(this, 2424, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id is needed only from O onward; older versions use a builder without a
        // channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? NotificationHelper.createBuilder(this, "driver_online_v1") : new Notification.Builder(this);
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getParam("onlineTitle", "LiveTaxi24 • shoferi online"))
            .setContentText(text).setContentIntent(tap).setOngoing(true).build();
    }

    @Override
    public final void onDestroy() {
        // The flags are cleared before the executor shuts down, so code that checks them sees the
        // service as ending before its poll is interrupted.
        stopped = true;
        running = false;
        instance = null;
        // Interrupts a running poll and drops any that are queued; ServiceStopTask waits up to 3 s
        // for this to finish.
        executor.shutdownNow();
        getSystemService(LocationManager.class).removeUpdates(this);
        super.onDestroy();
    }
}
