/*
 * Turns one received push Intent into a system notification. handleIntent reads the extras and
 * maps the "type" string to a PushType, then runs one branch for that type. Most branches check a
 * per-type on/off switch (only below Android O), read ids from the bundle and build a
 * PendingIntent for the screen to open. They then fetch the forum on an IO thread and, on the main
 * thread, hand the result to a success action or to a fallback error action; both receive this
 * notifier so they can call postForumNotification or postNotification. createThreadIntent and
 * createNotificationId supply the tap targets and request codes for every branch.
 */
package app.push

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import core.app.main.badge.UnreadBadgeUpdater
import app.forum.intent.ForumIntentBuilder
import app.client.feature.settings.KinChecker
import app.main.tab.TabBadgeHelper
import core.shared.common.helper.AppUtils
import app.util.DeviceInfo
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.syledor.tapatalkpro.forum.thread.ThreadActivity
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.tapatalk.base.cache.dao.entity.PushNotification
import com.tapatalk.base.config.FunctionConfig
import com.tapatalk.base.model.TapatalkForum
import com.tapatalk.base.network.action.OkTkAjaxAction
import com.tapatalk.base.util.OpenForumProfileBuilder
import com.tapatalk.postlib.model.Topic
import com.tapatalk.postlib.util.OpenThreadBuilder
import lib.common.base.account.TapatalkId
import core.base.common.config.AppConfig
import core.base.device.DeviceUtils
import core.base.image.ImageLoadListener
import core.base.net.forum.ForumFetcher
import app.common.base.prefs.settings.NotificationSettings
import app.common.lib.util.ListUtils
import lib.common.base.util.StringUtils
import app.shared.core.helper.ForumStatusStore
import core.image.ForumIconModel
import kotlin.jvm.internal.Ref
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Holds the Context used for strings, preferences, PendingIntents and image loading, and the push
 * Intent whose extras drive most branches. The success and error action classes get this instance
 * and call back into its post and intent helpers.
 */
class PushNotifier(val context: Context, val intent: Intent) {

    /**
     * Raw "fid" extra as a string, empty until handleIntent sets it. In the isCbApp variant it
     * prefixes the settings keys: fid "123" checks "123pushsetting_quote" for a quote push.
     */
    var forumId = ""

    /**
     * Fallback title for pushes without "fname" or "pick_title". It is recomputed on each read
     * from the isCbApp flag.
     */
    val appName: String
        get() {
            return if (AppConfig.getInstance().isCbApp) {
                "PartnerApp"
            } else {
                "ExampleApp"
            }
        }

