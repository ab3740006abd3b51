package app.common.lib.util;

public class ListUtils {

    /** A forum user id as a number, 0 when there is none. */
    public static int parseUserId(String userId) {
        try {
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text trimmed, "" for none. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
