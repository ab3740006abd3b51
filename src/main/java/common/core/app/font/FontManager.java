/*
 * Keeps a bold form of the default typeface in one lazily created, process-wide instance;
 * getInstance is synchronized, so concurrent first calls still create a single instance.
 */
package common.core.app.font;

import android.content.Context;
import android.graphics.Typeface;

/** The app's typefaces, one instance for the application. */
public class FontManager {

    private static FontManager instance;
    private final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }
}
