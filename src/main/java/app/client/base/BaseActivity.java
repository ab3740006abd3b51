package app.client.base;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.BehaviorSubject;

/** The app's AppCompat base: rx requests bound to the screen's life. */
public class BaseActivity extends AppCompatActivity {
    private final BehaviorSubject<String> lifecycle = BehaviorSubject.create();

    @Override
    protected void onDestroy() {
        lifecycle.onNext("destroy");
        super.onDestroy();
    }

    /** Ends the observable when this screen is destroyed. */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(lifecycle, "destroy");
    }
}
