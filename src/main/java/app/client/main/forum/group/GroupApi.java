/*
 * Wraps a group admin's two kinds of server call for one forum. An image upload reads the whole
 * file, base64-encodes it into a form and posts it, while a field update goes through GroupService
 * as an observable. Both show a progress dialog while the request runs and dismiss it on the
 * answer. Results reach the caller through callbacks, so the caller applies its own changes only
 * after a success.
 */
package app.client.main.forum.group;

import android.net.Uri;
import android.util.Base64;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.client.base.ForumActivity;
import app.client.main.net.action.GroupService;
import app.common.core.api.model.ApiResult;
import app.shared.base.helper.ProgressHelper;
import core.util.ToastUtil;
import lib.common.base.account.TapatalkId;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/** The admin's changes to a group: its images go to the upload server, its fields to the account server. */
public class GroupApi {
    public final ForumActivity activity;
    public final ForumStatus forumStatus;

    public interface RemoveCallback {
        /**
         * isLast tells whether the removed group was the admin's last one.
         */
        void onRemoved(boolean success, boolean isLast, String msg);
    }

    /** success with the image's URL, else the message to show. */
    public interface UploadCallback {
        void onUploaded(boolean success, String url);
    }

    public enum ImageType {
        LOGO, COVER;

        public static ImageType fromValue(int value) {
            // The value is an ordinal: 0 gives LOGO and 1 gives COVER, while any other value
            // throws ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }

    public GroupApi(ForumActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** Uploads the image as the group's logo or cover, which the server then shows. */
    public void uploadImage(Uri uri, ImageType type, UploadCallback callback) {
        HashMap<String, String> form = new HashMap<>();
        // The whole image is read into memory before anything is sent. A null stream or any read
        // error goes to the upload-fail callback, and no request is made.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the base64 text on one line, with no line breaks inserted.
            form.put("content", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (IOException | RuntimeException e) {
            callback.onUploaded(false, activity.getString(R.string.NewPostAdapter_upload_fail));
            return;
        }
        form.put("fid", forumStatus.getForumId());
        form.put("type", type == ImageType.LOGO ? "logo" : "cover");
        // getLastPathSegment gives null for a URI with no path segments.
        form.put("file_name", uri.getLastPathSegment());
        // The signed-in account's id and token authenticate the upload.
        form.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
        form.put("token", TapatalkId.getInstance().getToken());
        ProgressHelper progress = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
        progress.show();
        new OkTkAjaxAction(activity).post("https://uploads.forumhub.example/v1/group_image", form, result -> {
            // The dialog is dismissed first, so it closes on every answer, good or bad.
            progress.dialog.dismiss();
            if (!(result instanceof JSONObject)) {
                callback.onUploaded(false, activity.getString(R.string.network_error));
                return;
            }
            ApiResult answer = ApiResult.from((JSONObject) result);
            // The second argument is data.url on success and the server's message on failure, so
            // callers must read it by the flag.
            callback.onUploaded(answer.success, answer.success ? answer.data.optString("url") : answer.message);
        });
    }

    /** Saves a field of the group; onSaved runs once the server has it, else its message is shown. */
    public void update(String field, String value, Action0 onSaved) {
        // The dialog is created here but shown only when the observable is subscribed, through
        // ShowProgressAction.
        ProgressHelper progress = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
        // observeOn moves the result to the main thread, so the toast, the dialog and onSaved's
        // view changes run there.
        new GroupService(activity).editGroup(forumStatus.getForumId(), "update", field, value)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new ShowProgressAction(this, progress))
                .compose(activity.bindToLifecycle())
                .subscribe(result -> {
                    progress.dialog.dismiss();
                    // A null result means no JSON came back from the request.
                    if (result != null && result.success) {
                        onSaved.call();
                    } else {
                        ToastUtil.show(activity, result == null ? activity.getString(R.string.network_error) : result.message);
                    }
                }, error -> progress.dialog.dismiss());
    }
}
