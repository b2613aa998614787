/*
 * Drives MainActivity only through its method channels, using Reply, and checks the answers,
 * notifications, logs, handler timers and started services. Each test gets a freshly set-up
 * activity. The service controller is built only by the test that starts the service, and it is
 * destroyed afterwards so its executor and GPS listener end with the test. Answers are compared as
 * the strings Reply records, such as "success true" or "error open_app".
 */
package al.livetaxi24.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowApplication application;
    private ServiceController<DriverOnlineService> service;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the activity begins in the foreground.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        application = shadowOf(activity.getApplication());
    }

    @After
    public void destroyService() {
        if (service != null) service.destroy();
    }

    private Reply send(String channel, String method, Object... keysAndValues) {
        return Reply.send(activity, channel, method, keysAndValues);
    }

    /**
     * PushNotifier posts with the push id as tag, so this finds a push by id; it returns null when
     * none is showing.
     */
    private StatusBarNotification shown(String tag) {
        for (StatusBarNotification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            if (tag.equals(notification.getTag())) return notification;
        }
        return null;
    }

    @Test
    public void startRegistersEachHandlerOnItsChannel() {
        // Each channel treats a method it does not expect in its own way: push does not implement
        // "running", driver answers false with no service, and sound answers null to newRequest.
        assertEquals("not implemented", send("livetaxi24/push", "running").answer);
        assertEquals("success false", send("livetaxi24/driver", "running").answer);
        assertEquals("success null", send("livetaxi24/sound", "newRequest").answer);
    }

    @Test
    public void showPostsOneUpdateNotificationPerIdWithDefaults() {
        send("livetaxi24/push", "show", "id", "trip", "title", "Trip", "body", "first");
        // A second show with the same id replaces the first: one notification is left, and it
        // carries the body "second".
        assertEquals("success null", send("livetaxi24/push", "show", "id", "trip", "title", "Trip", "body", "second").answer);
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        Notification trip = shown("trip").getNotification();
        assertEquals("livetaxi_updates_v1", trip.getChannelId());
        assertEquals("second", trip.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Show with no arguments falls back to the tag "message" and the title "LiveTaxi24".
        send("livetaxi24/push", "show");
        assertEquals("LiveTaxi24", shown("message").getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A title that is not a string gives the error code push_error.
        assertEquals("error push_error", send("livetaxi24/push", "show", "title", 7).answer);
        assertEquals("not implemented", send("livetaxi24/push", "open").answer);
    }

    @Test
    public void registeredLogsOnlyTheTokensHash() throws Exception {
        assertEquals("success null", send("livetaxi24/push", "registered", "token", "secret-token").answer);
        StringBuilder hex = new StringBuilder();
        // The expected digest is built the same way: SHA-256 of the token's UTF-8 bytes, as
        // lowercase hex with two digits per byte.
        for (byte b : MessageDigest.getInstance("SHA-256").digest("secret-token".getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiveTaxiPush")) {
            // Every log line under the tag is checked, so the raw token must appear in none of
            // them.
            assertFalse(item.msg.contains("secret-token"));
            logged |= item.msg.equals("REGISTERED token_sha256=" + hex);
        }
        assertTrue(logged);
    }

    @Test
    public void newRequestRestartsTheSoundWindowAndDestroyStopsIt() {
        send("livetaxi24/sound", "newRequest");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        send("livetaxi24/sound", "newRequest");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        // The second newRequest came at 2000 ms. A callback still pending at 4000 ms and gone by
        // 4600 ms puts the window between 2000 and 2600 ms after the last request.
        assertTrue(activity.handler.hasCallbacks(activity.ringtoneTimeout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.handler.hasCallbacks(activity.ringtoneTimeout));
        send("livetaxi24/sound", "newRequest");
        // Destroying the activity while a window is open must remove the pending callback.
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.ringtoneTimeout));
    }

    @Test
    public void startRefusesOutsideTheForegroundOrWithoutPermissions() {
        controller.pause();
        // A paused activity is refused before any permission is checked.
        assertEquals("error open_app", send("livetaxi24/driver", "start", "token", "t").answer);
        controller.resume();
        assertEquals("error location_permission", send("livetaxi24/driver", "start", "token", "t").answer);
        // Coarse location alone is enough to pass the location check.
        application.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("error notification_permission", send("livetaxi24/driver", "start", "token", "t").answer);
        // With askPermission the call is left unanswered until the permission result arrives for
        // request code 2424.
        Reply asked = send("livetaxi24/driver", "start", "token", "t", "askPermission", true);
        assertNull(asked.answer);
        activity.onRequestPermissionsResult(2424, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("error notification_permission", asked.answer);
        // No refusal may start the service.
        assertNull(application.getNextStartedService());
    }

    @Test
    public void startAskedInTheBackgroundAnswersOnResume() {
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Reply asked = send("livetaxi24/driver", "start", "token", "t", "origin", "http://o", "onlineText", "On", "askPermission", true);
        controller.pause();
        application.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(2424, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant comes while the activity is paused, so the answer waits until it resumes.
        assertNull(asked.answer);
        controller.resume();
        assertEquals("success true", asked.answer);
        Intent started = application.getNextStartedService();
        assertEquals(DriverOnlineService.class.getName(), started.getComponent().getClassName());
        // The started intent carries the call's arguments as extras.
        assertEquals("http://o", started.getStringExtra("origin"));
        assertEquals("On", started.getStringExtra("onlineText"));
    }

    @Test
    public void stopEndsTheRunningServiceAndAnswersTrue() throws Exception {
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("success true", send("livetaxi24/driver", "start", "token", "t").answer);
        // Start only sends the intent; the test builds the service from that intent and runs
        // onStartCommand itself.
        service = Robolectric.buildService(DriverOnlineService.class, application.getNextStartedService()).create().startCommand(0, 1);
        assertEquals("success true", send("livetaxi24/driver", "running").answer);
        Reply stop = send("livetaxi24/driver", "stop");
        // Stop answers through a thread that waits on the executor, so the test sleeps and idles
        // the main looper for up to 50 × 100 ms = 5 s.
        for (int tries = 0; stop.answer == null && tries < 50; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success true", stop.answer);
        // Both checks show that onDestroy ran: the stop flag is set and the executor is shut down.
        assertTrue(service.get().stopped && service.get().executor.isShutdown());
        assertEquals(DriverOnlineService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
        assertEquals("success false", send("livetaxi24/driver", "running").answer);
    }
}
