package d.h.a.c0;

import android.content.Context;

import d.h.a.f_2;

/** Stand-in for the display.io SDK's connectivity receiver. */
public class d_2 {
    public final Context context;
    public final f_2 listener;

    public d_2(Context context, f_2 listener) {
        this.context = context;
        this.listener = listener;
    }
}
