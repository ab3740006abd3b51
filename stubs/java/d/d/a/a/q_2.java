package d.d.a.a;

/** Stand-in for the Amazon APS SDK's metrics start; the stand-in collects no metrics. */
public class q_2 {
    public static void c() {
    }
}
