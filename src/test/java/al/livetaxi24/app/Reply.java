/*
 * Sends a call as Dart would. It packs alternating key/value pairs into an argument map, delivers
 * the call through activity.channels and idles the main looper, so handlers that answer there have
 * done so before it returns. The last answer is kept as a readable string.
 */
package al.livetaxi24.app;

import static org.robolectric.Shadows.shadowOf;

import a5.a_2;

import android.os.Looper;

import i5.k_2;

import java.util.HashMap;
import java.util.Map;

/** Sends a call as Dart would and records its answer. */
public final class Reply implements k_2 {
    /**
     * Volatile so a test loop polling for the answer sees the write.
     */
    public volatile String answer;

    public static Reply send(MainActivity activity, String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Pairs are read two at a time; an odd count throws, and every key must be a String.
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Reply reply = new Reply();
        activity.channels.send(channel, new a_2(method, arguments), reply);
        // An answer posted later, such as the one for stop, is still null here.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Override
    public void a() {
        answer = "not implemented";
    }

    @Override
    public void b(String code, String message, Object details) {
        answer = "error " + code;
    }

    @Override
    public void c(Object value) {
        answer = "success " + value;
    }
}
