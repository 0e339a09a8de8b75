package kd.sit.sitbp.common.util.datatype;

/**
 * Converts values kept as text, such as page cache entries, to Integer, Boolean or String.
 */
public class BaseDataConverter {

    public static String toString(Object value) {
        // Null stays null rather than becoming the text "null".
        return value == null ? null : String.valueOf(value);
    }

    public static Object convert(Object value, Class<?> type) {
        return convert(value, type, null);
    }

    /**
     * Null or empty text gives the default value.
     */
    public static Object convert(Object value, Class<?> type, Object defaultValue) {
        String text = toString(value);
        if (text == null || text.trim().isEmpty()) {
            return defaultValue;
        }
        if (Integer.class.equals(type)) {
            // Blank text gives the default, but non-numeric text such as "4a" throws
            // NumberFormatException.
            return Integer.valueOf(text.trim());
        }
        if (Boolean.class.equals(type)) {
            // Any text but "true", in any case, gives false; e.g. "yes" gives false.
            return Boolean.valueOf(text.trim());
        }
        // Any other type gets the text back untrimmed.
        return text;
    }
}
