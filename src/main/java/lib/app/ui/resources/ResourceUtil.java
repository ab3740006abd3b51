package lib.app.ui.resources;

import android.content.Context;

public class ResourceUtil {

    /** The id of the drawable of that name, or 0 when there is none. */
    public static int getDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
