/*
 * Tests PermissionDeniedHandler's static big-endian byte helpers and its status-code messages.
 * Public helpers are called directly, and private ones through Robolectric's ReflectionHelpers via
 * call. Values written by one helper are read back by another.
 */
package com.norlezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * PermissionDeniedHandler's big-endian byte helpers and status messages.
 */
public class BioMiniAndroidStatusTest {

    @Test
    public void readsAndWritesBigEndian() {
        // Reading starts at offset 1, so bytes 0,0,1,2 give 1*256 + 2 = 258; the leading 9 is
        // skipped.
        assertEquals(258, PermissionDeniedHandler.readInt32(new byte[]{9, 0, 0, 1, 2}, 1));
        // The top bit is the sign, so FF FF FF FE reads as -2 and 80 00 00 00 as
        // Integer.MIN_VALUE.
        assertEquals(-2, PermissionDeniedHandler.readInt32(bytes(0xFF, 0xFF, 0xFF, 0xFE), 0));
        assertEquals(Integer.MIN_VALUE, PermissionDeniedHandler.readInt32(bytes(0x80, 0, 0, 0), 0));
        // readInt16 is unsigned: FF FF gives 65535, not -1.
        assertEquals(65535, (int) call("readInt16", ClassParameter.from(byte[].class, bytes(0xFF, 0xFF)),
                ClassParameter.from(int.class, 0)));

        byte[] out = new byte[6];
        call("writeInt32", ClassParameter.from(byte[].class, out), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, -123456789));
        // A negative value written at offset 1 reads back unchanged, so the write keeps all four
        // bytes, high byte first.
        assertEquals(-123456789, PermissionDeniedHandler.readInt32(out, 1));
        assertArrayEquals(bytes(0, 0, 1, 2), call("toBytes32", ClassParameter.from(int.class, 258)));
        // toBytes16 keeps only the low 16 bits: 0x10102 becomes 0x0102, that is bytes 1 and 2.
        assertArrayEquals(bytes(1, 2), call("toBytes16", ClassParameter.from(int.class, 0x10102)));

        byte[] command = new byte[5];
        // The low 16 bits of 0x10203, that is 0x0203, land at indices 3 and 4, high byte first;
        // the rest of the array stays zero.
        PermissionDeniedHandler.writeInt16At3(command, 99, 0x10203);
        assertArrayEquals(bytes(0, 0, 0, 2, 3), command);
    }

    @Test
    public void namesEachStatus() {
        assertEquals("Successful", PermissionDeniedHandler.getErrorMessage(0));
        assertEquals("Failed", PermissionDeniedHandler.getErrorMessage(-1));
        assertEquals("Capture timeout", PermissionDeniedHandler.getErrorMessage(-40));
        assertEquals("No finger is detected", PermissionDeniedHandler.getErrorMessage(-44));
        assertEquals("Cannot get configuration value specified", PermissionDeniedHandler.getErrorMessage(-102));
        // Codes with no message, negative or positive, give "N/A".
        assertEquals("N/A", PermissionDeniedHandler.getErrorMessage(-7));
        assertEquals("N/A", PermissionDeniedHandler.getErrorMessage(1));
    }

    private static <T> T call(String method, ClassParameter<?>... parameters) {
        // callStaticMethod reaches private static methods; each ClassParameter's class picks the
        // overload.
        return ReflectionHelpers.callStaticMethod(PermissionDeniedHandler.class, method, parameters);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so unsigned values such as 0xFF can be written
            // and are stored as -1.
            result[i] = (byte) values[i];
        }
        return result;
    }
}
