/*
 * Shows one topic's poll and sends the user's vote. launch packs the forum id, topic id, creation
 * timestamp and serialized Poll into the intent. onCreate reads them back, finishing if the topic
 * id or poll is missing or the timestamp fails to parse, and builds a PollAdapter from the poll
 * and its end time. It then loads the forum status off the main thread and, on success or error,
 * refetches the topic so updatePoll can swap in a fresh poll and rebuild the menu. vote() runs
 * from the Submit item for multi-choice or revotable polls, otherwise from the pick itself. Vote
 * messages come back as toasts through VoteErrorListener.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.engine.TapatalkEngine;
import com.tapatalk.postlib.model.Poll;
import com.tapatalk.postlib.model.Topic;
import com.tapatalk.postlib.model.VoteOption;

import app.client.base.ForumActivity;
import core.app.feature.action.vote.VoteAction;
import core.app.feature.action.vote.VoteCallback;
import core.app.feature.forum.poll.PollAdapter;
import app.client.feature.theme.BackgroundStyler;
import core.app.feature.util.UiHelper;
import core.shared.common.helper.AppUtils;
import core.base.common.util.DarkThemeResources;
import app.shared.core.helper.ForumStatusStore;
import lib.common.base.util.StringUtils;
import app.common.base.util.ToastUtil;
import core.base.data.topic.TopicFetcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreadPollActivity extends ForumActivity {

    public Toolbar toolbar;
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public PollAdapter adapter;
    /**
     * Same object as this, kept so the anonymous subscriber and listeners can hand the activity to
     * TopicFetcher, TopicLoadListener and new views, where this would mean the inner class.
     */
    public ThreadPollActivity thisActivity;
    public String topicId;
    public long topicCreateTimestamp;
    public Poll poll;
    /**
     * Creation timestamp plus poll length, e.g. 1000 + 600 = 1600. It is given to PollAdapter
     * alongside the poll.
     */
    public long pollEndTime;
    /**
     * Read once from the intent's poll. updatePoll replaces poll but leaves this flag as it was,
     * and vote() checks it before sending a second vote.
     */
    public boolean canRevote = false;

    /**
     * Requires a non-null topic. The timestamp travels as a String because onCreate reads it back
     * with getStringExtra and Long.valueOf.
     */
    public static void launch(Activity activity, Integer forumId, Topic topic) {
        Intent intent = new Intent(activity, ThreadPollActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("tapatalk_topic_id", topic.getId());
        intent.putExtra("tapatalk_topic_create_timestamp", String.valueOf(topic.getCreateTimestamp()));
        intent.putExtra("tapatalk_topic_poll", topic.getPoll());
        activity.startActivity(intent);
        UiHelper.afterStartActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recyclerview_and_toolbar);
        thisActivity = this;
        // Any failure here, such as Long.valueOf on a missing timestamp, finishes the activity.
        // The returns stop onCreate before a null poll or topic id is used below.
        try {
            topicId = getIntent().getStringExtra("tapatalk_topic_id");
            topicCreateTimestamp = Long.valueOf(getIntent().getStringExtra("tapatalk_topic_create_timestamp"));
            poll = (Poll) getIntent().getSerializableExtra("tapatalk_topic_poll");
            if (StringUtils.isEmpty(topicId) || poll == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        pollEndTime = topicCreateTimestamp + poll.getLength();
        canRevote = poll.isCanRevoting();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportToolbar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.poll);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PollAdapter(this, pollEndTime, poll);

        adapter.listener = new PollAdapter.Listener() {
            // Without Submit (a single-choice poll that allows no revote) the pick is the vote.
            @Override
            public void onOptionPicked() {
                // An empty selection never reaches vote() from here, so a pick alone never
                // triggers the empty-selection toast.
                if (adapter.isOpen && !adapter.isMultiChoice && !adapter.isRevotable && !adapter.selectedOptions.isEmpty()) {
                    vote();
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // onCreateOptionsMenu reads the adapter's flags, so the menu is rebuilt once the adapter
        // exists.
        invalidateOptionsMenu();

        adapter.startLoading();
        // forumId is loaded and resolved to a ForumStatus on the IO scheduler, delivered on the
        // main thread, and dropped with the activity lifecycle through bindToLifecycle.
        fetchForum(forumId)
                .flatMap(forumStatus -> loadForumStatus(forumStatus))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        adapter.stopLoading();
                        // The error itself is ignored. If ForumStatusStore still has a status for
                        // forumId, the topic is refetched as in onNext; otherwise the intent's
                        // poll stays on screen.
                        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
                        if (forumStatus != null) {
                            new TopicFetcher(forumStatus, thisActivity).fetchTopic(topicId, 0, new TopicLoadListener(thisActivity));
                        }
                    }

                    public void onNext(Object o) {
                        ForumStatus loadedStatus = (ForumStatus) o;

                        adapter.stopLoading();

                        // The emitted status is not used. forumStatus is read from
                        // ForumStatusStore instead, and the refetched topic reaches updatePoll
                        // through TopicLoadListener.
                        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
                        if (forumStatus != null) {
                            new TopicFetcher(forumStatus, thisActivity).fetchTopic(topicId, 0, new TopicLoadListener(thisActivity));
                        }
                    }
                });
    }

    /**
     * Holds the activity weakly so a slow fetch does not keep a closed activity alive. A topic
     * arriving after the activity is collected is dropped.
     */
    public static class TopicLoadListener implements TopicFetcher.FetchTopicCallback {
        public WeakReference<ThreadPollActivity> activityRef;

        public TopicLoadListener(ThreadPollActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTopicLoaded(Topic topic, String responseData) {
            if (activityRef != null && activityRef.get() != null)
                updatePoll(activityRef.get(), topic);
        }

        @Override
        public void onLoadFailed(boolean isLogin, String resultText, String errorMessage) {
            if (activityRef != null && activityRef.get() == null) {

            }
        }
    }

    /**
     * A topic without a poll changes nothing. Otherwise the new poll replaces the field and is
     * handed to the adapter, the list is redrawn, and the menu is rebuilt so Submit matches the
     * new adapter state.
     */
    public static void updatePoll(ThreadPollActivity activity, Topic topic) {
        if (topic.getPoll() != null) {
            activity.poll = topic.getPoll();
            activity.adapter.setPoll(activity.poll);
            activity.adapter.notifyDataSetChanged();
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Null or empty messages are dropped rather than shown as blank toasts.
     */
    public static void showMessage(ThreadPollActivity activity, String message) {
        if (StringUtils.isNotEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Submit appears only for an open poll that is still running or already voted on, and then
        // only when it is multi-choice or revotable. For example, an open, running single-choice
        // poll without revoting gets no Submit and votes on the pick.
        if (adapter.isOpen && (adapter.hasVoted || !adapter.isEnded)) {
            if (adapter.isMultiChoice || adapter.isRevotable) { // add submit menu
                // Item id 0 is what onOptionsItemSelected treats as Submit.
                final MenuItem submitItem = menu.add(0, 0, 0, getString(R.string.submit));
                // An item with an action view does not route taps to onOptionsItemSelected, so
                // this TextView's click listener forwards them with the item.
                TextView footerView = new TextView(thisActivity);
                footerView.setText(getString(R.string.submit));
                footerView.setTextColor(DarkThemeResources.Holder.INSTANCE.getTextColor(context));
                footerView.setTextSize(18);
                footerView.setPadding(0, 0, 50, 0);
                footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(submitItem);
                    }
                });
                submitItem.setActionView(footerView);
                submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                return super.onCreateOptionsMenu(menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is Submit. super still runs for every item, including Submit after vote().
        if (item.getItemId() == 0) {
            vote();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the picked options as the user's vote: Submit, or the pick itself where there is no Submit. */
    public void vote() {
            // Calls repeated within the 3000 window given to UiHelper.isRepeatedClick are ignored,
            // so a double tap sends one vote.
            if (UiHelper.isRepeatedClick(3000)) return;
            // selectedOptions holds adapter positions. Each is mapped through getItem to its
            // VoteOption id, so those positions must hold VoteOption items.
            List<Integer> selectedOption = adapter.selectedOptions;
            List<String> optionsIdList = new ArrayList<>();

            if (AppUtils.isEmpty(selectedOption)) {
                ToastUtil.show(getString(R.string.poll_option_select_empty));
            } else {
                for (int index : selectedOption) {
                    VoteOption option = (VoteOption) adapter.getItem(index);
                    optionsIdList.add(option.getId());
                }

                // A non-null list means the user has already voted. Without revoting, the vote
                // stops with a message. If the new ids equal the old ones as sets (each list
                // contains the other, e.g. [a,b] against [b,a]), success is shown and no request
                // is sent.
                if (poll.getMyVotesList() != null) {
                    if (!canRevote) {
                        ToastUtil.show(getString(R.string.poll_cannot_revote));
                        return;
                    }
                    if (poll.getMyVotesList().containsAll(optionsIdList) &&
                            optionsIdList.containsAll(poll.getMyVotesList())) {
                        ToastUtil.show(getString(R.string.poll_success));
                        return;
                    }
                }

                // VoteCallback receives the same ids and the error listener. The engine's vote
                // call takes the topic id first, then the id list.
                VoteAction voteAction = new VoteAction(forumStatus, this);
                String voteTopicId = this.topicId;
                VoteErrorListener errorListener = new VoteErrorListener(this);
                TapatalkEngine engine = new TapatalkEngine(new VoteCallback(voteAction, optionsIdList, errorListener),
                        voteAction.forumStatus, voteAction.context, null);
                ArrayList<Object> params = new ArrayList<>();
                params.add(voteTopicId);
                params.add(optionsIdList);
                engine.call("vote", params);
            }
    }

    /**
     * Weak like TopicLoadListener: messages for a collected activity are dropped instead of
     * toasted.
     */
    public static class VoteErrorListener implements VoteAction.ResultListener {
        public WeakReference<ThreadPollActivity> activityRef;

        public VoteErrorListener(ThreadPollActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessage(String message) {
            if (activityRef != null && activityRef.get() != null) {
                showMessage(activityRef.get(), message);
            }
        }
    }
}
