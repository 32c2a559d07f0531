/*
 * Pairs an id with a type token. The shared static registry is a raw HashMap, which does no
 * locking of its own.
 */
package camerapipe;

import java.util.HashMap;

import lang.TypeToken;

/** A key named by an id and bound to the type it was first asked for with. */
public final class NamedKey {

    /** One key per id; callers synchronize on the map. */
    public static final HashMap registry = new HashMap();

    public final String id;
    public final TypeToken type;

    public NamedKey(String id, TypeToken type) {
        this.id = id;
        this.type = type;
    }
}
