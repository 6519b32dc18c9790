package ctrip.foundation.util;

/**
 * Stand-in for the platform's string helpers.
 */
public class StringUtil {

    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }
}
