/*
 * Maps indexes 0 to 2 onto the last three ProxyApi methods; CameraInfoHandler uses the same
 * indexes for the first three.
 */
package pigeon;

import java.util.List;

/** Answers the channel of the ProxyApi method at index, in the order the setUp function registers them. */
public final class PendingRecordingHandler extends ApiHandler {
    public final ProxyApi api;

    public PendingRecordingHandler(ProxyApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    Object call(List<Object> args) {
        switch (index) {
            case 0:
                return api.withAudioEnabled(args);
            case 1:
                return api.asPersistentRecording(args);
            case 2:
                return api.start(args);
            // Other indexes throw, and handle turns that into an error reply.
            default:
                throw unknownIndex(index);
        }
    }
}
