package pigeon;

import messaging.MessageCodec;

/** What the APIs share: the codec of their channels. */
public class ProxyApiRegistrar {
    private MessageCodec codec;

    public synchronized MessageCodec getCodec() {
        if (codec == null) {
            codec = new DefaultCodec();
        }
        return codec;
    }
}
