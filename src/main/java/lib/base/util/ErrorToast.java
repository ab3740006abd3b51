package lib.base.util;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Says that a link could not be opened. */
public class ErrorToast {

    public static void show(Context context, String url) {
        Toast.makeText(context, context.getString(R.string.link_open_failed, url), Toast.LENGTH_SHORT).show();
    }
}
