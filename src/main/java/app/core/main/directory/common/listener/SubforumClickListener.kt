package app.core.main.directory.common.listener

import com.tapatalk.base.cache.dao.entity.Subforum
import com.tapatalk.base.forum.ForumStatus

/** A subforum tapped in a list of the forum's subforums. */
interface SubforumClickListener {
    fun onSubforumClick(subforum: Subforum?, forumStatus: ForumStatus)
}
