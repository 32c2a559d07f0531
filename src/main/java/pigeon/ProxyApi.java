/*
 * Serves two handlers: CameraInfoHandler maps indexes 0 to 2 onto the first three methods and
 * PendingRecordingHandler maps them onto the last three, so one subclass answers both sets of
 * channels.
 */
package pigeon;

import java.util.List;

/** The caller's ProxyApi: one method for each channel, taking the message's arguments. */
public abstract class ProxyApi {
    public final ProxyApiRegistrar registrar;

    protected ProxyApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object getCameraState(List<Object> args);

    public abstract Object getZoomState(List<Object> args);

    public abstract Object isZslSupported(List<Object> args);

    public abstract Object withAudioEnabled(List<Object> args);

    public abstract Object asPersistentRecording(List<Object> args);

    public abstract Object start(List<Object> args);
}
