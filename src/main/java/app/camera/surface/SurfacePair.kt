/*
 * Holds a stream's two optional surface outputs. Stopping an output releases its Android Surface,
 * which can then no longer be drawn into.
 */
package app.camera.surface

import android.view.Surface

/** The two surfaces of a stream; either may be absent. */
class SurfacePair(val primary: SurfaceOutput?, val secondary: SurfaceOutput?)

/** A surface that a stream draws into; stopping it releases the surface. */
class SurfaceOutput(val surface: Surface) {
    fun stop() {
        surface.release()
    }
}
