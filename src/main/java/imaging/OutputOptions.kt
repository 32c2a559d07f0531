package imaging

import java.io.File

/** Where a captured image is saved: the target file, or none. */
class OutputOptions(val file: File?)
