package ad;

import android.app.Activity;

/** Base of the activity that shows a full-screen ad. */
public class AdActivity extends Activity {

    /** Listener the shown ad leaves on its activity. */
    public interface ActivityListener {
    }
}
