/*
 * Opens the forum profile screen through a VIEW link carrying `ProfileParams` for forum 3. The
 * profiles are seeded in the server's `forum_profiles` under "forumId/userId" keys. The test
 * checks the shown name and follow label, and the ids merged into the member.
 */
package com.tapatalk.base.util;

import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForumProfileActivityTest extends ServerTest {

    private ForumProfileActivity open(String userId) {
        // The user id selects the server entry, so open("12") reads "3/12"; `settle()` waits until
        // the profile has loaded.
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams(userId);
        params.forumId = 3;
        params.userName = "rosa";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.syledor.tapatalkpro://profile/view_forum_profile"))
                .putExtra("tapatalk_forum_id", 3).putExtra("forum_profile", params);
        ForumProfileActivity activity = Robolectric.buildActivity(ForumProfileActivity.class, link).setup().get();
        settle();
        return activity;
    }

    /** The profile shows the follow state the API server gives for the signed-in user, merged into the member. */
    @Test
    public void followStateComesFromTheServer() throws Exception {
        JSONObject me = signIn("ann");
        // Profile 3/12 lists the signed-in member's `au_id` among its followers, so it shows
        // "Following". Profile 3/13 lists only 99, so it shows "Not following".
        server.data.put("forum_profiles", new JSONObject()
                .put("3/12", new JSONObject("{display_name: 'Rosa M.', au_id: '40'}").put("followers", new org.json.JSONArray().put(me.getInt("au_id"))))
                .put("3/13", new JSONObject("{display_name: 'Rob', au_id: '41', followers: [99]}")));

        ForumProfileActivity followed = open("12");
        assertEquals("Rosa M.", followed.nameView.getText().toString());
        assertEquals("Following", followed.followView.getText().toString());
        // The server's `au_id` "40" arrives as a string but is expected as the int 40; `fuid` 12
        // matches the requested user id.
        assertEquals(40, followed.user.getAuid());
        assertEquals(12, followed.user.getFuid());

        assertEquals("Not following", open("13").followView.getText().toString());
    }
}
