/*
 * Turns a collection into an Observable that, for each item, logs the given event with
 * TapatalkTracker and emits the event name.
 */
package lib.common.base.tracking;

import android.app.Activity;

import com.tapatalk.base.analytics.TapatalkTracker;

import java.util.Collection;

import lib.common.base.model.Trackable;
import rx.Observable;

/** Counts views of trackable items: one tracked event per item. */
public class ViewTracker {
    private static final ViewTracker instance = new ViewTracker();

    public static ViewTracker getInstance() {
        return instance;
    }

    public Observable<String> track(Activity activity, Collection<Trackable<Object>> items, String event) {
        // Nothing is tracked until the Observable is subscribed, and each subscription tracks
        // again, once per item.
        return Observable.from(items).map(item -> {
            TapatalkTracker.getInstance().trackEvent(event);
            return event;
        });
    }
}
