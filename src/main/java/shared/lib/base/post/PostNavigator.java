package shared.lib.base.post;

import com.tapatalk.base.forum.ForumStatus;

/** A screen that can go to a post of its thread. */
public interface PostNavigator {
    void handlePostId(String postId);

    boolean scrollToPost(String postId);

    ForumStatus getForumStatus();
}
