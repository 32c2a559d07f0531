/*
 * Maps indexes 0 to 2 onto ProxyApi's camera-info methods; PendingRecordingHandler maps the same
 * indexes onto other methods of the same ProxyApi.
 */
package pigeon;

import java.util.List;

/** Answers the channel of the ProxyApi method at index, in the order the setUp function registers them. */
public final class CameraInfoHandler extends ApiHandler {
    public final ProxyApi api;

    public CameraInfoHandler(ProxyApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    Object call(List<Object> args) {
        switch (index) {
            case 0:
                return api.getCameraState(args);
            case 1:
                return api.getZoomState(args);
            case 2:
                return api.isZslSupported(args);
            // Any other index, such as 3, throws here, and handle turns it into an
            // IllegalArgumentException error reply.
            default:
                throw unknownIndex(index);
        }
    }
}
