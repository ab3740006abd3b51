package app.generated.outline.text;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Small helpers shared by the views: a TextView's text or colour from a resource, a point on a circle. */
public class ViewHelpers {

    public static void setText(View view, int stringRes, TextView textView) {
        textView.setText(view.getContext().getString(stringRes));
    }

    public static void setTextColor(View view, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** One coordinate of a point on a circle: (radius - inset) * cos-or-sin + centre. */
    public static float pointOnCircle(int radius, float inset, float cosOrSin, int centre) {
        return (radius - inset) * cosOrSin + centre;
    }
}
