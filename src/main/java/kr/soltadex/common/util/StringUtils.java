package kr.soltadex.common.util;

/**
 * String helpers used across the starter.
 */
public class StringUtils {

    /**
     * Null, or text that is empty or blank once trimmed.
     */
    public static boolean isNull(Object obj) {
        // Any object is judged by its toString(), so "  " counts as null.
        return obj == null || obj.toString().trim().isEmpty();
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Drops the leading «and trailing » of a multi-value field: «1»«2» becomes 1»«2.
     */
    public static String getNewString(String str) {
        if (str == null) {
            return null;
        }
        if (str.startsWith("«")) {
            str = str.substring(1);
        }
        if (str.endsWith("»")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public static String valueOf(Object obj) {
        // Unlike String.valueOf, null stays null instead of becoming "null".
        return obj == null ? null : String.valueOf(obj);
    }

    /**
     * Only digits, at least one.
     */
    public static boolean isDigital(String str) {
        // No sign or decimal point, so "-1" and "1.5" are false.
        return str != null && str.matches("\\d+");
    }
}
