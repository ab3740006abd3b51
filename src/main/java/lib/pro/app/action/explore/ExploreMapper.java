/*
 * Maps the explore request's JSON answer into an ExploreModel whose categories are the strings of
 * the "categories" array. It writes that model to the disk cache under "tk_explore_v1" and stores
 * the current time as the last preload time in the default shared preferences.
 */
package lib.pro.app.action.explore;

import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.directory.search.ExploreModel;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.common.base.cache.disk.DiskCacheManager;
import rx.functions.Func1;

/** Reads the explore answer into an ExploreModel and caches it ("tk_explore_v1") with the time. */
public class ExploreMapper implements Func1<Object, ExploreModel> {
    public final ExploreLoader loader;

    public ExploreMapper(ExploreLoader loader) {
        this.loader = loader;
    }

    @Override
    public ExploreModel call(Object json) {
        ExploreModel model = new ExploreModel();
        JSONArray categories = json instanceof JSONObject ? ((JSONObject) json).optJSONArray("categories") : null;
        // A non-object answer or a missing array gives an empty category list, yet the model is
        // still cached and the time still recorded.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            model.categories.add(categories.optString(i));
        }
        DiskCacheManager.get(loader.activity).write("tk_explore_v1", model);
        PreferenceManager.getDefaultSharedPreferences(loader.activity).edit()
                .putLong("last_preload_tk_explore_timemills", System.currentTimeMillis()).apply();
        return model;
    }
}
