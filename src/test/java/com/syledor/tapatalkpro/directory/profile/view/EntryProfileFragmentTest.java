package com.syledor.tapatalkpro.directory.profile.view;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.view.TaskProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.base.account.TapatalkId;
import stubserver.AccountEndpoints;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest extends ServerTest {

    @Test
    public void meTabShowsTheKinTasksProgress() throws Exception {
        JSONObject user = AccountEndpoints.newUser(server.data, "kai", "kai@mail.example", null);
        TapatalkId.getInstance().saveAccount(user, true);
        server.data.put("kin_tasks", new JSONObject().put(String.valueOf(user.getInt("au_id")), new JSONArray()
                .put(new JSONObject().put("id", "new_topic").put("title", "Start a topic").put("progress", 1).put("total", 4))));
        server.data.put("function_config", new JSONObject().put("enable_kin", true));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("function_config", "{\"enable_kin\":true}")
                .putString("app_home_last_visit_tab", "tab_me").apply();
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup().get();
        settle();
        ViewGroup row = (ViewGroup) activity.profileFragment.taskList.getChildAt(0);
        TaskProgressBar progress = (TaskProgressBar) row.getChildAt(0);
        assertEquals("1/4", progress.text);
        assertEquals(0.25f, progress.percent, 0.001f);
        assertEquals("Start a topic", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(1, server.requestsTo("/api/kin/tasks").size());
    }
}
