package app.client.feature.theme;

import android.content.Context;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Gives the look of a paid (VIP) item to a view. */
public class BackgroundStyler {

    public static void apply(Context context, View view) {
        view.setBackgroundResource(R.drawable.vip_row_bg);
    }
}
