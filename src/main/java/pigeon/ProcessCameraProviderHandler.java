/*
 * Maps indexes 0 to 5 onto ProcessCameraProviderApi's methods in declaration order: 0 is
 * getInstance and 5 is unbindAll. The index is fixed when the handler is built, so each channel
 * always reaches the same method.
 */
package pigeon;

import java.util.List;

/** Answers the channel of the ProcessCameraProviderApi method at index, in the order the setUp function registers them. */
public final class ProcessCameraProviderHandler extends ApiHandler {
    public final ProcessCameraProviderApi api;

    public ProcessCameraProviderHandler(ProcessCameraProviderApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    Object call(List<Object> args) {
        switch (index) {
            case 0:
                return api.getInstance(args);
            case 1:
                return api.getAvailableCameraInfos(args);
            case 2:
                return api.bindToLifecycle(args);
            case 3:
                return api.isBound(args);
            case 4:
                return api.unbind(args);
            case 5:
                return api.unbindAll(args);
            // Any other index throws, which handle turns into an IllegalArgumentException error
            // reply.
            default:
                throw unknownIndex(index);
        }
    }
}
