/*
 * Turns messages into bytes and back: encodeMessage walks the value recursively through writeValue
 * into a growing byte stream, and decodeMessage reads one value back with readValue. Integers and
 * longs keep their width, but Short and Byte come back as Integer and Float comes back as Double.
 * Lists decode to ArrayList and maps to LinkedHashMap in the order they were written.
 */
package pigeon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import messaging.MessageCodec;

/**
 * The channels' codec. Each value is a type byte and its content, big-endian: null, true, false,
 * int, long, double, UTF-8 string, byte array, list and map, sizes as ints. A null message is
 * carried as no bytes.
 */
public class DefaultCodec implements MessageCodec {
    /**
     * Type bytes of the format; writeValue and readValue must use the same numbers, so changing
     * one breaks every message between the two sides.
     */
    private static final int NULL = 0;
    private static final int TRUE = 1;
    private static final int FALSE = 2;
    private static final int INT = 3;
    private static final int LONG = 4;
    private static final int DOUBLE = 6;
    private static final int STRING = 7;
    private static final int BYTES = 8;
    private static final int LIST = 12;
    private static final int MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // duplicate shares the bytes but has its own position, so reading leaves the caller's
        // buffer where it was.
        ByteBuffer buffer = message.duplicate();
        Object value = readValue(buffer);
        // Bytes left over after one complete value mean the sizes and content disagree, so the
        // whole message is rejected instead of being partly read.
        if (buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /**
     * Example: a list holding true and null becomes 12, then 0, 0, 0, 2 for the size, then 1 and
     * 0, seven bytes in all. A type not handled here, such as a Set, throws.
     */
    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(INT);
            // intValue widens Short and Byte to four bytes, so a Byte 7 goes out as 3, 0, 0, 0, 7.
            write(out, ByteBuffer.allocate(4).putInt(((Number) value).intValue()));
        } else if (value instanceof Long) {
            out.write(LONG);
            write(out, ByteBuffer.allocate(8).putLong((Long) value));
        } else if (value instanceof Double || value instanceof Float) {
            out.write(DOUBLE);
            write(out, ByteBuffer.allocate(8).putDouble(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            out.write(STRING);
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(BYTES);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(LIST);
            write(out, ByteBuffer.allocate(4).putInt(list.size()));
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(MAP);
            write(out, ByteBuffer.allocate(4).putInt(map.size()));
            // Keys and values alternate, key first, in the map's own iteration order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value + " of " + value.getClass());
        }
    }

    /**
     * Writes only the bytes put so far: on a fresh buffer, position after putInt, putLong or
     * putDouble equals the number of bytes written.
     */
    private static void write(ByteArrayOutputStream out, ByteBuffer filled) {
        out.write(filled.array(), 0, filled.position());
    }

    /**
     * Length first, then the raw bytes; for strings the length counts UTF-8 bytes, not characters.
     */
    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        write(out, ByteBuffer.allocate(4).putInt(bytes.length));
        out.write(bytes, 0, bytes.length);
    }

    private static Object readValue(ByteBuffer buffer) {
        // get reads a signed byte, and every type number here is below 128, so it matches as
        // written; a truncated message fails with BufferUnderflowException from these reads.
        int type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTES:
                return readBytes(buffer);
            case LIST:
                {
                    int size = buffer.getInt();
                    List<Object> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(readValue(buffer));
                    }
                    return list;
                }
            case MAP:
                {
                    int size = buffer.getInt();
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < size; i++) {
                        // Java evaluates arguments left to right, so the key is read before its
                        // value; a repeated key keeps the later value.
                        map.put(readValue(buffer), readValue(buffer));
                    }
                    return map;
                }
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        // The length prefix sizes the array, and get either fills it completely or throws when
        // fewer bytes remain.
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
