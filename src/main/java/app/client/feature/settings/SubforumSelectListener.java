package app.client.feature.settings;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;

/** A subforum picked in the picker: handed back to the screen that asked. */
public class SubforumSelectListener {
    private final AllSubforumListActivity activity;

    public SubforumSelectListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    public void onSubforumSelected(Subforum subforum) {
        AllSubforumListActivity.setResultAndFinish(activity, subforum, false);
    }
}
