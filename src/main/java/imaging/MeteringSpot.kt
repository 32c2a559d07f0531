package imaging

/** A metering point, x and y in 0..1 of the crop region, size a fraction of the crop size. */
class MeteringSpot(val x: Float, val y: Float, val size: Float)
