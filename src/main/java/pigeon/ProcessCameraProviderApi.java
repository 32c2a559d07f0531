/*
 * Subclasses implement each method; ProcessCameraProviderHandler calls them with the message's
 * arguments at indexes 0 to 5 in declaration order, and each return value becomes the reply's only
 * item.
 */
package pigeon;

import java.util.List;

/** The caller's ProcessCameraProviderApi: one method for each channel, taking the message's arguments. */
public abstract class ProcessCameraProviderApi {
    public final ProxyApiRegistrar registrar;

    protected ProcessCameraProviderApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object getInstance(List<Object> args);

    public abstract Object getAvailableCameraInfos(List<Object> args);

    public abstract Object bindToLifecycle(List<Object> args);

    public abstract Object isBound(List<Object> args);

    public abstract Object unbind(List<Object> args);

    public abstract Object unbindAll(List<Object> args);
}
