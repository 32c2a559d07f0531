/*
 * Lets a caller's object hand out an inner object of a requested type, or null.
 */
package camerapipe;

import lang.TypeToken;

/** The caller's object that can give an inner object of the asked type, or null. */
public interface Unwrappable {
    Object unwrapAs(TypeToken type);
}