    fun handleIntent() {
        // With no extras there is nothing to show, so this returns before any preference is
        // touched or any notification is posted.
        val bundle = intent.extras ?: return
        forumId = bundle.getString("fid", "")
        // The isCbApp variant drops a push that has no fid, because its settings keys are per
        // forum. It also never touches the rate-us counter.
        if (AppConfig.getInstance().isCbApp) {
            if (StringUtils.isEmpty(forumId)) {
                return
            }
        } else {
            // A received push counts once towards the rate-us usage counter
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // The flag defaults to true and is cleared below, so this block runs only while the
            // stored flag is still true.
            if (sharedPreferences.getBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", true)) {
                val editor = sharedPreferences.edit()
                editor.putBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", false)
                var rateUsTapatalkCount = sharedPreferences.getInt("rateus_usetapatalkcount", 1)
                // Adds 10 but never stores 30 or more. For example, 1 becomes 11, and 25 becomes
                // 35, which is stored as 29. A counter already at 30 or above is left as is, but
                // the flag is still cleared.
                if (rateUsTapatalkCount < 30) {
                    rateUsTapatalkCount += 10
                    if (rateUsTapatalkCount >= 30) {
                        editor.putInt("rateus_usetapatalkcount", 29)
                    } else {
                        editor.putInt("rateus_usetapatalkcount", rateUsTapatalkCount)
                    }
                }
                // The flag clear and the new count are saved together by one asynchronous apply.
                editor.apply()
            }
        }

        // Compares the "type" extra with each constant's value. A missing type reads as "", and
        // any string not listed throws a RuntimeException out of handleIntent, so nothing is
        // posted.
        val type = when (bundle.getString("type", "")) {
            PushType.MENTION.value -> PushType.MENTION
            PushType.QUOTE.value -> PushType.QUOTE
            PushType.LIKE.value -> PushType.LIKE
            PushType.THANK.value -> PushType.THANK
            PushType.PM.value -> PushType.PM
            PushType.CONV.value -> PushType.CONV
            PushType.SUBSCRIBE_TOPIC.value -> PushType.SUBSCRIBE_TOPIC
            PushType.FOLLOW.value -> PushType.FOLLOW
            PushType.PENDING_POST.value -> PushType.PENDING_POST
            PushType.PENDING_TOPIC.value -> PushType.PENDING_TOPIC
            PushType.PENDING_USER.value -> PushType.PENDING_USER
            PushType.NEW_USER.value -> PushType.NEW_USER
            PushType.SYNC.value -> PushType.SYNC
            PushType.ACTIVATION.value -> PushType.ACTIVATION
            PushType.TOP_TOPIC.value -> PushType.TOP_TOPIC
            PushType.Tip.value -> PushType.Tip
            PushType.AWARD.value -> PushType.AWARD
            PushType.NEW_TOPIC.value -> PushType.NEW_TOPIC
            else -> throw RuntimeException("Unsupported string")
        }

        when (type) {
            PushType.MENTION -> {
                // The in-app switch is checked only below Android O. On O and later this check is
                // skipped and the branch goes on to post on its PushChannel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        // Per-forum key, for example "42pushsetting_metion" for fid "42". The
                        // other variant uses a single app-wide key.
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_metion")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_TAG")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    // A missing or non-numeric fid parses to 0, and the check below then posts
                    // nothing.
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val forumName = b.getString("fname", appName)
                    val topicTitle = b.getString("title", "")
                    val topicId = b.getString("did", "")
                    val postId = b.getString("pid", "")
                    val author = b.getString("author", "")
                    val authorId = b.getString("authorid", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val feedId = b.getString("feed_id", "")
                    val eventId = b.getString("event", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        // Type, fid, topic id and current millis, for example
                        // "<type>-12-345-<millis>". The time keeps repeated pushes for one topic
                        // distinct, and its hashCode later serves as the notification id. This
                        // branch uses type.toString(), while most others use type.value.
                        val pushId = type.toString() + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                        val contentMsg = context.getString(R.string.notificationme_someone_mentioned_you, author, topicTitle)
                        // The 4/4 pair for topicType and init is shared by QUOTE, LIKE/THANK, Tip
                        // and non-generic AWARD. NEW_TOPIC passes 1/3 and SUBSCRIBE_TOPIC and the
                        // pending types pass 4/3.
                        val topicIntent = createThreadIntent(type, fid, topicId, postId, feedId, 4, pushId, 4, eventId)
                        // The forum fetch runs on the IO scheduler and both callbacks run on the
                        // main thread. The success action gets "sfid" so it can look up a subforum
                        // icon. The fallback gets the "fname" title, so a failed fetch still posts
                        // the notification.
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MentionNotificationAction(avatarUrl, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this), MentionFallbackAction(avatarUrl, forumName, contentMsg, topicIntent, pushId, this))
                    }
                }
            }
            PushType.QUOTE -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_quote")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_QUOTE")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val forumName = b.getString("fname", appName)
                    val topicTitle = b.getString("title", "")
                    val topicId = b.getString("did", "")
                    val postId = b.getString("pid", "")
                    val author = b.getString("author", "")
                    val authorId = b.getString("authorid", "")
                    val feedId = b.getString("feed_id", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val eventId = b.getString("event", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        // The author and topic title fill the two placeholders of the quote
                        // string.
                        val contentMsg = context.getString(R.string.notificationme_someone_quoted_your_post, author, topicTitle)
                        val pushId = PushType.QUOTE.value + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                        val topicIntent = createThreadIntent(type, fid, topicId, postId, feedId, 4, pushId, 4, eventId)
                        // Same fetch-then-post pattern as the mention branch, with quote-specific
                        // actions.
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(QuoteForumNotifier(avatarUrl, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this), QuoteErrorNotifier(avatarUrl, forumName, contentMsg, topicIntent, pushId, this))
                    }
                }
            }
            PushType.LIKE, PushType.THANK -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_like")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_LIKE")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val forumName = b.getString("fname", appName)
                    val topicTitle = b.getString("title", "")
                    val topicId = b.getString("did", "")
                    val postId = b.getString("pid", "")
                    val author = b.getString("author", "")
                    val authorId = b.getString("authorid", "")
                    val feedId = b.getString("feed_id", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val eventId = b.getString("event", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        // A single branch serves both types; only the message string differs, and
                        // the type is passed on to both actions.
                        val contentMsg = context.getString(if (PushType.LIKE == type) R.string.notificationme_someone_liked_your_post else R.string.notificationme_someone_thanked_your_post, author, topicTitle)
                        val pushId = type.value + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                        val topicIntent = createThreadIntent(type, fid, topicId, postId, feedId, 4, pushId, 4, eventId)
                        // Both actions also receive the type so they can tell a like from a thank.
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(LikeNotificationAction(avatarUrl, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this, type), LikeFallbackAction(avatarUrl, forumName, contentMsg, topicIntent, pushId, this, type))
                    }
                }
            }
            PushType.PM, PushType.CONV -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_pm")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_PM")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val author = b.getString("author", "")
                    val userId = b.getString("authorid", "")
                    val pmId = b.getString("did", "")
                    // Only the exact string "1" marks an invite; anything else, missing included,
                    // is an ordinary message.
                    val isInvite = b.getString("invite", "0") == "1"
                    val content = b.getString("content", "")
                    val topicTitle = b.getString("title", "")
                    // Unlike most branches, the event defaults to "Push_PrivateMessage" instead of
                    // "".
                    val eventId = b.getString("event", "Push_PrivateMessage")
                    val avatarUrl = b.getString("author_avatar", "")


                    if (fid != 0 && !StringUtils.isEmpty(pmId)) {
                        // Overwrites the stored value with this forum alone followed by a comma,
                        // for example "12," for fid 12. Earlier ids are replaced, not appended.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TKInboxFragment_fid", "$fid,").apply()
                        val contentMsg = if (isInvite) context.getString(R.string.pm_notification_someone_invite, author) else context.getString(R.string.pm_notification_someone_send_you_pm, author)
                        val pushId = type.value + "-" + fid + "-" + pmId + "-" + System.currentTimeMillis()
                        // PM opens PMContentActivity with a PrivateMessage marked as inbox and
                        // filled from the extras. CONV opens TkConversationActivity with only the
                        // conversation id set. Each gets a fresh request code from
                        // createNotificationId.
                        val topicIntent: PendingIntent = if (PushType.PM == type) {
                            val pm = PrivateMessage()
                            pm.isInbox = true
                            pm.msgid = pmId
                            pm.msgSubject = topicTitle
                            pm.msgFrom = author
                            pm.msgFromId = userId
                            PendingIntent.getActivity(context, createNotificationId(PushType.PM), PMContentActivity.createIntent(context, pm, fid, eventId), PendingIntent.FLAG_IMMUTABLE)
                        } else {
                            val conv = Conversation()
                            conv.conv_id = pmId
                            PendingIntent.getActivity(context, createNotificationId(PushType.CONV), TkConversationActivity.createIntent(context, conv, fid, eventId), PendingIntent.FLAG_IMMUTABLE)
                        }
                        // These actions get both the formatted line and the raw "content" extra.
                        // The fallback has no forum-name argument.
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(PmForumNotifier(avatarUrl, contentMsg, content, topicIntent, pushId, b.getString("sfid", ""), this, type), PmErrorNotifier(avatarUrl, contentMsg, content, topicIntent, pushId, this, type))
                    }
                }
            }
            PushType.NEW_TOPIC -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_newtopic")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_TOPIC")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val author = b.getString("author", "")
                    val userId = b.getString("authorid", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val topicId = b.getString("did", "")
                    val feedId = b.getString("feed_id", "")
                    val forumName = b.getString("fname", appName)
                    val subforumName = b.getString("sfname", "")
                    val title = b.getString("title", "")
                    val eventId = b.getString("event", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        val contentMsg = context.getString(R.string.notification_someone_new_topic, author, title)
                        // Title is forum and subforum joined, for example "Cars - Engines". An
                        // empty "sfname" gives "Cars - ".
                        val destTitle = "$forumName - $subforumName"
                        val pushId = PushType.NEW_TOPIC.value + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                        // No post id is passed, so the thread opens without a target post.
                        val topicIntent = createThreadIntent(type, fid, topicId, null, feedId, 1, pushId, 3, eventId)
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(NewTopicForumNotifier(avatarUrl, destTitle, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this), NewTopicErrorNotifier(avatarUrl, destTitle, contentMsg, topicIntent, pushId, this))
                    }
                }
            }
            PushType.SUBSCRIBE_TOPIC -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.getInstance().isCbApp) {
                        if (!AppUtils.isNotificationOn(context, "${forumId}pushsetting_subscribed")) return
                    } else {
                        if (!AppUtils.isNotificationOn(context, "NT_POST")) {
                            return
                        }
                    }
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val author = b.getString("author", "")
                    val userId = b.getString("authorid", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val topicId = b.getString("did", "")
                    val postId = b.getString("pid", "")
                    val feedId = b.getString("feed_id", "")
                    val forumName = b.getString("fname", appName)
                    val subforumName = b.getString("sfname", "")
                    val title = b.getString("title", "")
                    val eventId = b.getString("event", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        val contentMsg = context.getString(R.string.start_a_new_post, author, title)
                        val destTitle = "$forumName - $subforumName"
                        val pushId = PushType.SUBSCRIBE_TOPIC.value + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                        // Unlike NEW_TOPIC, the "pid" extra is passed so the thread opens with
                        // that post set.
                        val topicIntent = createThreadIntent(type, fid, topicId, postId, feedId, 4, pushId, 3, eventId)
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SubscribeTopicForumNotifier(avatarUrl, destTitle, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this), SubscribeTopicErrorNotifier(avatarUrl, destTitle, contentMsg, topicIntent, pushId, this))
                    }
                }

            }
            PushType.FOLLOW -> {
                // && binds tighter than ||, so this always returns for isCbApp. Otherwise it
                // returns only below O when the follow switch is off.
                if (AppConfig.getInstance().isCbApp || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AppUtils.isNotificationOn(context, "NotificationFollow")) {
                    return
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val author = b.getString("author", "")
                    val userId = b.getString("authorid", "")
                    val feedId = b.getString("feed_id", "")
                    // Needs a forum and at least one of author or author id; no topic id is
                    // involved.
                    if (fid != 0 && (!StringUtils.isEmpty(author) || !StringUtils.isEmpty(userId))) {
                        // Only a success action is given; on a failed fetch NoOpErrorAction
                        // ignores the error and no notification is posted.
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(FollowNotificationAction(author, fid, userId, feedId, this), NoOpErrorAction)
                    }
                }
            }
            PushType.PENDING_POST, PushType.PENDING_TOPIC -> {
                // Same precedence as the follow check. Pending posts and pending topics share one
                // switch.
                if (AppConfig.getInstance().isCbApp || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AppUtils.isNotificationOn(context, "NT_PENDING_POST")) {
                    return
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val forumName = b.getString("fname", appName)
                    val author = b.getString("author", "")
                    val userId = b.getString("authorid", "")
                    val avatarUrl = b.getString("author_avatar", "")
                    val topicId = b.getString("did", "")
                    val topicTitle = b.getString("title", "")
                    val postId = b.getString("pid", "")
                    val eventId = b.getString("event", "")
                    val feedId = b.getString("feed_id", "")
                    if (fid != 0 && !StringUtils.isEmpty(topicId)) {
                        val contentMsg = if (PushType.PENDING_POST == type) context.getString(R.string.postPendingApproval, author, topicTitle) else context.getString(R.string.notification_someone_pending_topic, author, topicTitle)
                        // Unlike the topic branches, the pushId is built from the author name
                        // rather than the topic id.
                        val pushId = type.value + "-" + fid + "-" + author + "-" + System.currentTimeMillis()
                        val topicIntent = createThreadIntent(type, fid, topicId, postId, feedId, 4, pushId, 3, eventId)
                        ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(PendingPostForumNotifier(avatarUrl, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this, type), PendingPostErrorNotifier(avatarUrl, forumName, contentMsg, topicIntent, pushId, this, type))
                    }
                }
            }
            PushType.NEW_USER, PushType.PENDING_USER -> {
                // Returns for isCbApp, or below O when the switch matching this type is off.
                // NEW_USER and PENDING_USER each have their own key.
                if (AppConfig.getInstance().isCbApp || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (type == PushType.NEW_USER && !AppUtils.isNotificationOn(context, "NT_NEW_USER") || type == PushType.PENDING_USER && !AppUtils.isNotificationOn(context, "NT_PENDING_USER"))) {
                    return
                }
                val b = intent.extras
                if (b != null) {
                    val fid = ListUtils.toInt(b.getString("fid", "0"), 0)
                    val forumName = b.getString("fname", appName)
                    val author = b.getString("author", "")
                    val authorId = b.getString("authorid", "")
                    val feedId = b.getString("feed_id", "")
                    // Both author name and author id are required, since the profile screen is
                    // opened by them.
                    if (fid != 0 && !StringUtils.isEmpty(author) && !StringUtils.isEmpty(authorId)) {
                        val msg = if (PushType.NEW_USER == type) context.getString(R.string.notification_someone_join, author) else context.getString(R.string.notification_someone_pending, author)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // This branch posts straight away with postNotification, with no forum
                        // fetch and no icon loading.
                        val pushId = type.value + "-" + fid + "-" + author + "-" + System.currentTimeMillis()
                        val item = OpenForumProfileBuilder.ProfileParams(null)
                        val profileIntent = Intent(Intent.ACTION_VIEW)
                        // Opens the profile through ACTION_VIEW on
                        // "<package>://profile/view_forum_profile". The forum id goes both into an
                        // extra and into ProfileParams.
                        profileIntent.data = Uri.parse(context.applicationContext.packageName + "://profile/view_forum_profile")
                        item.forumId = fid
                        profileIntent.putExtra("tapatalk_forum_id", fid)
                        item.userName = author
                        item.openFrom = 3
                        item.initType = 4
                        item.userId = authorId
                        item.feedId = feedId
                        profileIntent.putExtra("forum_profile", item)
                        profileIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        val topicIntent = PendingIntent.getActivity(context, createNotificationId(type), profileIntent, PendingIntent.FLAG_IMMUTABLE)
                        // The notification id is the pushId hash, and the channel is picked by
                        // type.
                        postNotification(forumName, msg, topicIntent, pushId.hashCode(), if (PushType.NEW_USER == type) PushChannel.NEW_USER else PushChannel.PENDING_USER)
                    }
                }
            }
            PushType.SYNC -> {
                // SYNC shows no notification and checks no setting. It refreshes the unread badge
                // and then sends one request.
                UnreadBadgeUpdater(context).update()
                val context = context.applicationContext
                var url = "https://ads.example/pt_get_ad.php"
                url += "?can_native=1"
                val auId = TapatalkId.getInstance().getAuid()
                // au_id is appended only when the stored id is not -1.
                if (auId != -1) {
                    url += "&au_id=$auId"
                }
                val phoneId: String
                // The stored device id is preferred. Otherwise one is derived from the Android ID.
                if (DeviceInfo.deviceId != null) {
                    url += "&device_id=" + DeviceInfo.deviceId
                } else {
                    val androidId = DeviceUtils.getAndroidId(context)
                    phoneId = DeviceUtils.toDeviceId(androidId)
                    url += "&device_id=$phoneId"
                }
                url += "&" + AppUtils.getDeviceParams()
                url += "&locale=" + DeviceUtils.getLocale(context)
                url += "&build=${30550009}"
                url += "&build_time=1611547557"
                // Only spaces are encoded, as %20; other characters go through as they are.
                url = url.replace(" ", "%20")
                OkTkAjaxAction(context).request(url, null)
            }
            PushType.ACTIVATION -> {
                val b = intent.extras
                // ACTIVATION needs a "msg" extra and has no isCbApp or settings check.
                val msg:String? = b?.getString("msg")

                if (msg != null) {
                    val startIntent = Intent(context, AccountEntryActivity::class.java)
                    startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Before posting, the default tab and the badge count are reset, and the start
                    // intent asks to show the confirm-email dialog.
                    NotificationSettings.setDefaultTab(context, "tab_notification")
                    TabBadgeHelper.setCount(context, 0)
                    startIntent.putExtra("show_confirm_email_dialog", true)
                    val contentIntent = PendingIntent.getActivity(context, createNotificationId(PushType.ACTIVATION), startIntent, PendingIntent.FLAG_IMMUTABLE)
                    // Unlike the other branches, the id has no time part, so every activation push
                    // gets the same notification id.
                    val notificationId = PushType.ACTIVATION.value.hashCode()
                    val notificationBuilder = NotificationBuilder(context, "ExampleApp", msg, contentIntent, notificationId)
                    notificationBuilder.setChannel(PushChannel.EMAIL_ACTIVATION)
                    notificationBuilder.show()
                }
            }
            PushType.TOP_TOPIC -> {
                handleTopTopicPush()
            }
            PushType.Tip -> {
                if (AppConfig.getInstance().isCbApp) {
                    return
                }

                // Both the feature flag and the availability check must pass; otherwise the tip
                // push is dropped without a notification.
                if (FunctionConfig.getFunctionConfig(context).isEnableKin) {
                    if (KinChecker.isAvailable(context)) {
                        val b = intent.extras
                        if (b != null) {
                            val author = b.getString("author", "")
                            val avatarUrl = b.getString("avatar", "")
                            val tokenCount = b.getString("token_count", "")
                            val tokenType = b.getString("token_type", "")
                            val title = b.getString("title", "")
                            val feedId = b.getString("feed_id", "")
                            val fid = ListUtils.toInt(b.getString("fid", "0"))
                            val tid = b.getString("tid", "")
                            val pid = b.getString("pid", "")
                            // Same pushId scheme as the mention branch, using the "tid" extra as
                            // the topic part.
                            val pushId = PushType.Tip.toString() + "-" + fid + "-" + tid + "-" + System.currentTimeMillis()
                            val eventId = b.getString("event", "")
                            val authorId = b.getString("authorid", "")
                            if (fid != 0 && !StringUtils.isEmpty(tid)) {
                                // The token count gets a fixed unit suffix, for example
                                // token_count "5" gives "5 Kin".
                                val contentMsg = context.getString(R.string.common_kin_push_notification_title, author, "$tokenCount Kin", title)
                                val topicIntent = createThreadIntent(type, fid, tid, pid, feedId, 4, pushId, 4, eventId)
                                // The fallback has no forum name; a failed fetch still posts
                                // through it.
                                ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(TipNotificationAction(avatarUrl, contentMsg, topicIntent, pushId, b.getString("sfid", ""), this), TipFallbackAction(avatarUrl, contentMsg, topicIntent, pushId, this))
                            }
                        }
                    }
                }
            }
            PushType.AWARD -> {
                handleAwardPush()
            }
        }
    }

    /**
     * Award push: checks the switch below O and reads the award fields. It builds the message as a
     * lambda and defers the posting to AwardSubscriber once the forum is fetched.
     */
    fun handleAwardPush() {
        if (AppConfig.getInstance().isCbApp) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!AppUtils.isNotificationOn(context, "NT_AWARD")) {
                return
            }
        }
        val b = intent.extras
        if (b != null) {
            val fid = ListUtils.toInt(b.getString("fid", "0"))
            var awardTitle = ""
            val topicId = b.getString("did", "")
            val postId = b.getString("pid", "")
            val subType = b.getString("subtype", "")
            val feedId = b.getString("feed_id", "")
            // A missing or non-numeric award_gp counts as 0 points.
            val awardPoint = ListUtils.toInt(b.getString("award_gp", "0"), 0)
            val authorName = b.getString("author", "")
            // The title is boxed so that AwardSubscriber can replace it with the forum name for
            // generic_award, and the contentMsg lambda reads the replaced value.
            val dayTitle = Ref.ObjectRef<String>()
            dayTitle.element = b.getString("title", "")
            val eventId = b.getString("event", "")
            // Only whitelisted subtypes go on. A whitelisted subtype that is not matched below
            // keeps an empty awardTitle.
            if (fid != 0 && !StringUtils.isEmpty(topicId) && NotificationData.AWARD_SUBTYPE_WHITELIST.contains(subType)) {
                when (subType) {
                    "emotion_silver_award" -> {
                        awardTitle = context.getString(R.string.group_post_silver_award)
                    }
                    "emotion_gold_award" -> {
                        awardTitle = context.getString(R.string.group_post_gold_award)
                    }
                    "emotion_diamond_award" -> {
                        awardTitle = context.getString(R.string.group_post_diamond_award)
                    }
                    "participated_award" -> {
                        // Participated and generic awards share one title string; the point count
                        // is added in front of it below.
                        awardTitle = context.getString(R.string.group_post_gold_point)
                    }
                    "generic_award" -> {
                        awardTitle = context.getString(R.string.group_post_gold_point)
                    }
                    "vip_award" -> {
                        awardTitle = context.getString(R.string.oneMonthVip)
                    }
                }
                // Both point-based subtypes show the point count before the title. For example,
                // award_gp "50" gives "50 <title>". A non-numeric award_gp shows 0.
                // Built when the forum is fetched, so generic_award shows the forum name.
                val contentMsg = { if ("generic_award".equals(subType, true)
                        || "participated_award".equals(subType, true)) {
                    context.getString(R.string.group_push_receive_airdrop_content,
                            "ExampleApp", "$awardPoint $awardTitle", dayTitle.element)
                } else {
                    context.getString(R.string.group_push_receive_award_content, authorName,
                            awardTitle, dayTitle.element)
                } }
                // Same pushId scheme as the mention branch, using the AWARD constant's toString.
                val pushId = PushType.AWARD.toString() + "-" + fid + "-" + topicId + "-" + System.currentTimeMillis()
                val award = AwardSubscriber(subType, dayTitle, pushId, feedId, fid, topicId, postId, eventId, contentMsg, this)
                // A failed forum fetch is ignored, so the award is not shown.
                ForumFetcher(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(award, NoOpErrorAction)
            }
        }
    }

    /**
     * Daily-pick push: no settings check at all. It loads "topic_image" at screen size and lets
     * NewTopicBigPictureCallback post the notification once the image loads.
     */
    fun handleTopTopicPush() {
        if (AppConfig.getInstance().isCbApp) {
            return
        }
        val b = intent.extras
        if (b != null) {
            val fid = ListUtils.toInt(b.getString("fid", "0"))
            val tid = b.getString("tid", "")
            val topicImage = b.getString("topic_image", "")
            val title = b.getString("pick_title", appName)
            val content = b.getString("pick_content", "")
            val eventId = b.getString("event", "Push_DailyPick")
            if (fid != 0 && StringUtils.isNotEmpty(tid)) {
                val pushId = PushType.TOP_TOPIC.toString() + "-" + fid + "-" + tid + "-" + System.currentTimeMillis()
                // init is 2 for a logged-in user and 7 otherwise. The thread is opened as a top
                // topic.
                val topicIntent = createThreadIntent(PushType.TOP_TOPIC, fid, tid, null, null, 1, pushId, if (TapatalkId.getInstance().isLoggedIn()) 2 else 7, eventId)
                val screenSize = DeviceUtils.getScreenSize(context)
                val targetWidth = screenSize[0]
                val targetHeight = screenSize[0]
                val imageCallback = NewTopicBigPictureCallback(this, title, content, topicIntent, pushId.hashCode(), PushChannel.TOP_TOPIC, null)
                // When the context is a finishing Activity the image is not requested, and so no
                // notification is posted.
                if (context !is Activity || !context.isFinishing) {
                    val request = AppUtils.imageRequests(context).asDrawable().load(topicImage)
                    request.listener(ImageLoadListener(imageCallback))
                    request.submit(targetWidth, targetHeight)
                }
            }
        }

    }

    /**
     * Hash of "PushType-<value>-<millis>", used as the PendingIntent request code so each tap
     * target differs from earlier ones of the same type. Two calls for one type within the same
     * millisecond give the same code, and a hash may be negative.
     */
    fun createNotificationId(type: PushType): Int {
        return ("PushType-${type.value}-${System.currentTimeMillis()}").hashCode()

    }

    /**
     * Posts without an icon. The builder gets the title, text, tap target, notification id,
     * channel and optional action list in that order, and is shown last.
     */
    fun postNotification(title: String, content: String, topicIntent: PendingIntent, pushId: Int, channelType: PushChannel, list: List<PushAction>? = null) {
        val builder = NotificationBuilder(context, title, content, topicIntent, pushId)
        builder.setChannel(channelType)
        builder.actions = list
        builder.show()
    }

    /**
     * Loads the icon (avatarUrl, or the subforum icon when avatarUrl is empty) and then posts the notification.
     */
    fun postForumNotification(avatarUrl: String, title: String, content: String, topicIntent: PendingIntent,
                              pushId: Int, channelType: PushChannel, personalData: List<PushAction>? = null, tapatalkForum: TapatalkForum? = null, subForumId: String? = null) {

        // The icon is requested as a square of the platform's large-icon height.
        val largeIconHeight = context.resources.getDimension(android.R.dimen.notification_large_icon_height).toInt()
        val iconCallback = NewTopicIconCallback(this, title, content, topicIntent,
                pushId, channelType, personalData)
        if (context !is Activity || !context.isFinishing) {
            var iconForumId = 0
            val iconUrl: String
            // Without a forum the forum id stays 0 and the given avatar URL is used unchanged.
            if (tapatalkForum != null) {
                iconForumId = tapatalkForum.id
                // The subforum icon is used only when no icon URL is given and a non-zero forum id
                // plus a subforum id other than "0" exist. The cached forum status is preferred,
                // then the Ttg variant, otherwise the empty avatarUrl is passed on.
                iconUrl = if (StringUtils.isEmpty(avatarUrl) && iconForumId != 0 && StringUtils.isNotEmpty(subForumId) && !"0".equals(subForumId, ignoreCase = true)) {
                    val forumStatus = ForumStatusStore.Holder.instance.getForumStatus(tapatalkForum.id)
                    if (forumStatus != null) {
                        DeviceUtils.getSubforumIconUrl(forumStatus, subForumId)
                    } else if (tapatalkForum.isTtg) {
                        DeviceUtils.getTtgSubforumIconUrl(tapatalkForum, subForumId)
                    } else {
                        avatarUrl
                    }
                } else {
                    avatarUrl
                }
            } else {
                iconUrl = avatarUrl
            }
            // The icon is loaded through ForumIconModel with the URL and forum id, and
            // NewTopicIconCallback posts the notification when the load reports back.
            val request = AppUtils.imageRequests(context).asDrawable().load(ForumIconModel(iconUrl, iconForumId))
            request.listener(ImageLoadListener(iconCallback))
            request.submit(largeIconHeight, largeIconHeight)
        }
    }

    /**
     * Builds a thread-opening PendingIntent. It creates a Topic with the topic and post ids, and a
     * PushNotification carrying the pushId, feedId and type so the opened screen knows which push
     * it came from. All of this is packed into ThreadParams marked as fromPush with openFrom 3.
     */
    fun createThreadIntent(type: PushType, forumId: Int, topicId: String, postId: String?, feedId: String?, topicType: Int, pushId: String, init: Int, eventId: String?): PendingIntent {
        val topic = Topic()
        topic.id = topicId
        topic.postId = postId
        val notification = PushNotification()
        notification.pushId = pushId
        notification.feedId = feedId
        notification.type = type.value
        val item = OpenThreadBuilder.ThreadParams(topicId)
        item.initType = init
        item.fromPush = true
        item.topic = topic
        item.topicType = topicType
        item.forumId = forumId
        item.openFrom = 3
        item.event = eventId
        item.pushNotification = notification
        // True only for TOP_TOPIC; every other caller opens a normal thread.
        item.isTopTopic = type == PushType.TOP_TOPIC
        val threadIntent = ThreadActivity.createIntent(context, item)
        // The request code comes fresh from createNotificationId, and the intent is immutable.
        return PendingIntent.getActivity(context, createNotificationId(type), threadIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Error action for fetches whose failure should just drop the push. Giving subscribe an error
     * action keeps RxJava from treating the failure as an unhandled error.
     */
    object NoOpErrorAction : Action1<Throwable> {
        override fun call(throwable: Throwable) {}
    }

    /**
     * Success action for award pushes. It receives the fetched forum, picks the tap target by
     * subtype and posts with the forum name as title.
     */
    class AwardSubscriber(private val subType: String, private val titleRef: Ref.ObjectRef<String>, private val pushId: String, private val feedId: String, private val forumId: Int, private val topicId: String, private val postId: String, private val eventId: String, private val content: () -> String, private val notifier: PushNotifier) : Action1<Any> {

        override fun call(result: Any) {
            // The fetch result is cast to TapatalkForum; any other type throws here.
            val tapatalkForum = result as TapatalkForum
            // This must run before content() is called below, so that the generic-award message
            // shows the forum name instead of the "title" extra.
            if ("generic_award" == subType) {
                titleRef.element = tapatalkForum.name
            }
            val topicIntent: PendingIntent

            // A generic award opens the forum screen through ForumIntentBuilder with the push data
            // attached. Every other subtype opens the awarded thread.
            if ("generic_award".equals(subType, true)) {
                val pushNotification = PushNotification()
                pushNotification.pushId = pushId
                pushNotification.feedId = feedId
                pushNotification.type = PushType.AWARD.value
                val builder = ForumIntentBuilder(notifier.context, tapatalkForum)
                builder.introActionForumTab = 3
                builder.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                builder.introInt = 4
                builder.threadData = pushNotification
                val forumIntent = builder.build()
                topicIntent = PendingIntent.getActivity(notifier.context, notifier.createNotificationId(PushType.AWARD), forumIntent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                topicIntent = notifier.createThreadIntent(PushType.AWARD, forumId, topicId, postId, feedId, 4, pushId, 4, eventId)
            }
            val destTitle = tapatalkForum.name
            // The content lambda is invoked only here, after the title may have been replaced. The
            // notification id is the pushId hash.
            notifier.postNotification(destTitle, content(), topicIntent, pushId.hashCode(), PushChannel.AWARD)
        }
    }


}
