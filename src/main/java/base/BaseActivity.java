/*
 * Registers every screen with ActivityStack and the default EventBus in onCreate and removes it in
 * onDestroy. A BehaviorSubject of lifecycle names gets "destroy" when the screen ends, and
 * bindToLifecycle uses it to end any observable composed with it. Subclasses override onEvent to
 * take bus events, which arrive on the main thread. showProgress keeps one lazily made progress
 * dialog per screen and changes only its message on later calls.
 */
package base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.client.core.data.cache.ActivityStack;
import lib.common.base.util.Event;
import rx.subjects.BehaviorSubject;

/** The app's AppCompat base: event-bus delivery to onEvent, rx requests bound to the screen's life. */
public class BaseActivity extends AppCompatActivity {
    private final BehaviorSubject<String> lifecycle = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        // EventBus rejects a class that has no @Subscribe method, so the empty onEvent below gives
        // every subclass one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // "destroy" goes out first so bound streams end before the screen leaves the bus and the
        // stack.
        lifecycle.onNext("destroy");
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /** Ends the observable when this screen is destroyed. */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(lifecycle, "destroy");
    }

    public void setToolbar(View toolbar) {
        setSupportActionBar((Toolbar) toolbar);
        // The view must be an androidx Toolbar or the cast throws; once it is set as the action
        // bar, getSupportActionBar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
    }

    /** The screen's progress dialog, once shown. */
    public ProgressDialog progressDialog;

    public void showProgress(String message) {
        if (progressDialog == null) {
            // Made once and reused, so a second call changes the message of the same dialog
            // instead of stacking another.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
