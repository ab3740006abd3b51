package app.client.feature.settings;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

/** "Search all": no subforum, the whole forum (its root) is picked. */
public class SearchAllClickListener implements View.OnClickListener {
    private final AllSubforumListActivity activity;

    public SearchAllClickListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AllSubforumListActivity.setResultAndFinish(activity, null, true);
    }
}
