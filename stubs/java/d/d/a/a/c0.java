package d.d.a.a;

import com.amazon.device.ads.DTBLogLevel;

/** Stand-in for the Amazon APS SDK's logger: its level. */
public class c0 {
    public static DTBLogLevel d;
}
