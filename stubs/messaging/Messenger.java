package messaging;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import support.Callback;

/**
 * Stand-in for the Flutter engine's binary messenger: it keeps one handler per channel name,
 * delivers a message sent on a name to the handler registered there and hands its reply back to
 * the sender. With no handler on the name, the sender gets a null reply.
 */
public class Messenger {
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Registers the handler for the channel name, or removes it when handler is null. */
    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Flutter's messenger sends to the Dart side, but this stub hands the message to its own
     * registered handler.
     */
    public void send(String channel, ByteBuffer message, Callback reply) {
        Handler handler = handlers.get(channel);
        if (handler == null) {
            reply.complete(null);
            return;
        }
        handler.handle(message, reply);
    }
}
