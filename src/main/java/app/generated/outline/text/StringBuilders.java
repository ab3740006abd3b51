package app.generated.outline.text;

/** Small arithmetic shared by the views. */
public class StringBuilders {

    /** One coordinate of a point on a circle: (radius - inset) * cos-or-sin + centre. */
    public static float pointOnCircle(int radius, float inset, float cosOrSin, int centre) {
        return (radius - inset) * cosOrSin + centre;
    }
}
