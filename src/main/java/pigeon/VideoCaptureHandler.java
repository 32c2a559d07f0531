/*
 * Maps indexes 0 to 2 onto VideoCaptureApi's methods in declaration order: 0 is withOutput, 1 is
 * getOutput and 2 is setTargetRotation.
 */
package pigeon;

import java.util.List;

/** Answers the channel of the VideoCaptureApi method at index, in the order the setUp function registers them. */
public final class VideoCaptureHandler extends ApiHandler {
    public final VideoCaptureApi api;

    public VideoCaptureHandler(VideoCaptureApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    Object call(List<Object> args) {
        switch (index) {
            case 0:
                return api.withOutput(args);
            case 1:
                return api.getOutput(args);
            case 2:
                return api.setTargetRotation(args);
            default:
                // Any other index throws, and handle replies with that IllegalArgumentException as
                // an error.
                throw unknownIndex(index);
        }
    }
}
