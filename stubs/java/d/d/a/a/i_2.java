package d.d.a.a;

import android.content.Context;

/** Stand-in for the Amazon APS SDK's device-info collector. */
public class i_2 {
    public final Context context;

    public i_2(Context context) {
        this.context = context;
    }
}
