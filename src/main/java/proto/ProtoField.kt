package proto

import java.nio.ByteBuffer

/** A protocol buffer field: its number and its payload. */
class ProtoField(val number: Int, val payload: ByteBuffer)
