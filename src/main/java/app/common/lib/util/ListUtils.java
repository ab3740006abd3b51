package app.common.lib.util;

public class ListUtils {

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where a screen was opened from: the list's label when opened from a list. */
    public static String getOrigin(boolean fromList, String label) {
        return fromList ? label : "";
    }
}
