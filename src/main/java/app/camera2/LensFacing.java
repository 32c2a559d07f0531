package app.camera2;

import support.ValueLookup;

/** Lens facing values and their integer codes. */
public enum LensFacing {
    FRONT(0),
    BACK(1),
    EXTERNAL(2),
    UNKNOWN(3);

    /**
     * The integer code, which here equals the ordinal, 0 to 3.
     */
    public final int value;

    LensFacing(int value) {
        this.value = value;
    }

    public static final ValueLookup LOOKUP = new ValueLookup(27);
}
