/*
 * Null-safe emptiness checks on text, and a throwable's printed stack trace captured as a string.
 */
package lib.common.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        // Whitespace counts as content, so a single space is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
