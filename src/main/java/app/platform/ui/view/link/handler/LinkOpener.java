package app.platform.ui.view.link.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import app.shared.base.model.LinkInfo;

/** Opens a resolved link: a topic in the thread screen, another page of a forum's site in the forum's link page, anything else in the browser. */
public class LinkOpener {
    static final String THREAD_SCREEN = "com.syledor.tapatalkpro.forum.thread.ThreadActivity";

    public static void open(Activity activity, LinkInfo info) {
        if ("topic".equals(info.type)) {
            OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(info.topicId);
            params.forumId = info.forumId;
            activity.startActivity(new Intent().setClassName(activity, THREAD_SCREEN)
                    .putExtra("forum_thread_params", params).putExtra("tapatalk_forum_id", info.forumId));
        } else if ("forum".equals(info.type)) {
            activity.startActivity(new Intent(activity, ForumMenuActivity.class).putExtra("page_type", 667).putExtra("url", info.url)
                    .putExtra("title", info.title).putExtra("tapatalk_forum_id", info.forumId));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
        }
    }
}
