/*
 * Lets a user manage a group: it loads the group's info in the background, fills a list of
 * editable options from the forum model, and offers deleting the group. Tapping an option goes
 * through onOptionItemClick, which stores the option's type in selectedOption. Image options open
 * an action sheet, and the camera or gallery result comes back through onActivityResult into
 * uploadImage. Color and text options open dialogs whose listeners live in separate classes. Image
 * removal and group deletion call GroupService.editGroup on the io scheduler, observe on the main
 * thread, and are bound to the activity lifecycle, updating forumStatus and tapatalkForum only
 * after the server reports success.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import app.client.base.ForumActivity;
import app.client.main.dialog.ActionSheet;
import app.client.main.forum.group.CancelClickListener;
import app.client.main.forum.group.ColorPickerDialog;
import app.client.main.forum.group.ColorSelectListener;
import app.client.main.forum.group.DeleteConfirmListener;
import app.client.main.forum.group.DeleteGroupClickListener;
import app.client.main.forum.group.GroupApi;
import app.client.main.forum.group.GroupInfoSubscriber;
import app.client.main.forum.group.RemoveGroupSubscriber;
import app.client.main.forum.group.ShowProgressAction;
import app.client.main.forum.group.TextInputConfirmListener;
import app.client.main.net.action.GroupService;
import app.client.main.net.info.GroupInfoLoader;
import app.client.main.net.info.GroupInfoOnSubscribe;
import core.shared.common.helper.AppUtils;
import lib.pro.app.util.PermissionDialog;
import app.common.core.api.model.ApiResult;
import app.common.core.file.path.FilePaths;
import app.common.base.theme.ThemeStyle;
import core.base.common.util.DarkThemeResources;
import lib.common.base.util.Event;
import app.common.lib.util.ListUtils;
import app.shared.base.helper.ProgressHelper;
import lib.common.base.util.StringUtils;
import core.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every option view registered in onCreate, so all option taps
 * arrive in onOptionItemClick.
 */
public class ManageGroupActivity extends ForumActivity implements ForumUpdateOption.OnOptionItemClickListener {

    /**
     * Option views keyed by view id and filled in onCreate; refreshOptions and the upload and
     * removal callbacks look views up here by id.
     */
    public SparseArray<ForumUpdateOption> optionViews = new SparseArray<>();

    /**
     * Ids of the option views that onCreate looks up and registers; each must exist in
     * layout_manage_group, because the findViewById results are used without a null check.
     */
    public static final int[] UPDATE_OPTION_IDS = new int[] {
            R.id.update_group_logo,
            R.id.update_group_cover_photo,
            R.id.update_group_primary_color,
            R.id.update_group_name,
            R.id.update_group_desc,
            R.id.update_group_welcome_message
    };

    /**
     * Delete row; onCreate gives it the theme item background and a DeleteGroupClickListener.
     */
    public View deleteView;
    /**
     * Visible until group info arrives; refreshOptions hides it.
     */
    public View loadingView;
    /**
     * Read only in onCreateOptionsMenu, so the delete menu item follows its value at the moment
     * the menu is built.
     */
    public boolean canDelete;

