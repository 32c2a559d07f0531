/*
 * Subclasses implement each method, and DeviceOrientationManagerHandler calls them with the
 * message's argument list at indexes 0 to 4 in declaration order.
 */
package pigeon;

import java.util.List;

/** The caller's DeviceOrientationManagerApi: one method for each channel, taking the message's arguments. */
public abstract class DeviceOrientationManagerApi {
    /**
     * Shared with the other APIs built from the same registrar, and through it their codec.
     */
    public final ProxyApiRegistrar registrar;

    protected DeviceOrientationManagerApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Whatever a method returns becomes the reply's only item; a thrown ProcessorException gives
     * its code, message and details.
     */
    public abstract Object pigeonDefaultConstructor(List<Object> args);

    public abstract Object startListeningForDeviceOrientationChange(List<Object> args);

    public abstract Object stopListeningForDeviceOrientationChange(List<Object> args);

    public abstract Object getDefaultDisplayRotation(List<Object> args);

    public abstract Object getUiOrientation(List<Object> args);
}
