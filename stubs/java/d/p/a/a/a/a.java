package d.p.a.a.a;

import android.content.Context;

/** Stand-in for the Open Measurement SDK's entry (bundled with the display.io SDK). */
public class a {

    /** The SDK's state. */
    public static final State a_4 = new State();

    public static class State {
        /** Activated. */
        public boolean a_4;
    }

    /** Activates the SDK for the given version; says whether it is active. */
    public static boolean a(String version, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        a_4.a_4 = version != null && !version.isEmpty();
        return a_4.a_4;
    }
}
