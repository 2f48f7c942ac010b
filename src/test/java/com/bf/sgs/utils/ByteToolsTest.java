/*
 * Checks ByteTools' little-endian packing of ints, shorts, longs and fixed-width strings, and the
 * offsets its insert methods return. It also checks that reads beyond the buffer yield zero values
 * instead of throwing.
 */
package com.bf.sgs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteToolsTest {

    @Test
    public void packsAndUnpacksLittleEndian() {
        byte[] buf = new byte[14];
        int offset = ByteTools.insertIntToPack(0x01020304, buf, 0);
        offset = ByteTools.insertShortToPack((short) 0x1234, buf, offset);
        offset = ByteTools.insertLongToPack(-2L, buf, offset);
        // Each insert returns the next free offset: 4 bytes of int, 2 of short and 8 of long give
        // 14.
        assertEquals(14, offset);
        // Low byte first: 0x01020304 is stored as 4, 3, 2, 1, and 0x1234 as 0x34, 0x12.
        assertArrayEquals(new byte[]{4, 3, 2, 1, 0x34, 0x12}, java.util.Arrays.copyOf(buf, 6));
        assertEquals(0x01020304, ByteTools.getIntFromPack(buf, 0));
        assertEquals(0x01020304, ByteTools.readInt(buf, 0));
        assertEquals((short) 0x1234, ByteTools.getShortFromPack(buf, 4));
        assertEquals(-2L, ByteTools.getLongFromPack(buf, 6));
        short[] shorts = ByteTools.getShortArrayFromPack(new short[1], buf, 4, (byte) 1);
        assertEquals((short) 0x1234, shorts[0]);
    }

    @Test
    public void stringFieldIsFixedWidthAndCutAtNul() {
        byte[] buf = new byte[20];
        // The return value is the offset plus the field width, 2 + 10 = 12, whatever the string's
        // own byte length.
        assertEquals(12, ByteTools.insertStringToPack("三国", 10, buf, 2));
        assertEquals("三国", ByteTools.getStringFromPack(buf, 10, 2));
        // a string as long as the field is cut to the field's width
        ByteTools.insertStringToPack("abcdefgh", 4, buf, 12);
        assertEquals("abcd", ByteTools.getStringFromPack(buf, 4, 12));
        // three characters in a four-byte field take six bytes: only four are written
        byte[] field = new byte[6];
        ByteTools.insertStringToPack("三国杀", 4, field, 0);
        assertEquals("三国", ByteTools.getStringFromPack(field, 4, 0));
        // The byte right after the field stays untouched at zero.
        assertEquals(0, field[4]);
    }

    @Test
    public void readsPastTheEndGiveZero() {
        byte[] buf = new byte[3];
        // An int at offset 1 needs bytes 1 to 4, one more than the buffer's three, so the read
        // gives 0.
        assertEquals(0, ByteTools.getIntFromPack(buf, 1));
        assertEquals(0, ByteTools.getShortFromPack(buf, 2));
        assertEquals(0L, ByteTools.getLongFromPack(buf, 0));
        assertEquals(false, ByteTools.getBoolFromPack(buf, 5));
        assertEquals("", ByteTools.getStringFromPack(buf, 8, 0));
    }
}
