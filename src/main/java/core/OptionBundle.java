/*
 * Copies the given options into an insertion-ordered map, so later changes to the caller's map do
 * not reach the bundle.
 */
package core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Options and their values, in the order they were given. */
public final class OptionBundle {
    private final LinkedHashMap<CaptureOption, Object> values;

    public OptionBundle(Map<CaptureOption, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Set<CaptureOption> listOptions() {
        // The key set is a live view of the bundle's map, not a copy; retrieve gives null for an
        // option that is absent.
        return values.keySet();
    }

    public Object retrieve(CaptureOption option) {
        return values.get(option);
    }
}
