/*
 * Keys resolution maps by color range; only the standard range exists.
 */
package cameracore;

/** The color range that resolutions are looked up for. */
public enum ColorRange {
    STANDARD
}
