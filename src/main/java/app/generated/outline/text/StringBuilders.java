package app.generated.outline.text;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Sets a TextView's text or colour from a resource, resolved through another view's context. */
public class StringBuilders {

    public static void setText(View view, int stringRes, TextView textView) {
        textView.setText(view.getContext().getString(stringRes));
    }

    public static void setTextColor(View view, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }
}
