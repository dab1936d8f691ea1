/*
 * decode returns its argument unchanged, null included.
 */
package app.reporting;

public final class DataUtil {
    // The code hides these strings; no decoder is written, so each one is returned as it is.
    public static String decode(String s) {
        return s;
    }
}
