/*
 * Lets the user search a forum's members to add to a group message or a conversation invite, with
 * a member-list fragment shown under a search box. launch and its two helpers put the forum id, an
 * origin tag, user and exclusion lists, a conversation and a tracking value into the intent.
 * onCreate opens the search at once when a forum status is already present. Otherwise it shows a
 * loader, loads the forum and then its status off the main thread, and lets ForumReadySubscriber
 * open the search once the forum is prepared. Results of started activities are passed on to the
 * fragment.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.model.UserBean;
import com.tapatalk.base.util.TkRxException;

import app.client.base.ForumActivity;
import app.client.feature.theme.BackgroundStyler;
import app.shared.base.helper.DarkThemeResources;
import core.base.common.util.ThemeHelper;
import core.shared.common.helper.AppUtils;
import core.util.ToastUtil;
import shared.app.core.forum.search.ForumReadySubscriber;
import shared.app.core.forum.search.SearchKeyListener;
import shared.app.core.forum.search.SearchTextSubscriber;
import shared.app.core.forum.search.SelectMemberFragment;


import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupSelectMemberToMessageActivity extends ForumActivity {

    public Toolbar mToolbar;
    public EditText searchEditText;
    public View clearButton;
    public SelectMemberFragment memberFragment;
    public View loadingView;

    /**
     * Writes forumStatus on the given activity and returns the same status, so the call can sit
     * inside an expression. onNext calls it once the status has loaded.
     */
    public static ForumStatus setForumStatus(GroupSelectMemberToMessageActivity activity, ForumStatus status) {
        activity.forumStatus = status;
        return status;
    }

    /**
     * Does the same assignment as setForumStatus: it replaces the activity's forumStatus and
     * returns the argument unchanged.
     */
    public static ForumStatus updateForumStatus(GroupSelectMemberToMessageActivity activity, ForumStatus status) {
        activity.forumStatus = status;
        return status;
    }

    /**
     * Binds the toolbar and sets up the clear icon. It runs from onCreate's loaded path, and a
     * second call replaces the click listener rather than adding another.
     */
    public final void setupToolbar() {
        setToolbar(this.mToolbar);
        clearButton.setBackground(DarkThemeResources.Holder.instance.getDrawable(this, R.drawable.explore_search_deleteicon));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once setupSearch has subscribed, clearing the text also sends an empty string
                // down the debounced text stream.
                searchEditText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the loader, shows and themes the search box, adds the member fragment and subscribes
     * to text changes. It reads tapatalkForum for the hint, so it runs only once the forum is
     * known: directly from onCreate when a status exists, otherwise after the loaded forum is
     * prepared.
     */
    public final void setupSearch() {
        loadingView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setHint(getString(R.string.group_search_member_in, tapatalkForum.getName()));
        Runnable focusTask = new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                AppUtils.showKeyboard(GroupSelectMemberToMessageActivity.this, searchEditText);
            }
        };
        // Focus and keyboard are requested 500 ms after setup, not immediately; the view holds the
        // task until it runs.
        searchEditText.postDelayed(focusTask, 500L);
        // The dark gray hint is used only when the forum is themed and the app is in dark mode.
        // Every other combination gets the standard search hint color.
        if (DarkThemeResources.Holder.instance.isForumThemed(tapatalkForum) && ThemeHelper.isDarkMode(this)) {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_6e));
        }
        else {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.forum_search_hint_text_color));
        }
        searchEditText.setTextColor(DarkThemeResources.Holder.instance.getTextColor(this));
        memberFragment = new SelectMemberFragment();
        Bundle bundle = new Bundle();
        // The fragment's arguments copy the extras under the same keys that launch writes. A
        // missing trackevent_value falls back to 102, the value both start helpers pass.
        bundle.putString("origin", getIntent().getStringExtra("origin"));
        bundle.putSerializable("user_list", getIntent().getSerializableExtra("user_list"));
        bundle.putStringArrayList("exclude_name_list", getIntent().getStringArrayListExtra("exclude_name_list"));
        bundle.putSerializable("conversation_bean", getIntent().getSerializableExtra("conversation_bean"));
        bundle.putInt("trackevent_value", getIntent().getIntExtra("trackevent_value", 102));
        memberFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) {
            throw null;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.content_frame, memberFragment);
        transaction.commit();
        // Text reaches SearchTextSubscriber only after 400 ms without a change. For example,
        // typing "a" then "b" quickly and pausing emits "ab" once, not "a" and "ab".
        // bindToLifecycle ends the subscription along with the activity.
        RxTextView.textChanges(searchEditText)
                .debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new SearchTextSubscriber(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
    }

    @Override
    public void finish() {
        // Hides the keyboard that setupSearch's delayed task opened. This also happens when
        // onError finishes the activity after a failed load.
        super.finish();
        AppUtils.hideKeyboard(this, searchEditText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // memberFragment is set only in setupSearch, so a result that arrives while the forum is
        // still loading goes to the superclass alone.
        if (memberFragment != null) {
            memberFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The background styling is applied before super.onCreate and before the layout is
        // inflated.
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_layout_search_container);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        searchEditText = (EditText) findViewById(R.id.search);
        clearButton = findViewById(R.id.clear);
        loadingView = findViewById(R.id.full_loading);
        setupToolbar();
        // With no status yet, the search box and clear button stay hidden behind the full-screen
        // loader until the chain below delivers a status.
        if (forumStatus == null) {
            loadingView.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            // Resolves the forum from forumId and then its status on the io scheduler, with
            // results delivered on the main thread.
            loadTapatalkForum(forumId)
                    .flatMap(new Func1<TapatalkForum, Observable<ForumStatus>>() {
                        @Override
                        public Observable<ForumStatus> call(TapatalkForum tapatalkForum) {
                            return loadForumStatus(tapatalkForum);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A null error only shows the network toast and leaves the activity
                            // open. A TkRxException shows its own message, any other error the
                            // network toast, and both finish.
                            if (e == null) {
                                ToastUtil.show(GroupSelectMemberToMessageActivity.this, R.string.network_error);
                                return;
                            } else if (e instanceof TkRxException) {
                                ToastUtil.show(GroupSelectMemberToMessageActivity.this, e.getMessage());
                            } else {
                                ToastUtil.show(GroupSelectMemberToMessageActivity.this, R.string.network_error);
                            }
                            finish();
                        }

                        @Override
                        public void onNext(ForumStatus status) {
                            // Stores the status before the toolbar and prepareForum steps, so the
                            // later search setup reads a non-null forumStatus.
                            setForumStatus(GroupSelectMemberToMessageActivity.this, status);
                            setupToolbar();
                            // The ForumReadySubscriber receives the activity, whose search it opens.
                            prepareForum(status.tapatalkForum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle())
                                    .subscribe(new ForumReadySubscriber(GroupSelectMemberToMessageActivity.this));
                        }
                    });
        } else {
            setupSearch();
        }
    }

    /**
     * Runs setupSearch on the given activity from outside the class.
     */
    public static void openSearch(GroupSelectMemberToMessageActivity activity) {
        activity.setupSearch();
    }

    /**
     * Collects the usernames of the conversation's current participants, skipping null names, as
     * the exclusion list. No request code is passed, so launch uses plain startActivity.
     */
    public static void startConversationInvite(Activity context, TapatalkForum forum, Conversation conversation) {
        ArrayList<String> nameList = new ArrayList<>();
        for (Participant paticipant : conversation.getParticipantList()) {
            if (paticipant.getUserName() != null)
                nameList.add(paticipant.getUserName());
        }
        launch(context, forum, "conv_invite", null, nameList, null, conversation, 102);
    }

    /**
     * Opens the picker for a new group message with the given names excluded and expects a result
     * under requestCode.
     */
    public static void startGroupPm(Activity context, TapatalkForum forum, ArrayList<String> nameList, int requestCode) {
        launch(context, forum, "group_pm", null, nameList, requestCode, null, 102);
    }

    /**
     * A null requestCode starts the activity plainly, while any value, including 0, uses
     * startActivityForResult. The tapatalk_forum_id extra is the one the base activity reads the
     * forum from.
     */
    public static void launch(Activity context, TapatalkForum forum, String action, ArrayList<UserBean> userBeanList, ArrayList<String> usernameList, Integer requestCode, Conversation conversation, int analyticsKey) {
        Intent intent = new Intent(context, GroupSelectMemberToMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("origin", action);
        intent.putExtra("user_list", userBeanList);
        intent.putStringArrayListExtra("exclude_name_list", usernameList);
        intent.putExtra("conversation_bean", conversation);
        intent.putExtra("trackevent_value", analyticsKey);
        if (null == requestCode)
            context.startActivity(intent);
        else
            context.startActivityForResult(intent, requestCode);
    }
}
