/*
 * Describes a configuration option by name, value class and the token it stands for. It keeps
 * Object's identity equality, so an OptionBundle finds a value only with the same option instance.
 */
package core;

/** A named option of a capture configuration; the token is the key that it stands for. */
public final class CaptureOption {
    public final String name;
    public final Class type;
    public final Object token;

    public CaptureOption(String name, Class type, Object token) {
        this.name = name;
        this.type = type;
        this.token = token;
    }
}
