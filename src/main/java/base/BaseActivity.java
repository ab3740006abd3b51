package base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The app's activity base. */
public class BaseActivity extends AppCompatActivity {

    /** Makes the layout's toolbar this screen's action bar. */
    public void setupToolbar(View toolbar) {
        setSupportActionBar((Toolbar) toolbar);
    }
}
