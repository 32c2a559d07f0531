/*
 * Maps a sample rate to its absolute distance from the target, so rates can be ranked by nearness;
 * for example, target 48000 gives 3900 for 44100.
 */
package audio;

import kotlin.jvm.functions.Function1;

/** Gives a sample rate's distance from the target rate. */
public final class DistanceToTarget implements Function1<Object, Object> {
    public final int target;

    public DistanceToTarget(int target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object rate) {
        return Math.abs(((Number) rate).intValue() - target);
    }
}
