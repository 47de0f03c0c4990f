/*
 * Uses Objects.toString(Object, String): the default is used for null alone, and any other string
 * comes back through its own toString.
 */
package util;

import java.util.Objects;

/**
 * String helpers for values that may be missing, such as a scanner result.
 */
public class StringHelper {

    /**
     * Returns value, or defaultValue when value is null. An empty string is returned as it is.
     */
    public static String defaultIfNull(String value, String defaultValue) {
        return Objects.toString(value, defaultValue);
    }
}
