/*
 * Maps indexes 0 to 4 onto DeviceOrientationManagerApi's methods in declaration order: 0 is
 * pigeonDefaultConstructor and 4 is getUiOrientation. The mapping must match the order in which
 * the handlers are created, one per channel.
 */
package pigeon;

import java.util.List;

/** Answers the channel of the DeviceOrientationManagerApi method at index, in the order the setUp function registers them. */
public final class DeviceOrientationManagerHandler extends ApiHandler {
    public final DeviceOrientationManagerApi api;

    public DeviceOrientationManagerHandler(DeviceOrientationManagerApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    Object call(List<Object> args) {
        switch (index) {
            case 0:
                return api.pigeonDefaultConstructor(args);
            case 1:
                return api.startListeningForDeviceOrientationChange(args);
            case 2:
                return api.stopListeningForDeviceOrientationChange(args);
            case 3:
                return api.getDefaultDisplayRotation(args);
            case 4:
                return api.getUiOrientation(args);
            // An index of 5 or more, or a negative one, throws here, and handle sends it back as
            // an IllegalArgumentException error reply.
            default:
                throw unknownIndex(index);
        }
    }
}
