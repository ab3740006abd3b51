package d.d.a.a;

/** Stand-in for the Amazon APS SDK's MRAID settings: custom MRAID versions and their flag. */
public class k_2 {
    public static String[] p;
    public static boolean o;
}
