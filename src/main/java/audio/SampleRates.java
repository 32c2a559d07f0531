/*
 * Pairs the rate audio is captured at with the rate it is encoded at, both in Hz.
 */
package audio;

/** The sample rate that audio is captured at and the one it is encoded at. */
public final class SampleRates {
    public final int captureRate;
    public final int encodeRate;

    public SampleRates(int captureRate, int encodeRate) {
        this.captureRate = captureRate;
        this.encodeRate = encodeRate;
    }
}
