/*
 * Runs DriverJobPoller against a real HTTP server on a free loopback port, with a Robolectric
 * activity and service, and checks what each poll sends, shows and stops. One handler answers
 * every path with the current status and jobs text and records the body of any /location request.
 * A test sets the reply, runs one poll on the service's own executor, then inspects location,
 * status notification 2424, the count of job alerts and whether the service stopped itself.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;
import al.livetaxi24.app.Reply;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DriverJobPollerTest {
    private HttpServer server;
    private volatile int status = 200;
    /**
     * Left without its closing brace, so a test can append fields before adding "}".
     */
    private static final String ONLINE = "{\"driver\":{\"status\":\"online\",\"online\":1}";
    private volatile String jobs;
    private volatile String location;
    private ActivityController<MainActivity> controller;
    private ServiceController<DriverOnlineService> service;

    /** A dispatch server on loopback: jobs answers with status and jobs; location is kept. */
    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port; tests read it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().endsWith("/location")) location = body;
            // Every path, including /location, gets the same status and body.
            byte[] answer = jobs.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both permissions are granted, so a driver start passes its checks.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stop() {
        if (service != null) service.destroy();
        server.stop(0);
    }

    /** Starts the service through the driver channel, as Dart and Android would, and waits for its first poll. */
    private void start() throws Exception {
        // Destroys the earlier service, so one test can start several times.
        if (service != null) service.destroy();
        // Set before the start, because the scheduled first poll may run at once.
        jobs = ONLINE + "}";
        assertEquals("success true", Reply.send(controller.get(), "livetaxi24/driver", "start", "token", "t",
            "origin", "http://127.0.0.1:" + server.getAddress().getPort(), "onlineText", "fresh", "gpsText", "stale").answer);
        service = Robolectric.buildService(DriverOnlineService.class, shadowOf(controller.get().getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertFalse(poll(jobs));
    }

    /** Runs one poll after any in flight, then the main thread's work; true when the service stopped itself. */
    private boolean poll(String answer) throws Exception {
        jobs = answer;
        // The single-thread executor runs this poll after any scheduled one in flight; 20 s bounds
        // the wait.
        service.get().executor.submit(new DriverJobPoller(service.get(), 2)).get(20, TimeUnit.SECONDS);
        // Runs the work posted to the main thread, such as notification updates, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // True only when the service called stopSelf.
        return shadowOf(service.get()).isStoppedBySelf();
    }

    private String statusText() {
        return shadowOf(service.get().getSystemService(NotificationManager.class)).getNotification(2424).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private int alerts() {
        int count = 0;
        for (StatusBarNotification shown : shadowOf(service.get().getSystemService(NotificationManager.class)).getActiveNotifications()) {
            // Counts only the job-alert channel, which leaves out the status notification.
            if (shown.getNotification().getChannelId().equals("driver_requests_v1")) count++;
        }
        return count;
    }

    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        // Stamped with the current elapsed time, so the fix counts as fresh.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(service.get().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pollSendsTheFreshFixAndAlertsOpenJobsInTheBackground() throws Exception {
        start();
        // Moves the activity to the background so that alerts are allowed.
        controller.pause().stop();
        fix();
        // An approved driver with online 1 keeps running, and the fix is sent with the status
        // "online".
        assertFalse(poll("{\"driver\":{\"status\":\"approved\",\"online\":1},\"available\":[{\"id\":\"j1\"}]}"));
        assertEquals(41.5, new JSONObject(location).getDouble("latitude"), 0);
        assertEquals("online", new JSONObject(location).getString("status"));
        assertEquals("fresh", statusText());
        assertEquals(1, alerts());
    }

    @Test
    public void staleFixIsNotSentAndAnActiveJobKeepsAnOfflineDriver() throws Exception {
        start();
        fix();
        // 61 s pass, so the fix is stale; location is cleared so that any send would show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        location = null;
        // online is 0, but the in_progress assigned job keeps the service running.
        assertFalse(poll("{\"driver\":{\"status\":\"busy\",\"online\":0},\"assigned\":[{\"status\":\"done\"},{\"status\":\"in_progress\"}]}"));
        assertNull(location);
        assertEquals("stale", statusText());
        fix();
        assertFalse(poll(jobs));
        // With a fresh fix the location is sent again, carrying the driver's status "busy".
        assertEquals("busy", new JSONObject(location).getString("status"));
    }

    @Test
    public void serviceStopsOnRefusalOrAnInactiveDriver() throws Exception {
        start();
        status = 500;
        // A 500 keeps the service running and shows the retry text.
        assertFalse(poll("{}"));
        assertEquals("Lidhja me serverin mungon • po provojmë përsëri", statusText());
        status = 401;
        // A 401 stops the service.
        assertTrue(poll("{}"));
        status = 200;
        start();
        // online 0 with only finished jobs stops the service.
        assertTrue(poll("{\"driver\":{\"status\":\"approved\",\"online\":0},\"assigned\":[{\"status\":\"done\"}]}"));
        start();
        // A blocked driver stops even while online.
        assertTrue(poll("{\"driver\":{\"status\":\"blocked\",\"online\":1}}"));
    }

    @Test
    public void eachOfferedJobAlertsOnceAndOnlyInTheBackground() throws Exception {
        start();
        poll(ONLINE + ",\"available\":[{\"id\":\"j1\"}]}");
        // No alert while the activity is in the foreground, though j1 is now marked as seen.
        assertEquals(0, alerts());
        controller.pause().stop();
        String offered = ONLINE + ",\"available\":[{\"id\":\"j1\"},{\"id\":\"j2\"}],"
            + "\"international\":[{\"id\":\"j3\",\"status\":\"offered\"},{\"id\":\"j4\",\"status\":\"accepted\"}]}";
        poll(offered);
        // j1 was already seen and j4 is accepted, which leaves alerts for j2 and j3.
        assertEquals(2, alerts());
        service.get().getSystemService(NotificationManager.class).cancelAll();
        poll(offered);
        // All four ids have been seen, so nothing alerts again.
        assertEquals(0, alerts());
        poll(ONLINE + ",\"available\":[{\"id\":\"j5\"},{\"id\":\"j6\"}]}");
        poll(ONLINE + ",\"available\":[{\"id\":\"j5\"}]}");
        // j6 is no longer offered, so its alert is removed and only j5's remains.
        assertEquals(1, alerts());
    }
}
