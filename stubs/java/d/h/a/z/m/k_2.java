package d.h.a.z.m;

/** Stand-in for the display.io SDK's Open Measurement manager. */
public class k_2 {

    private static final k_2 instance = new k_2();

    /** Open Measurement is active. */
    public boolean a_4;
    /** The measurement script. */
    public String b_3;
    /** The partner name. */
    public String c_3;

    public static k_2 b() {
        return instance;
    }

    /** The partner name that the measurements carry. */
    public String a() {
        return "Displayio";
    }
}
