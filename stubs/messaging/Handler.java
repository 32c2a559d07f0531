package messaging;

import support.Callback;

/** Stand-in for the Flutter engine's message handler: answers one message through the callback. */
public interface Handler {
    void handle(Object message, Callback callback);
}
