/*
 * Wraps a msgpack-core MessagePacker behind pack overloads that DataPackable classes call from
 * messagePack; nulls become nil, and every overload flushes so the bytes reach the caller's stream
 * at once. unpackMap reverses pack(Map) only. The getPackSize overloads run the matching pack into
 * a throwaway buffer and return its length, which the packables add up in their own getPackSize.
 */
package com.obvivex.analyticshwsdk.support;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes packables in the MessagePack format; the encoding itself is msgpack-core's. getPackSize
 * gives the number of bytes a value takes in that encoding.
 */
public class DataPacker {

    /**
     * Lets the size helpers take a lambda whose pack call may throw IOException.
     */
    private interface Packing {
        void packTo(DataPacker packer) throws IOException;
    }

    private final MessagePacker packer;

    public DataPacker(OutputStream out) {
        packer = MessagePack.newDefaultPacker(out);
    }

    /**
     * Used only by sizeOf, to point a DataPacker at a buffer packer.
     */
    private DataPacker(MessagePacker packer) {
        this.packer = packer;
    }

    public void packArray(int size) throws IOException {
        // Writes only the header; the caller must then pack exactly size elements.
        packer.packArrayHeader(size).flush();
    }

    public void packNil() throws IOException {
        packer.packNil().flush();
    }

    public void pack(String value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else {
            packer.packString(value);
        }
        // The flush lets ActionSupport read the bytes from its ByteArrayOutputStream right after
        // packing.
        packer.flush();
    }

    public void pack(int value) throws IOException {
        packer.packInt(value).flush();
    }

    public void pack(long value) throws IOException {
        packer.packLong(value).flush();
    }

    public void pack(float value) throws IOException {
        packer.packFloat(value).flush();
    }

    public void pack(boolean value) throws IOException {
        packer.packBoolean(value).flush();
    }

    public void pack(DataPackable value) throws IOException {
        if (value == null) {
            packNil();
        } else {
            // The packable writes its own array header and fields through this packer.
            value.messagePack(this);
        }
    }

    public void pack(Long[] values) throws IOException {
        if (values == null) {
            packNil();
            return;
        }
        packArray(values.length);
        for (Long value : values) {
            if (value == null) {
                packNil();
            } else {
                pack(value.longValue());
            }
        }
    }

    /**
     * An event's parameter map: numbers, booleans and strings keep their kind, anything else is
     * written as its text.
     */
    public void pack(Map<String, Object> map) throws IOException {
        if (map == null) {
            packNil();
            return;
        }
        // The header carries map.size(), and each entry then writes a key followed by its value.
        packer.packMapHeader(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            packer.packString(entry.getKey());
            Object value = entry.getValue();
            if (value == null) {
                packer.packNil();
            } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                packer.packLong(((Number) value).longValue());
            } else if (value instanceof Number) {
                packer.packDouble(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                packer.packBoolean((Boolean) value);
            } else {
                // Other values keep only their text, so they come back from unpackMap as a String.
                packer.packString(value.toString());
            }
        }
        packer.flush();
    }

    /**
     * Reads back what pack(Map) wrote; integers come back as Integer when they fit, else Long.
     */
    public static Map<String, Object> unpackMap(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
        // Empty input and a nil value, which pack writes for a null map, both give null.
        if (!unpacker.hasNext() || unpacker.getNextFormat().getValueType().isNilType()) {
            return null;
        }
        int size = unpacker.unpackMapHeader();
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < size; i++) {
            String key = unpacker.unpackString();
            Value value = unpacker.unpackValue();
            Object object;
            if (value.isNilValue()) {
                object = null;
            } else if (value.isIntegerValue()) {
                // A stored 5L comes back as Integer 5; only values outside the int range stay
                // Long.
                object = value.asIntegerValue().isInIntRange() ? (Object) value.asIntegerValue().toInt() : value.asIntegerValue().toLong();
            } else if (value.isFloatValue()) {
                // A packed Float also comes back as a Double.
                object = value.asFloatValue().toDouble();
            } else if (value.isBooleanValue()) {
                object = value.asBooleanValue().getBoolean();
            } else {
                // Anything that is not nil, integer, float or boolean is read as a string, which
                // fits what pack(Map) writes.
                object = value.asStringValue().asString();
            }
            map.put(key, object);
        }
        return map;
    }

    private static int sizeOf(Packing packing) {
        // Uses a fresh buffer for each call; the measured value is packed and then discarded.
        MessageBufferPacker buffer = MessagePack.newDefaultBufferPacker();
        try {
            packing.packTo(new DataPacker(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If packing threw, this counts only the bytes written before the failure.
        return buffer.toByteArray().length;
    }

    public static int getPackSize(final String value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final int value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final long value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final float value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final boolean value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final DataPackable value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final Long[] value) {
        return sizeOf(p -> p.pack(value));
    }

    public static int getPackSize(final Map<String, Object> value) {
        return sizeOf(p -> p.pack(value));
    }
}
