// Stand-in for Flutter's Android embedding (the engine's named method channels); not Flutter's code.
package j5;

import a5.a_2;

import i5.k_2;

import java.util.HashMap;
import java.util.Map;

/** Handlers by channel name; a call sent on a channel reaches the handler registered under it. */
public final class MethodChannels {
    private final Map<String, n_2> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, n_2 handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call as Dart would; a channel with no handler answers not implemented. */
    public void send(String channel, a_2 call, k_2 reply) {
        n_2 handler = handlers.get(channel);
        if (handler == null) {
            reply.a();
        } else {
            // The call is handed over directly, without the message encoding a Flutter channel
            // applies.
            handler.t(call, reply);
        }
    }
}
