package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import rx.Subscriber;

/** The end of the explore preload: the page is cached; a failure is left for the next start. */
public class ExplorePreloadSubscriber extends Subscriber<Object> {
    public final AccountEntryActivity activity;

    public ExplorePreloadSubscriber(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object model) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
