/*
 * Stores created objects under caller-given ids in a ConcurrentHashMap, so handlers on several
 * threads can add. A repeated id replaces the earlier object, and a null object throws
 * NullPointerException.
 */
package app.camera2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the objects that the handlers create, each under the id that the caller gave it. */
public final class RecordingSink {
    public final Map<Long, Object> objects = new ConcurrentHashMap<>();

    public void accept(long id, Object object) {
        objects.put(id, object);
    }
}
