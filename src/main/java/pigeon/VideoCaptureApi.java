/*
 * Subclasses implement each method; VideoCaptureHandler calls them at indexes 0 to 2 in
 * declaration order.
 */
package pigeon;

import java.util.List;

/** The caller's VideoCaptureApi: one method for each channel, taking the message's arguments. */
public abstract class VideoCaptureApi {
    /**
     * Shared with other APIs built from the same registrar.
     */
    public final ProxyApiRegistrar registrar;

    protected VideoCaptureApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object withOutput(List<Object> args);

    public abstract Object getOutput(List<Object> args);

    public abstract Object setTargetRotation(List<Object> args);
}
