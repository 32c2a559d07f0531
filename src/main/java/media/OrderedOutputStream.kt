/*
 * FilterOutputStream's own array write goes byte by byte; this override passes each range to the
 * target in one call.
 */
package media

import java.io.FilterOutputStream
import java.io.OutputStream

/** An output stream written in order to its target. */
class OrderedOutputStream(output: OutputStream) : FilterOutputStream(output) {
    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        out.write(buffer, offset, length)
    }
}
