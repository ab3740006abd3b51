package app.client.feature.forum;

import android.app.Activity;

import app.client.feature.model.IgnoreDiscussion;

import java.util.ArrayList;

/** Loads a page of the ignored discussions; the caller sends the request. */
public class IgnoreListLoader {

    public interface LoadListener {
        void onLoaded(ArrayList<IgnoreDiscussion> list);
    }

    public Activity context;
    public LoadListener listener;

    public IgnoreListLoader(Activity context) {
        this.context = context;
    }
}
