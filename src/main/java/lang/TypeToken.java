/*
 * equals and hashCode both go through the wrapped Type, so tokens can serve as map keys, and
 * equality is whatever that Type's own equals decides.
 */
package lang;

import java.lang.reflect.Type;

/** Names a type; two tokens are equal when they name the same type. */
public final class TypeToken {

    public final Type type;

    public TypeToken(Type type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeToken && type.equals(((TypeToken) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
