/*
 * Checks DateTimeHelper.displayDateTimeString with the default time zone set to Asia/Baghdad,
 * UTC+3, and put back after each test.
 */
package com.alvevex.simswap.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class DateTimeHelperTest {
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void deviceInBaghdad() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Baghdad"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void showsServerTimeInDeviceZone() {
        assertEquals("04/03/2021 09:05", DateTimeHelper.displayDateTimeString("2021-03-04T09:05:00"));
        // Without an offset the time is shown as given, with seconds and fractions dropped.
        assertEquals("04/03/2021 09:05", DateTimeHelper.displayDateTimeString("2021-03-04 09:05:59.123"));
        // An explicit Z is moved into the device zone: 09:05 UTC plus 3 hours gives 12:05.
        assertEquals("04/03/2021 12:05", DateTimeHelper.displayDateTimeString("2021-03-04T09:05:00Z"));
        // 23:05 at UTC−05:30 is 04:35 UTC on the 5th, and adding 3 hours gives 07:35; the half
        // second is dropped.
        assertEquals("05/03/2021 07:35", DateTimeHelper.displayDateTimeString("2021-03-04T23:05:00.5-05:30"));
    }

    @Test
    public void blankIsNullAndOtherTextUnchanged() {
        assertNull(DateTimeHelper.displayDateTimeString(null));
        assertNull(DateTimeHelper.displayDateTimeString(" "));
        // A date that cannot exist is returned as given rather than rolled over into March.
        assertEquals("2021-02-30T10:00:00", DateTimeHelper.displayDateTimeString("2021-02-30T10:00:00"));
        assertEquals("yesterday", DateTimeHelper.displayDateTimeString("yesterday"));
    }
}
