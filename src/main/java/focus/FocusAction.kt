package focus

/** A focus and metering action; mode 1 mirrors the points horizontally. */
class FocusAction(val mode: Int)
