package stream

import java.io.FilterInputStream
import java.io.InputStream

/** An input stream read in order from its source. */
class OrderedInputStream(input: InputStream) : FilterInputStream(input)
