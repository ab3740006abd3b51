/*
 * Activities join the list through add() and leave through remove(). clear() finishes each listed
 * activity and then empties the list, and the one instance is shared through getInstance().
 */
package app.client.core.data.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open activities (the base activities add and remove themselves); clear() finishes them. */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void clear() {
        // The loop walks a copy, so a remove() on the list while the loop runs cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
