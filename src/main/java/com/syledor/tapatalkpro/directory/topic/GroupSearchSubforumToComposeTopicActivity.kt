/*
 * Lets the user pick a subforum of the current forum and then opens the topic composer with that
 * subforum's posting permission applied. onCreate loads the forum and its subforums into a
 * SubforumSearchAdapter off the main thread, and re-runs a search each time the search text is
 * edited. A tap on a row goes through SubforumSelectionListener to selectSubforum, which uses
 * permissionCache or fetches the permission before openComposeForSubforum runs. startComposeTopic
 * is the entry point: it starts this screen for result 2002, and onActivityResult passes an OK
 * result back to the caller and closes the screen. Every Rx chain here does its work on the io
 * scheduler, delivers on the main thread and is bound to the activity lifecycle.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.tapatalk.base.cache.dao.entity.Subforum
import com.tapatalk.base.forum.ForumStatus

import app.client.feature.theme.BackgroundStyler
import app.core.main.group.forum.topic.compose.TopicPrefixHelper
import app.core.main.group.forum.topic.compose.SubforumPermissionOnSubscribe
import app.core.main.group.forum.topic.compose.SubforumPermissionFetcher
import app.core.main.directory.common.listener.SubforumClickListener
import app.core.main.directory.topic.PrefixSelectedListener
import app.core.main.directory.topic.PermissionLoadedAction
import app.core.main.directory.topic.PermissionErrorAction
import app.core.main.directory.topic.ForumReloadOnSubscribe
import app.core.main.directory.topic.ForumReloadAction
import app.core.main.directory.topic.ForumReloadErrorAction
import app.core.main.directory.topic.LoadSubforumsFunc
import app.core.main.directory.topic.SubforumsLoadedAction
import app.core.main.directory.topic.SubforumsLoadErrorAction
import app.core.main.directory.topic.SearchSubforumsOnSubscribe
import app.core.main.directory.topic.SearchResultAction
import app.core.main.directory.topic.SearchErrorAction
import app.core.main.directory.topic.SubforumSearchAdapter
import app.core.main.permission.ForumPermission
import base.BaseActivity
import app.client.base.ForumActivity
import core.shared.common.helper.AppUtils
import core.util.ToastUtil
import core.base.common.util.ThemeHelper
import lib.common.base.util.Event
import core.base.common.util.DarkThemeResources
import lib.common.base.util.StringUtils

import com.jakewharton.rxbinding.widget.RxTextView
import java.util.HashMap

import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GroupSearchSubforumToComposeTopicActivity : ForumActivity() {
    var recyclerView : RecyclerView? = null
    var adapter : SubforumSearchAdapter? = null
    var searchEditText : EditText? = null
    /**
     * Read from the "compose_channel" extra and defaults to 0. A value of 1 makes
     * openComposeForSubforum take the share-aware composer path.
     */
    var composeChannel : Int = 0

    var isShare: Boolean = false

    /**
     * Keyed by subforumId. A hit lets selectSubforum skip the network permission fetch.
     */
    val permissionCache = HashMap<String, ForumPermission>()

    val listener: SubforumClickListener = SubforumSelectionListener(this)

    class SubforumSelectionListener(val activity: GroupSearchSubforumToComposeTopicActivity) : SubforumClickListener {

        override fun onSubforumClick(subforum: Subforum?, forumStatus: ForumStatus) {
            // A null subforum ends the click here, so no progress dialog is shown and no fetch
            // starts.
            selectSubforum(activity, forumStatus, subforum?: return)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2002 is the request code set by startComposeTopic. Only an OK result is forwarded, with
        // its data, before this screen closes; a cancel leaves the picker open.
        if (2002 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackgroundStyler.apply(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_actvitiy_layout_search_recycler)
        setToolbar(findViewById<View>(R.id.toolbar))

        isShare = intent.getBooleanExtra("isShare", false)
        composeChannel = intent.getIntExtra("compose_channel", 0)

        // textChanges emits the current text as soon as it is subscribed, so skip(1) drops that
        // first value and no search runs before the user types.
        searchEditText = findViewById(R.id.search)
        // Each change of the search text filters the subforums.
        searchEditText?.let { RxTextView.textChanges(it).skip(1).subscribe { text -> searchSubforums(this, text.toString()) } }

        // The hint and text colours are only set when tapatalkForum is non-null; otherwise the
        // layout defaults stay.
        tapatalkForum?.let {
            searchEditText?.hint = getString(R.string.group_search_subforum_in, it.name)

            // The gray hint colour needs both conditions: a dark forum theme and the app in dark
            // mode.
            if (DarkThemeResources.Holder.INSTANCE.isDarkForum(it) && ThemeHelper.isDarkMode(this)) {
                searchEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_6e))
            } else {
                searchEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.forum_search_hint_text_color))
            }
            searchEditText?.setTextColor(DarkThemeResources.Holder.INSTANCE.getTextColor(this))
        }

        recyclerView = findViewById(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = SubforumSearchAdapter(this, listener)
        adapter?.let {
            recyclerView?.adapter = it
            // The loading view stays until SubforumsLoadedAction or SubforumsLoadErrorAction
            // handles the result of the chain below.
            it.showLoadingView()
            // The forum is loaded first, and its result feeds LoadSubforumsFunc, so the subforum
            // list is only fetched after the forum is available.
            loadForum(forumId).flatMap(LoadSubforumsFunc(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(SubforumsLoadedAction(this), SubforumsLoadErrorAction(this))
        }

        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any drag or fling hides the keyboard, so it does not cover the list while the
                // user scrolls.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    AppUtils.hideKeyboard(this@GroupSearchSubforumToComposeTopicActivity, searchEditText)
                }
            }
        })
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        forumStatus?.let {
            if ("event_name_get_forum_in_thread_success" == event.getName()) {
                // Events for other forums are ignored; the id is compared with the
                // "tapatalk_forumid" param.
                if (it.id == event.getParams()["tapatalk_forumid"]) {
                    var isSuccess = false
                    val value = event.getParams()["is_success"]
                    // A missing or non-Boolean "is_success" counts as a failure, which shows a
                    // toast and closes the screen.
                    if (value is Boolean) {
                        isSuccess = value
                    }

                    if (isSuccess) {
                        Observable.create(ForumReloadOnSubscribe(this), Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(ForumReloadAction(this), ForumReloadErrorAction(this))
                    } else {
                        val errorMsg = event.getParams()["err_msg"]
                        // The "err_msg" param is shown only when it is a non-empty String;
                        // otherwise the generic network error text is used.
                        ToastUtil.show(this,
                                if (errorMsg is String && StringUtils.isNotEmpty(errorMsg)) {
                                    errorMsg
                                } else {
                                    getString(R.string.network_error)
                                })
                        finish()
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before the default Up handling runs.
        if (android.R.id.home == item.itemId) {
            AppUtils.hideKeyboard(this, searchEditText)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun startComposeTopic(activity: Activity, forum: ForumStatus, isShare: Boolean) {
            // Nothing is launched when canCreateTopic returns false.
            if (!CreateTopicActivity.canCreateTopic(activity, forum)) {
                return
            }

            // Lite-mode forums skip the subforum picker and go straight to CreateTopicActivity.
            // This launch is not for a result, and isShare is not passed.
            if (forum.isLiteMode) {
                val forumId = forum.id
                val intent = Intent(activity, CreateTopicActivity::class.java).apply {
                    putExtra("tapatalk_forum_id", forumId)
                    putExtra("compose_channel", 1)
                    putExtra("trackevent_value", 100)
                }
                activity.startActivity(intent)
                return
            }
            val intent = Intent(activity, GroupSearchSubforumToComposeTopicActivity::class.java).apply {
                putExtra("tapatalk_forum_id", forum.id)
                putExtra("isShare", isShare)
                putExtra("compose_channel", 1)
            }
            // Request code 2002 is the value onActivityResult checks for.
            activity.startActivityForResult(intent, 2002)
        }

        @JvmStatic
        fun searchSubforums(activity: GroupSearchSubforumToComposeTopicActivity, searchText: String) {
            // Each call starts its own search; results go to SearchResultAction and failures to
            // SearchErrorAction.
            Observable.create(SearchSubforumsOnSubscribe(activity, searchText), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(SearchResultAction(activity), SearchErrorAction(activity))
        }

        @JvmStatic
        fun selectSubforum(activity: GroupSearchSubforumToComposeTopicActivity,
                                   forumStatus: ForumStatus,
                                   subforum: Subforum) {
            // Progress is shown before either branch; openComposeForSubforum dismisses it.
            activity.showProgress(activity.getString(R.string.processing))
            val permission = activity.permissionCache[subforum.subforumId]
            // A fetch happens only when there is no cached permission and the subforum is not
            // protected. Example: a protected subforum with no cache entry goes to the else branch
            // with a null permission.
            if (null == permission && !subforum.isProtected) {
                val fetcher = SubforumPermissionFetcher(forumStatus, activity)
                val id = subforum.subforumId
                Observable.create(SubforumPermissionOnSubscribe(fetcher, id, 0), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindToLifecycle())
                        .subscribe(PermissionLoadedAction(activity, forumStatus, subforum), PermissionErrorAction(activity, forumStatus, subforum))
            } else {
                // The cache is read again here, so a protected subforum with no entry passes null,
                // and the composer opens with upload off.
                openComposeForSubforum(activity, forumStatus, subforum, activity.permissionCache[subforum.subforumId], activity.isShare, activity.composeChannel)
            }
        }

        @JvmStatic
        fun openComposeForSubforum(activity: Activity, forum: ForumStatus, subforum: Subforum, permission: ForumPermission?, isShare: Boolean, channel: Int) {
            // The progress shown by selectSubforum is dismissed on every branch.
            if (activity is BaseActivity) {
                try {
                    // Any failure while dismissing the dialog is swallowed, so the composer still
                    // opens.
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {

                }
            }
            // With no known permission the composer opens with upload off and no prefix list.
            if (null == permission) {
                CreateTopicActivity.openCreateTopic(activity, forum, subforum,
                        false, null, -1, channel)
            } else if (permission.canPost) {
                // When a prefix is required and the list is non-empty, the composer is not opened
                // here. The dialog's PrefixSelectedListener carries the same arguments so it can
                // continue after a choice.
                if (permission.prefixRequired && AppUtils.isNotEmpty(permission.getPrefixes())) {
                    val choiceTopicTypeDialog = TopicPrefixHelper.createPrefixDialog(activity, permission.getPrefixes(),
                            PrefixSelectedListener(activity,
                                    permission, channel,
                                    forum,
                                    isShare,
                                    subforum))
                    choiceTopicTypeDialog.show()
                } else {
                    // With no prefixes, null is passed instead of an empty list.
                    val prefixList = if (AppUtils.isEmpty(permission.getPrefixes())) null
                    else TopicPrefixHelper.buildPrefixList(activity, permission.getPrefixes(), permission.prefixRequired)

                    // Channel 1, set by startComposeTopic, uses the share variant, which also
                    // receives isShare.
                    if (1 == channel) {
                        CreateTopicActivity.openCreateTopicWithShare(activity, forum, isShare, subforum,
                                permission.canUpload, prefixList, -1)
                    } else {
                        CreateTopicActivity.openCreateTopic(activity, forum, subforum, permission.canUpload,
                                prefixList, -1, channel)
                    }
                }
            } else {
                // When canPost is false, only a toast is shown. The progress dialog was already
                // dismissed above.
                ToastUtil.show(activity, activity.getString(R.string.compose_cannotpost_noenough_permission))
            }
        }
    }
}
