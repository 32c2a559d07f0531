package cameracore;

/** Marks a codec container that SizeAndCodecComparator ranks before the others. */
public final class CodecQuirkA {
}
