package core.client.base;

import android.app.Activity;
import android.os.Bundle;

import app.client.core.data.cache.ActivityStack;

/** A plain activity base (no action bar of its own), kept on the ActivityStack. */
public class BasicActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