    /**
     * Puts the forum id under the extra key tapatalk_forum_id; a null forumId is stored as a null
     * Integer.
     */
    public static void start(Activity context, Integer forumId) {
        Intent intent = new Intent(context, ManageGroupActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manage_group);
        setToolbar(findViewById(R.id.toolbar));
        // With no forum status there is nothing to manage, so the screen finishes right away.
        if (forumStatus != null) {
            loadingView = findViewById(R.id.loading);
            for (int id : UPDATE_OPTION_IDS) {
                ForumUpdateOption option = findViewById(id);
                option.setOnOptionItemClick(this);
                optionViews.put(id, option);
            }
            deleteView = findViewById(R.id.delete_group);
            deleteView.setBackground(DarkThemeResources.Holder.INSTANCE.getItemBackground(this, false));
            deleteView.setOnClickListener(new DeleteGroupClickListener(this));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.manage_group));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }


            // Created before the info load starts so that the delete and upload paths, which read
            // groupApi, find it set.
            groupApi = new GroupApi(this, forumStatus);

            GroupInfoLoader loader = new GroupInfoLoader(this);
            // Group info is fetched on the io scheduler, delivered on the main thread to
            // GroupInfoSubscriber, and dropped if the lifecycle ends first; BUFFER queues
            // emissions when the subscriber lags instead of losing them.
            Observable.create(
                    new GroupInfoOnSubscribe(
                            loader, forumStatus.getForumId()
                    ),
                    Emitter.BackpressureMode.BUFFER
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new GroupInfoSubscriber(this));

        } else {
            finish();
        }

    }

    /**
     * Set in onCreate only when forumStatus exists; read by the delete dialog and uploadImage.
     */
    public GroupApi groupApi;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canDelete) {
            // Item id 0 marks delete; onOptionsItemSelected matches on that id.
            menu.add(0, 0, 0, R.string.delete_group).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 0 is the delete item added in onCreateOptionsMenu; every item, this one included, still
        // reaches the superclass.
        if (id == 0) {
            showDeleteReasonDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirms deletion and, on the positive button, sends a remove request for the whole group
     * through groupApi's activity and forum status.
     */
    public final void showDeleteReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_group);
        builder.setPositiveButton(R.string.delete_reason_dialog_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupApi api = groupApi;
                // Only success is acted on here: when isLast is true a second confirmation is
                // shown instead of closing; otherwise the screen finishes, the forum is removed
                // locally and the theme holder is told it was deleted.
                GroupApi.RemoveCallback callback = new GroupApi.RemoveCallback() {
                    @Override
                    public void onRemoved(boolean success, boolean isLast, String msg) {
                        if (success) {
                            if (isLast) {
                                showDeleteConfirm(ManageGroupActivity.this);
                            } else {
                                finish();
                                AppUtils.removeForum(forumStatus.getId());
                                ThemeStyle.Holder.INSTANCE.onForumDeleted(ManageGroupActivity.this, tapatalkForum);
                            }
                        }
                    }
                };
                // The progress dialog is shown by ShowProgressAction when the request is
                // subscribed, and is handed to RemoveGroupSubscriber together with the callback.
                ProgressHelper progressHelper = new ProgressHelper(api.activity, R.string.tapatalkid_progressbar);
                // Sends getForumId with the action remove and the target group; the call runs on
                // io and reports on the main thread.
                new GroupService(api.activity).editGroup(api.forumStatus.getForumId(), "remove", "group")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new ShowProgressAction(api, progressHelper))
                        .compose(api.activity.bindToLifecycle())
                        .subscribe(new RemoveGroupSubscriber(api, progressHelper, callback));
            }
        });
        // Cancel needs no code, since the alert dialog dismisses itself when a button is pressed.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Hides the loading view and fills every registered option from the current forum model.
     * SparseArray iterates in ascending key order, but each option is matched by its own id, so
     * the order does not matter.
     */
    private void refreshOptions() {

        loadingView.setVisibility(View.GONE);
        for(int i = 0; i < optionViews.size(); i++) {
            ForumUpdateOption option = optionViews.valueAt(i);
            switch (option.getId()) {
                case R.id.update_group_logo:
                    option.setIcon(tapatalkForum.getIconUrl());
                    break;
                case R.id.update_group_cover_photo:
                    option.setIcon(tapatalkForum.getHeaderImgUrl());
                    break;
                case R.id.update_group_primary_color:
                    option.setIconBackgroundColor(
                            DarkThemeResources.Holder.INSTANCE.getPrimaryColor(tapatalkForum)
                    );
                    // The color text is set only when a color string exists, so an empty color
                    // leaves the old description while the swatch still shows the primary color.
                    if (StringUtils.isNotEmpty(forumStatus.tapatalkForum.getColor())) {
                        option.setDescription(forumStatus.tapatalkForum.getColor());
                    }
                    break;
                case R.id.update_group_name:
                    option.setDescription(tapatalkForum.getName());
                    break;
                case R.id.update_group_desc:
                    option.setDescription(tapatalkForum.getDescription());
                    break;
                case R.id.update_group_welcome_message:
                    option.setDescription(tapatalkForum.getWelcomeMessage());
                    break;
            }
        }
    }

    /**
     * Shown after a removal reports isLast; its OK button is handled by DeleteConfirmListener, and
     * it has no cancel button.
     */
    public static void showDeleteConfirm(ManageGroupActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_group);
        builder.setMessage(R.string.delete_group_msg);
        builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(context));
        builder.show();
    }

    /**
     * Public static entry so helper listeners can open the private-flow delete dialog.
     */
    public static void openDeleteReasonDialog(ManageGroupActivity manageGroupActivity) {
        manageGroupActivity.showDeleteReasonDialog();
    }

    /**
     * Public static entry so helper listeners can get the 0..5 type of an option view.
     */
    public static int optionTypeOf(ManageGroupActivity manageGroupActivity, ForumUpdateOption optionView) {
        return manageGroupActivity.getOptionType(optionView);
    }

    /**
     * Asks the server to clear the logo when isLogo is true, or the cover otherwise, sending
     * forumStatus.getId as a string; on success the stored URL and the option icon are blanked.
     */
    public void removeImage (final boolean isLogo) {
        final ProgressHelper progressHelper = new ProgressHelper(this, R.string.tapatalkid_progressbar);
        GroupService groupService = new GroupService(this);
        Observable<ApiResult> removeObservable;
        if (isLogo) {
            removeObservable = groupService.editGroup("" + forumStatus.getId(), "remove", "logo");
        } else {
            removeObservable = groupService.editGroup("" + forumStatus.getId(), "remove", "cover");
        }
        removeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> progressHelper.show())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ApiResult>() {
                    @Override
                    public void onCompleted() {
                        // Dismissal is wrapped because the dialog may already be detached.
                        try {
                            progressHelper.dialog.dismiss();
                        } catch (Exception e) {
                            // the dialog may already be gone
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            progressHelper.dialog.dismiss();
                        } catch (Exception e1) {
                            // the dialog may already be gone
                        }
                        // Any stream error is reported as a network error after the progress
                        // dialog closes.
                        ToastUtil.show(ManageGroupActivity.this, ManageGroupActivity.this.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        // A null result is treated as a network error, and success false shows the
                        // server's message. Success clears the URL with an empty string on both
                        // the model and the option view, then the theme holder receives the
                        // updated forum.
                        if (apiResult != null) {
                            if (apiResult.success) {
                                if (isLogo) {
                                    forumStatus.tapatalkForum.setIconUrl("");
                                    optionViews.get(R.id.update_group_logo).setIcon("");
                                } else {
                                    forumStatus.tapatalkForum.setHeaderImgUrl("");
                                    optionViews.get(R.id.update_group_cover_photo).setIcon("");
                                }
                                ThemeStyle.Holder.INSTANCE.updateForum(forumStatus.tapatalkForum);
                                ToastUtil.show(ManageGroupActivity.this, R.string.removed);
                            } else {
                                ToastUtil.show(ManageGroupActivity.this, apiResult.message);
                            }
                        } else {
                            ToastUtil.show(ManageGroupActivity.this, ManageGroupActivity.this.getString(R.string.network_error));
                        }
                    }
                });
    }

    public final void showImageOptions(final boolean isLogo) {
        // Without network the method returns silently and no sheet is shown.
        if (!ListUtils.hasNetwork(ManageGroupActivity.this)) {
            return;
        }

        // Both removal callbacks are built up front, but only the one matching isLogo is put in
        // the sheet's callbacks map.
        final ActionSheet.ItemCallback removeLogo = new ActionSheet.ItemCallback() {
            @Override
            public void onAction() {
                removeImage(true);
            }
        };

        final ActionSheet.ItemCallback removeCover = new ActionSheet.ItemCallback() {
            @Override
            public void onAction() {
                removeImage(false);
            }
        };


        ActionSheet actionSheet = new ActionSheet(ManageGroupActivity.this, 1);

        // results arrive in onActivityResult
        actionSheet.cameraRequestCode = 1012;
        // onActivityResult groups 1012 with 1011 as camera and 1022 with 1021 as gallery, so these
        // codes lead to uploadImage.
        actionSheet.galleryRequestCode = 1022;


        if (isLogo) {
            // Remove is offered for the logo only when an icon URL exists and it is not the
            // default icon; for the cover a non-empty header URL is enough.
            if (StringUtils.isNotEmpty(forumStatus.tapatalkForum.getIconUrl()) && !forumStatus.tapatalkForum.isDefaultIcon()) {
                actionSheet.setActions(new String[]{
                        "action_camera_photo",
                        "action_gallery",
                        "action_remove_logo"
                });

                // The callbacks map ties the action key to its handler, so picking the remove
                // entry runs removeImage.
                actionSheet.callbacks.put("action_remove_logo", removeLogo);
            } else {
                actionSheet.setActions(new String[] {"action_camera_photo", "action_gallery"});
            }
            actionSheet.show();
        } else {
            if (StringUtils.isNotEmpty(forumStatus.tapatalkForum.getHeaderImgUrl())) {
                actionSheet.setActions(new String[]{
                    "action_camera_photo",
                    "action_gallery", "action_remove_cover"
                });

                actionSheet.callbacks.put("action_remove_cover", removeCover);
            } else {
                actionSheet.setActions(new String[] {"action_camera_photo", "action_gallery"});
            }
            actionSheet.show();
        }
    }

    /**
     * The chosen image goes to uploadImage with selectedOption, which onOptionItemClick set before
     * the sheet opened, so one path serves both logo and cover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        switch (requestCode) {
            // camera
            case 1011:
            case 1012:
                // A cancelled capture leaves nothing to upload.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Camera output is read from the fixed camera path; if converting it to a uri
                // string throws, uri stays null and uploadImage shows the upload failure toast.
                File tmpFile = new File(FilePaths.getCameraImagePath(this));
                try {
                    uri = Uri.parse(AppUtils.toUriString(this, tmpFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(uri, selectedOption);
                break;
            // gallery
            case 1021:
            case 1022:
                // Gallery results are used whenever an image extra is present; resultCode is not
                // checked here, and a missing extra means no upload.
                if (data != null) {
                    if (data.getSerializableExtra("image") != null) {
                        Image image = (Image) data.getSerializableExtra("image");
                        uri = Uri.fromFile(new File(image.getPath()));
                        uploadImage(uri, selectedOption);
                    }
                }
                break;
        }
    }

    /**
     * Maps option ids to 0..5 in UPDATE_OPTION_IDS order; uploadImage relies on 0 meaning logo and
     * 1 meaning cover, and an unknown id also yields 0.
     */
    public final int getOptionType(ForumUpdateOption optionView) {
        switch (optionView.getId()) {
            case R.id.update_group_logo:
                return 0;
            case R.id.update_group_cover_photo:
                return 1;
            case R.id.update_group_primary_color:
                return 2;
            case R.id.update_group_name:
                return 3;
            case R.id.update_group_desc:
                return 4;
            case R.id.update_group_welcome_message:
                return 5;
        }
        return 0;
    }

    /**
     * A null uri shows an upload failure toast. Type 0 uploads a logo and type 1 a cover, each
     * passed to GroupApi.ImageType.fromValue; any other type does nothing.
     */
    public final void uploadImage(Uri uri, final int type) {
        if (uri == null) {
            ToastUtil.show(this, getString(R.string.NewPostAdapter_upload_fail));
        } else {
            if (type == 0) {
                groupApi.uploadImage(uri, GroupApi.ImageType.fromValue(type),
                        new GroupApi.UploadCallback() {
                            @Override
                            public void onUploaded(boolean success, String url) {
                                // For type 0 the view id resolves to update_group_logo, the icon
                                // URL is stored, the theme holder gets the forum, and an
                                // update_forum_icon event carries forumid and the new URL. On
                                // failure the url argument is shown as the toast text.
                                if (success) {
                                    int viewId = type == 0 ? R.id.update_group_logo : R.id.update_group_cover_photo;
                                    optionViews.get(viewId).setIcon(url);
                                    if (type == 0) {
                                        tapatalkForum.setIconUrl(url);
                                        ThemeStyle.Holder.INSTANCE.updateForum(tapatalkForum);
                                        int forumId = forumStatus.getId();
                                        Event event = new Event("update_forum_icon");
                                        event.getParams().put("forumid", forumId);
                                        event.getParams().put("param_forum_update_content", url);
                                        AppUtils.postEvent(event);
                                    } else {
                                        tapatalkForum.setHeaderImgUrl(url);
                                        ThemeStyle.Holder.INSTANCE.updateForum(tapatalkForum);
                                        int forumId = forumStatus.getId();
                                        Event event = new Event("update_forum_background");
                                        event.getParams().put("forumid", forumId);
                                        event.getParams().put("param_forum_update_content", url);
                                        AppUtils.postEvent(event);
                                    }
                                } else {
                                    ToastUtil.show(ManageGroupActivity.this, url);
                                }
                            }
                        }
                );
            } else if (type == 1) {
                groupApi.uploadImage(uri, GroupApi.ImageType.fromValue(type),
                        new GroupApi.UploadCallback() {
                            @Override
                            public void onUploaded(boolean success, String url) {
                                // Same handling as the logo branch: with type 1 the view id
                                // resolves to update_group_cover_photo, the header URL is stored
                                // and the event is update_forum_background.
                                if (success) {
                                    int viewId = type == 0 ? R.id.update_group_logo : R.id.update_group_cover_photo;
                                    optionViews.get(viewId).setIcon(url);
                                    if (type == 0) {
                                        tapatalkForum.setIconUrl(url);
                                        ThemeStyle.Holder.INSTANCE.updateForum(tapatalkForum);
                                        int forumId = forumStatus.getId();
                                        Event event = new Event("update_forum_icon");
                                        event.getParams().put("forumid", forumId);
                                        event.getParams().put("param_forum_update_content", url);
                                        AppUtils.postEvent(event);
                                    } else {
                                        tapatalkForum.setHeaderImgUrl(url);
                                        ThemeStyle.Holder.INSTANCE.updateForum(tapatalkForum);
                                        int forumId = forumStatus.getId();
                                        Event event = new Event("update_forum_background");
                                        event.getParams().put("forumid", forumId);
                                        event.getParams().put("param_forum_update_content", url);
                                        AppUtils.postEvent(event);
                                    }
                                } else {
                                    ToastUtil.show(ManageGroupActivity.this, url);
                                }
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // camera permission request
            case 2:
                // A denied first result shows PermissionDialog. A grant, or an empty result array,
                // reopens the image sheet for the logo when selectedOption is 0 and for the cover
                // otherwise.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog dialog = new PermissionDialog(this, 2);
                    dialog.show();
                } else {
                    showImageOptions(selectedOption == 0);
                }
                break;
        }

    }


    /**
     * Type of the last tapped option from getOptionType, read by onActivityResult and
     * onRequestPermissionsResult after the user returns.
     */
    public int selectedOption;

    @Override
    public void onOptionItemClick(final ForumUpdateOption optionView) {
        int id = optionView.getId();
        // Recorded before branching so later camera, gallery or permission results know which
        // image to handle.
        selectedOption = getOptionType(optionView);
        switch (id) {
            case R.id.update_group_logo:
                showImageOptions(true);
                break;
            case R.id.update_group_cover_photo:
                showImageOptions(false);
                break;
            case R.id.update_group_primary_color:
                // The picker opens on the forum's current picker color; ColorSelectListener
                // receives the chosen color and the option view to update.
                new ColorPickerDialog(
                        this,
                        new ColorSelectListener(this, optionView)
                ).show(DarkThemeResources.Holder.INSTANCE.getPickerColor(tapatalkForum), true);
                break;
            default:
                // Name, description and welcome message share one text dialog, prefilled with the
                // option's current description and with the cursor at the end.
                final EditText editText = new EditText(this);
                editText.setText(optionView.getDescription());
                editText.setSelection(editText.getText().toString().length());
                // Caps the field at 180dp so long text scrolls inside the dialog.
                editText.setMaxHeight(AppUtils.dpToPx(this, 180.0F));

                FrameLayout container = new FrameLayout(this);
                container.addView(editText);
                int margin = AppUtils.dpToPx(this, 20.0F);
                // addView gives the EditText FrameLayout params, so the check passes and 20dp
                // start and end margins are applied; the instanceof guard avoids a bad cast for
                // any other params type.
                if (editText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    params.setMarginStart(margin);
                    params.setMarginEnd(margin);
                    editText.setLayoutParams(params);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = optionView.getTitle();
                builder.setTitle(title).setView(container);
                // TextInputConfirmListener gets the option and the EditText to read the new text
                // on OK; CancelClickListener handles cancel.
                builder.setPositiveButton(R.string.ok, new TextInputConfirmListener(this, optionView, editText));
                builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
                builder.show();
        }

    }

    /**
     * Public static entry giving callers outside this class access to the private refreshOptions.
     */
    public static void refreshOptions(ManageGroupActivity context) {
        context.refreshOptions();
    }
}
