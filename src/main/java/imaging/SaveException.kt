package imaging

/** Saving an image failed; [error] tells the kind of failure. */
class SaveException(val error: Int, message: String, cause: Throwable?) : Exception(message, cause)
