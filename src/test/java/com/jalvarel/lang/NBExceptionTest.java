/*
 * Tests NBException.check, which returns zero and positive codes unchanged, while negative ones
 * throw an NBException that keeps the code and a fixed message; unlisted negatives, such as -2,
 * give "Unknown error".
 */
package com.jalvarel.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * NBCapture's status codes: negative ones throw with the library's message, others pass through.
 */
public class NBExceptionTest {

    @Test
    public void negativeCodesThrowWithTheirMessageOthersPassThrough() {
        assertEquals(0, NBException.check(0));
        assertEquals(7, NBException.check(7));
        assertThrows(-1, "General error");
        assertThrows(-10, "Argument error");
        assertThrows(-20, "Memory error");
        assertThrows(-30, "I/O error");
        assertThrows(-2, "Unknown error");
    }

    /**
     * fail() throws an AssertionError, not an NBException, so it escapes the catch and fails the
     * test when check returns normally.
     */
    private static void assertThrows(int code, String message) {
        try {
            NBException.check(code);
            fail("no exception for " + code);
        } catch (NBException e) {
            assertEquals(code, e.getCode());
            assertEquals(message, e.getMessage());
        }
    }
}
