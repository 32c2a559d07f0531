package channel;

import java.nio.ByteBuffer;

import messaging.Handler;
import messaging.MessageCodec;
import messaging.Messenger;

import support.Callback;

/**
 * Stand-in for the Flutter engine's basic message channel: a named channel on a messenger whose
 * messages and replies pass through the codec. The last argument is the task queue setting that
 * generated code hands over; this stand-in runs handlers on the sender's thread whatever it is.
 */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;

    public MessageChannel(Messenger messenger, String name, MessageCodec codec, int taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Registers the handler under this channel's name, or removes it when handler is null. */
    public void setMessageHandler(Handler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        // Flutter's BasicMessageChannel logs a handler's RuntimeException and replies null, but
        // here the exception reaches the sender.
        messenger.setMessageHandler(name, (message, reply) -> handler.handle(
                codec.decodeMessage((ByteBuffer) message), result -> reply.complete(codec.encodeMessage(result))));
    }

    /** Sends a message on this channel; the reply reaches the callback decoded. */
    public void send(Object message, Callback reply) {
        messenger.send(name, codec.encodeMessage(message),
                bytes -> reply.complete(codec.decodeMessage((ByteBuffer) bytes)));
    }
}
