/*
 * Maps an integer code back to an enum constant by scanning the chosen enum's values on each call;
 * the kind, fixed at construction, selects which enum.
 */
package support;

import app.camera2.CameraStateType;
import app.camera2.LensFacing;

/**
 * Gives an enum's constant for its integer code. The kind picks the enum: 27 for LensFacing, 28
 * for CameraStateType.
 */
public final class ValueLookup {

    public final int kind;

    public ValueLookup(int kind) {
        this.kind = kind;
    }

    /** Returns the constant whose value is code, or null when no constant has it. */
    public Object get(int code) {
        switch (kind) {
            case 27:
                // values() returns a new array each time, and the first constant whose value
                // matches wins, so with a repeated value the later constants are never returned.
                for (LensFacing facing : LensFacing.values()) {
                    if (facing.value == code) {
                        return facing;
                    }
                }
                return null;
            case 28:
                for (CameraStateType type : CameraStateType.values()) {
                    if (type.value == code) {
                        return type;
                    }
                }
                return null;
            // An unknown kind fails only when get runs, not when the lookup is built.
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
