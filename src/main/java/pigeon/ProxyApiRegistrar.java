/*
 * Each registrar makes one DefaultCodec when built, and getCodec always returns that instance.
 */
package pigeon;

import messaging.MessageCodec;

/** What the APIs share: the codec of their channels. */
public class ProxyApiRegistrar {
    private final MessageCodec codec = new DefaultCodec();

    public MessageCodec getCodec() {
        return codec;
    }
}
