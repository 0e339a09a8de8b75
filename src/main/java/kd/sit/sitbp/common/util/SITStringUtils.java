/*
 * isEmpty is true for null or zero-length text but false for blanks. equals treats two nulls as
 * equal.
 */
package kd.sit.sitbp.common.util;

import java.util.Objects;

/**
 * Null-safe string checks.
 */
public class SITStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean equals(String first, String second) {
        return Objects.equals(first, second);
    }
}
