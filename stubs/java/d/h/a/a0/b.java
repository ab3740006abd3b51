package d.h.a.a0;

import android.content.Context;

/** Stand-in for the display.io SDK's device info. */
public class b {
    public final Context context;

    public b(Context context) {
        this.context = context;
    }
}
