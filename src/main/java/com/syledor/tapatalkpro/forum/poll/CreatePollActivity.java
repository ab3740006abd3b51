/*
 * Collects a poll's subject, its option texts and a run length, and on save writes them to the
 * "poll_draft" SharedPreferences with "submit" set to true, then finishes with RESULT_OK. The
 * caller gets the poll data from those preferences, not from result extras. onCreate first makes
 * sure a ForumStatus exists, loading it if needed, and only then does initViews find the views,
 * wire listeners, add two empty options, and restore a draft or offer to reuse one. The options
 * list mirrors the order of rows in optionsContainer, because each row's text listener writes into
 * the list at that row's current index. Back and home both go through confirmExit, which leaves,
 * discards the draft, or saves it with "submit" set to false.
 */
package com.syledor.tapatalkpro.forum.poll;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.util.TkRxException;

import app.client.base.ForumActivity;
import app.client.feature.forum.poll.AddOptionClickListener;
import app.client.feature.forum.poll.CancelDeleteClickListener;
import app.client.feature.forum.poll.DeleteOptionClickListener;
import app.client.feature.forum.poll.PollDraftStore;
import app.client.feature.forum.poll.PollLengthClickListener;
import app.client.feature.forum.poll.SkipDraftClickListener;
import app.client.feature.forum.poll.SubjectTextAction;
import app.client.feature.forum.poll.UseDraftClickListener;
import core.shared.common.helper.AppUtils;
import core.base.common.util.DarkThemeResources;
import app.common.lib.util.ListUtils;
import lib.common.base.util.StringUtils;
import app.common.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreatePollActivity extends ForumActivity {

    public EditText subjectEdit;
    public View addOptionButton;
    public View runPollForButton;
    public TextView pollTimeView, pollTipView;
    /**
     * Entry i holds the text of child row i in optionsContainer; addOption and the per-row text
     * listener keep the two aligned.
     */
    public List<String> options = new ArrayList<String>();
    public String[] expirationTimes;
    /**
     * -1 means no run length is chosen yet and blocks saving; loadDraft shows 0 with the
     * ban_user_ban_times text and a positive value as a number of days.
     */
    public int timeLength = -1;
    public PollDraftStore draftStore;
    public LinearLayout optionsContainer;
    /**
     * Self reference used as the Context inside the anonymous listeners.
     */
    public CreatePollActivity pollActivity;
    public int pendingValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpoll);
        pollActivity = this;
        setToolbar(findViewById(R.id.toolbar));
        // Views are built only after the status arrives in onNext. An error closes the screen with
        // RESULT_CANCELED and a toast: a TkRxException's message, else the network error.
        if (forumStatus == null && tapatalkForum != null) {
            loadForumStatus(tapatalkForum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                if (e instanceof TkRxException) {
                                    TkRxException exception = (TkRxException) e;
                                    Toast.makeText(pollActivity, exception.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(pollActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            } catch (Exception e1) {

                            }

                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            initViews();

                        }
                    });


        } else if (forumStatus != null) {
            // The status is already present, so the forum is taken from it and the form is built
            // at once.
            tapatalkForum = forumStatus.tapatalkForum;

            initViews();
        } else {
            // With neither a status nor a forum to load one from, the screen cannot work and
            // closes as cancelled.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        String menuString = getString(R.string.dlg_save_button);
        // Item id 0 is what onOptionsItemSelected treats as the save action.
        item = menu.add(Menu.NONE, 0, Menu.NONE, menuString);
        TextView saveButton = new TextView(pollActivity);
        saveButton.setText(getString(R.string.dlg_save_button));
        saveButton.setTextColor(DarkThemeResources.Holder.INSTANCE.getTextColor(baseActivity));
        saveButton.setTextSize(18);
        saveButton.setPadding(50, 0, 50, 0);
        saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                .WRAP_CONTENT));
        final MenuItem finalItem = item;
        // A custom action view takes the place of the item's normal click handling, so its clicks
        // are passed on by hand to onOptionsItemSelected.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(finalItem);
            }
        });
        item.setActionView(saveButton);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    public final void initViews() {
        subjectEdit = (EditText) findViewById(R.id.poll_subject);
        addOptionButton = findViewById(R.id.add_option);
        runPollForButton = findViewById(R.id.run_poll_for);
        pollTimeView = (TextView) findViewById(R.id.poll_time_for);
        pollTipView = (TextView) findViewById(R.id.poll_tip);
        optionsContainer = (LinearLayout) findViewById(R.id.options_container);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.poll));
        }
        // Needs forumStatus to be non-null, so initViews may run only after the status is known;
        // the draft store is tied to this forum's id.
        draftStore = new PollDraftStore(this, forumStatus.getId());
        expirationTimes = getResources().getStringArray(R.array.expiration_time);
        RxTextView.textChanges(subjectEdit).subscribe(new SubjectTextAction(this));
        // The tip shows the forum's maximum number of poll options.
        pollTipView.setText(String.format(getString(R.string.poll_disc), forumStatus.getMaxPollOptions()));
        addOptionButton.setOnClickListener(new AddOptionClickListener(this));
        runPollForButton.setOnClickListener(new PollLengthClickListener(this));
        // start with two empty options
        for (int i = 0; i < 2; i++) {
            addOption("");
        }
        // A stored draft replaces the two empty rows. Otherwise, if the preferences still hold a
        // "submit" key, the user is asked whether to reuse that earlier content.
        if (draftStore.hasDraft()) {
            loadDraft();
        } else if (draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).contains("submit")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.darft_message));
            builder.setPositiveButton(getString(R.string.draft_confirm_dialog), new UseDraftClickListener(this));
            builder.setNegativeButton(getString(R.string.draft_not_use_dialog), new SkipDraftClickListener(this));

            builder.create().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        } else if (item.getItemId() == 0 && subjectEdit != null) {
            if (StringUtils.isEmpty(subjectEdit.getText().toString())) {
                ToastUtil.show(getString(R.string.poll_subject_empty));
                return true;
            }

            // The checks run in this order and the first failure shows a toast and stops: subject,
            // each option's text, at least two options, run length. For example, ["Yes", ""] fails
            // on the empty option before the count is checked, while ["Yes"] passes that check and
            // fails the two-option minimum.
            for (int i = 0; i < options.size(); i++) {
                if (StringUtils.isEmpty(options.get(i))) {
                    ToastUtil.show(getString(R.string.poll_option_text_empty));
                    return true;
                }
            }

            if (options.size() < 2) {
                ToastUtil.show(getString(R.string.poll_option_min));
                return true;
            }

            if (timeLength == -1) {
                ToastUtil.show(getString(R.string.poll_option_length));
                return true;
            }

            // true marks the stored draft as submitted; the screen then returns RESULT_OK.
            saveDraft(true);
            setResult(Activity.RESULT_OK);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the screen: it leaves at once when nothing was entered, and otherwise offers to
     * discard, cancel or save a draft.
     */
    public final void confirmExit() {
        // Before the form is built (status still loading) there is nothing to keep.
        if (subjectEdit == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        boolean isEmpty = true;

        // The subject is trimmed but the options are not. Subject "  " with options ["", ""]
        // counts as empty, while an option of " " does not.
        if (!StringUtils.isEmpty(subjectEdit.getText().toString().trim()))
            isEmpty = false;
        for (String str : options) {
            if (!StringUtils.isEmpty(str))
                isEmpty = false;
        }

        if (isEmpty) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.discard_poll_message));
            builder.setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding also wipes any draft stored earlier.
                    draftStore.clear();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
            builder.setNegativeButton(pollActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setNeutralButton(getString(R.string.save_draft), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // false keeps the content as an unsubmitted draft.
                    saveDraft(false);
                    setResult(Activity.RESULT_CANCELED);
                    finish();

                }
            });

            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }

    /**
     * Writes the keys forumId, submit, subject, item_size and time_length, plus item_0 through
     * item_(n-1) for n options. Nothing is written before the form is built.
     */
    public final void saveDraft(boolean submit) {
        if (subjectEdit != null) {
            String subject = subjectEdit.getText().toString();
            // only keep a draft when there is something to keep
            if (!StringUtils.isEmpty(subject) || !AppUtils.isEmpty(options)) {
                SharedPreferences.Editor editor = draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).edit();
                editor.putInt("forumId", draftStore.forumId);
                editor.putBoolean("submit", submit);
                editor.putString("subject", subject);
                editor.putInt("item_size", options.size());
                editor.putInt("time_length", timeLength);
                for (int i = 0; i < options.size(); i++) {
                    editor.putString("item_" + i, options.get(i));
                }
                // apply saves to memory right away and writes to disk in the background, so the
                // caller can read the values as soon as the screen has finished.
                editor.apply();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the keyboard is hidden first.
        AppUtils.hideKeyboard(pollActivity);
        super.finish();
    }

    /**
     * Inflates one option row, appends it after the existing rows, adds its text to options, and
     * moves focus to its field.
     */
    public final void addOption(String text) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_poll_option_item,
                null);
        final EditText optionText = (EditText) itemView.findViewById(R.id.poll_option_text);
        final ImageView deleteImage = (ImageView) itemView.findViewById(R.id.poll_option_delete);

        // A tap anywhere on the row is sent on as a synthetic touch at the field's position, and
        // the cursor is moved to the end. While the field is GONE the touch is left unhandled.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (optionText.getVisibility() == View.GONE) {
                    return false;
                }

                optionText.setFocusable(true);
                optionText.requestFocus();
                MotionEvent tempEvent = MotionEvent.obtain(0, 0, event.getAction(),
                        optionText.getX(), optionText.getY(), 0);
                optionText.dispatchTouchEvent(tempEvent);
                optionText.setSelection(optionText.getEditableText().length());
                tempEvent.recycle();
                return true;
            }
        });
        deleteImage.setImageDrawable(ListUtils.getThemedDrawable(pollActivity, R.drawable.more_action_icon,
                R.drawable.more_action_icon_dark));
        // The first two rows get a hidden delete icon that still keeps its space, so two options
        // always remain. From the third row on (options.size() of 2 or more) the icon is shown and
        // asks for confirmation.
        if (options.size() < 2) {
            deleteImage.setVisibility(View.INVISIBLE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteOption(CreatePollActivity.this, itemView);
                }
            });
        }
        optionText.setText(text);
        // The hint number is the new row's 1-based position; the third row added shows 3.
        optionText.setHint(getString(R.string.option_num, options.size() + 1));
        RxTextView.textChanges(optionText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                CharSequence text = (CharSequence) o;
                // The index is looked up on every change rather than stored, so it stays right
                // after earlier rows are removed.
                int itemIndex = optionsContainer.indexOfChild(itemView);
                // RxTextView emits the current text as soon as it is subscribed, and the row is
                // not in the container yet at that point. indexOfChild then returns -1, so that
                // first emission is skipped.
                if (itemIndex >= 0) {
                    options.set(itemIndex, text.toString());
                }
            }
        });
        // The view goes in at index options.size() before the text is added to the list, so row i
        // and entry i stay aligned.
        optionsContainer.addView(itemView, options.size());
        options.add(text);
        optionText.setFocusable(true);
        optionText.setFocusableInTouchMode(true);
        optionText.requestFocus();
        optionText.requestFocusFromTouch();
    }

    public final void loadDraft() {
        // The two default empty rows from initViews are removed so that the draft's rows are not
        // added after them.
        optionsContainer.removeAllViews();
        options.clear();
        int forumId = forumStatus.getId();
        subjectEdit.setText(draftStore.getSubject(forumId));
        // Puts the cursor at the end of the restored subject.
        subjectEdit.setSelection(draftStore.getSubject(forumId).length());
        ArrayList list = (ArrayList) draftStore.getOptions(forumId);
        for (int i = 0; i < list.size(); i++) {
            addOption((String) list.get(i));
        }

        timeLength = draftStore.getTimeLength(forumId);
        // Less than 0 hides the run-length label, 0 shows the ban_user_ban_times text, and a
        // positive value shows that many days.
        if (timeLength < 0) {
            pollTimeView.setVisibility(View.GONE);
        } else if (timeLength == 0) {
            pollTimeView.setVisibility(View.VISIBLE);
            pollTimeView.setText(getString(R.string.ban_user_ban_times));
        } else if (timeLength > 0) {
            pollTimeView.setVisibility(View.VISIBLE);
            pollTimeView.setText(getString(R.string.time_style_day, timeLength));
        }

    }

    /**
     * The result arrives in the caller under requestCode.
     */
    public static void startForResult(Activity activity, Integer tapatalkForumId, int requestCode) {

        // Only the forum id is passed on; onCreate loads the status from it when needed.
        Intent intent = new Intent(activity, CreatePollActivity.class);
        intent.putExtra("tapatalk_forum_id", tapatalkForumId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Static so that listeners can call it with the activity. Yes hands the row view to
     * DeleteOptionClickListener, and both button labels are shown in upper case.
     */
    public static void confirmDeleteOption(CreatePollActivity activity, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Delete this option item?");
        builder.setPositiveButton(activity.getString(R.string.yes).toUpperCase(), new DeleteOptionClickListener(activity, view));
        builder.setNegativeButton(activity.getString(R.string.cancel).toUpperCase(), new CancelDeleteClickListener(activity));
        builder.create().show();
    }


}
