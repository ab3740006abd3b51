package d.d.a.a;

/** Stand-in for the Amazon APS SDK's per-key configuration, made anew when the app key changes. */
public class h0 {
    public static h0 a_4;
}
