package ad;

import android.graphics.Color;

/** An ad placement's configuration; in-feed ads fade from startColor to endColor. */
public class AdConfig {
    public static int startColor = Color.rgb(0x37, 0x47, 0x4f);
    public static int endColor = Color.BLACK;
}
