/*
 * Runs account sign-up, silent join and OAuth connect requests and turns their responses into
 * stored login state. Each request method builds a parameter map from account parameters and
 * stored preferences and attaches a task callback. It then either uploads an avatar along with the
 * map or posts the map as strings in a signed request. Every task callback goes through the static
 * handleSignInResult, which sets the helper's errorMessage and newUser, persists the account,
 * forums, default tab and preference flags, and returns success; the callback then logs and
 * notifies the listener. openAccountEntry and handleProfileSaved handle navigation: an
 * unregistered user is silently joined first and, on success, sent to the account entry screen or
 * back to an inner-login caller.
 */
package app.signin.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.config.TIDSignActionType;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import app.client.core.data.cache.ActivityStack;
import app.client.core.data.cache.ForumCache;
import app.client.core.task.AvatarUploader;
import app.client.core.task.SignInAjaxCallback;
import app.client.core.task.SignInDefaultAvatarCallback;
import app.client.core.task.SignInTask;
import app.client.core.task.SignInUploadCallback;
import app.client.core.task.SignUpAjaxCallback;
import app.client.core.task.SignUpTask;
import app.client.core.task.SignUpUploadCallback;
import app.client.core.task.SilentJoinAjaxCallback;
import app.client.core.task.SilentJoinTask;
import app.client.core.util.TrackUtil;
import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;
import app.common.base.network.model.ApiResponse;
import app.common.base.network.model.RequestParamsBuilder;
import app.common.base.prefs.cache.CacheUtil;
import app.common.base.prefs.settings.NotificationSettings;
import app.common.base.prefs.settings.SessionPrefs;
import lib.common.base.util.Event;
import app.common.base.util.JsonHelper;
import app.common.base.util.LogUtil;
import lib.common.base.util.StringUtils;
import core.util.ToastUtil;
import app.extra.lib.core.data.prefs.UserDataPrefs;
import app.shared.common.helper.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHelper {

    /**
     * Always the application context, taken in the constructor, so a helper kept alive across a
     * request holds no reference to the activity that created it.
     */
    public Context context;
    /**
     * Set by handleSignInResult on success and read by the task callbacks right afterwards. A
     * silent sign-up does not reassign it, so it keeps whatever an earlier result on this helper
     * left (false for a fresh helper).
     */
    public boolean newUser;
    /**
     * Reset to the network-error text at the start of every handleSignInResult and replaced only
     * on failure, so after a success it still holds the network-error text.
     */
    public String errorMessage;

    public SignInHelper(Context applicationContext) {
        this.context = applicationContext.getApplicationContext();
    }


    /**
     * Registers an account from a username, email and encoded password, adding any stored
     * subforums and tags; the listener is called once from the task callback with the parsed
     * outcome.
     */
    public void signUp(String username, String email, String userpw,
                           Uri avatarUri, final SignInListener listener) {
        final TIDSignActionType type = TIDSignActionType.SIGN_UP;
        LogUtil.log("track_account", "Helper - StartAuSignUp", 'd');
        TrackUtil.logEvent("Start Au Sign Up", new String[]{"email", email});
        SignUpTask task = new SignUpTask(context);
        // The callback parses before it logs, because handleSignInResult sets the errorMessage and
        // newUser values that the log step reads.
        SignUpTask.Callback uploadCallback = new SignUpTask.Callback() {

            @Override
            public void onResponse(ApiResponse response) {
                LogUtil.log("track_account", "Helper - StartSignUp - Callback", 'd');
                boolean success = handleSignInResult(SignInHelper.this, response, type);
                logSignInResult(SignInHelper.this, type, success, errorMessage, newUser);
                listener.onResult(success, response);
            }
        };
        // Assigned before any request starts; the upload and ajax callbacks below receive the task
        // itself, not this callback.
        task.callback = uploadCallback;

        RequestParamsBuilder builder = RequestParamsBuilder.create(task.context);
        final HashMap<String, Object> parameters;
        // With an existing account both account-parameter flags are true; without one both are
        // false.
        if (TapatalkId.getInstance().hasAccount()) {
            builder.setAccountParams(true, true);
            parameters = builder.build();
        } else {
            builder.setAccountParams(false, false);
            parameters = builder.build();
        }
        parameters.put("username", username);
        parameters.put("email", email);
        parameters.put("password", AppUtils.encodePassword(userpw));

        // Stored subforums and tags are added only when non-empty, so an empty preference adds no
        // key at all.
        String bookmark = UserDataPrefs.getSubforums();
        if (!StringUtils.isEmpty(bookmark)) {
            parameters.put("subforums", bookmark);
        }

        String tags = UserDataPrefs.getTags();
        if (!StringUtils.isEmpty(tags)) {
            parameters.put("tags", tags);
        }

        String track_wom = "";
        if (!StringUtils.isEmpty(track_wom)) {
            parameters.put("wom_token", track_wom);
        }

        // With an avatar, the Object map goes to the uploader unchanged together with the image;
        // otherwise the map is flattened to strings and posted as a signed form request.
        if (!TrackUtil.isEmpty(avatarUri)) {
            AvatarUploader.getInstance().upload(task.context, "https://sso.forumhub.example/v2/register",
                    parameters, avatarUri, 0, new SignUpUploadCallback(task));
        } else {
            OkTkAjaxAction action = new OkTkAjaxAction(task.context);
            action.signRequest = true;
            SignUpAjaxCallback ajaxCallback = new SignUpAjaxCallback(task);
            HashMap stringParameters = new HashMap<>();
            // Values are converted with toString, so for example an Integer 5 is posted as "5";
            // the posted map holds only String values.
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                try {
                    stringParameters.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries without a value are skipped
                }
            }
            action.post("https://sso.forumhub.example/v2/register", stringParameters, ajaxCallback);
        }
    }

    /**
     * Parses a sign-in response: shows an error toast on failure,
     * stores the account, forum list and login state on success.
     */
    public static boolean handleSignInResult(SignInHelper helper, final ApiResponse result,
                                       final TIDSignActionType action) {
        // success stays false on both failure branches; only the final branch sets it.
        boolean success = false;
        // Preloading the generic network-error text gives the null-response branch its message,
        // and it remains the fallback if building the coded message below throws.
        helper.errorMessage = helper.context.getResources().getString(R.string.network_error);
        // A null result means no response arrived; the user sees the network error and nothing is
        // stored.
        if (result == null) {
            ToastUtil.show(helper.context, helper.errorMessage);
            LogUtil.log("track_account", "Helper - ParseResult - Response is Null", 'w');
            TrackUtil.logEvent("No response - " + action.name(), new String[0]);
        } else if (!result.success) {
            // A server-supplied description is used as is; only when it is empty is a message
            // built from the lower-cased action name, the code and ser.
            String description = result.description;
            if (!StringUtils.isEmpty(description)) {
                helper.errorMessage = description;
            } else {
                try {
                    String ser = result.ser;
                    // Only the last four digits of the code are shown: code 20403 gives 403, while
                    // a negative code stays negative, so -20403 gives -403.
                    int errorCode = result.code % 10000;
                    helper.errorMessage = helper.context.getResources().getString(R.string.tk_api_error_param,
                            action.name().toLowerCase(), String.valueOf(errorCode), ser);
                } catch (Exception e) {
                }

            }
            // The log line uses the raw description and code even when the message shown to the
            // user was built from the code.
            String resultMessage = "Helper - ParseResult - Response is failed, description is " + result.description + ", errorCode="
                    + (result.code % 10000) +", ser="+result.ser;
            LogUtil.log("track_account", resultMessage, 'w');
            TrackUtil.logEvent(resultMessage, new String[0]);
            ToastUtil.show(helper.context, helper.errorMessage);
        } else {
            LogUtil.log("track_account", "Sign Success",'d');
            TapatalkId accountIdentity = TapatalkId.getInstance();
            LogUtil.log("vip", "login to save vip", 'v');

            // The account is saved from result.data first; the JsonHelper built next reads the
            // same object for is_register and target_tab.
            accountIdentity.saveAccount(result.data, true);
            JsonHelper resultHelper = new JsonHelper(result.data);
            // newUser depends on the action: sign-up sets true and sign-in sets false. Facebook or
            // Google connect takes the server's is_register flag and defaults to true when it is
            // absent. Silent sign-up leaves the field unchanged.
            if (action == TIDSignActionType.SIGN_UP) {
                helper.newUser = true;
            } else if (action == TIDSignActionType.SIGN_IN) {
                helper.newUser = false;
            } else if (action == TIDSignActionType.FACEBOOK_CONNECT ||
                    action == TIDSignActionType.GOOGLE_CONNECT) {
                helper.newUser = resultHelper.getBoolean("is_register", true);
            } else if (action == TIDSignActionType.SILENT_SIGNUP) {

            }
            success = true;
            // Only a password sign-in sets check_confirm_userinfo in the user-data preferences.
            if (action == TIDSignActionType.SIGN_IN) {
                UserDataPrefs.getPrefs().edit().putBoolean("check_confirm_userinfo", true).apply();
            }
            // This editor batches the login type, the new-user flag, the sync flag and the two
            // removals; none of these writes is stored until apply near the end of the branch.
            SharedPreferences.Editor editor = PreferenceManager.
                    getDefaultSharedPreferences(helper.context).edit();
            editor.putString("tapatalkid_login_type", action.toString());
            // Sign-up and silent sign-up set the new-user flag even when newUser is false, for
            // example a silent sign-up on a helper whose newUser is still false.
            if (helper.newUser || action == TIDSignActionType.SIGN_UP ||
                    action == TIDSignActionType.SILENT_SIGNUP) {
                editor.putBoolean("newuser_for_tapatalk", true);
            }


            // store forums
            JSONObject data = result.data;
            // The forum cache is touched only when data has a forums key; a key holding an empty
            // or non-array value clears the cached list.
            if (data != null && data.has("forums")) {
                JSONArray forumArray = data.optJSONArray("forums");
                ForumCache forumCache = ForumCache.Holder.instance;
                Context cacheContext = helper.context;
                // The shared static forum list is created on first use, so the add and clear calls
                // below never see null.
                if (ForumCache.forums == null) {
                    ForumCache.forums = new ArrayList<>();
                }
                // Parsed forums are appended to whatever the list already holds, and null entries
                // in the array are skipped.
                if (forumArray != null && forumArray.length() != 0) {
                    for (int i = 0; i < forumArray.length(); i++) {
                        JSONObject forumJson = forumArray.optJSONObject(i);
                        if (forumJson != null) {
                            TapatalkForum forum = AppUtils.parseForum(forumJson);
                            ForumCache.forums.add(forum);
                        }
                    }
                } else {
                    ForumCache.forums.clear();
                }
                JSONObject countJson = new JSONObject();
                try {
                    countJson.put("NumForum", ForumCache.forums.size());
                } catch (JSONException e) {
                }
                // The list is written to the cache under the forum key derived from the helper's
                // context.
                if (cacheContext != null) {
                    CacheUtil.save(CacheUtil.getForumCacheKey(cacheContext), ForumCache.forums);
                }
                new ArrayList<>(ForumCache.forums);
            }

            // target_tab sets the default tab: feed gives tab_feed, notification gives
            // tab_notification, auprofile gives tab_me and follow gives tab_home. A missing or
            // unknown value, such as "chat", also gives tab_feed.
            String targetPage = resultHelper.getString("target_tab", "");
            if ("feed".equals(targetPage)) {
                NotificationSettings.setDefaultTab(helper.context,"tab_feed");
            } else if ("notification".equals(targetPage)) {
                NotificationSettings.setDefaultTab(helper.context,"tab_notification");
            } else if ("auprofile".equals(targetPage)) {
                NotificationSettings.setDefaultTab(helper.context,"tab_me");
            } else if ("follow".equals(targetPage)) {
                NotificationSettings.setDefaultTab(helper.context,"tab_home");
            } else {
                NotificationSettings.setDefaultTab(helper.context,"tab_feed");
            }

            // The sync flag and the two removals below go out in the same apply as the login type
            // and new-user flag.
            editor.putBoolean("should_sync_local_account", true);
            //clear local data
            editor.remove("onboarding_followed_fids");
            editor.remove("register_ttid_times");
            editor.apply();
            // The sign-out marker in notification settings is removed and every session preference
            // is cleared, so no session value from before this login remains.
            NotificationSettings.getPrefs(helper.context).edit().remove("tapatalk_user_sign_out").apply();
            SessionPrefs.getPrefs().edit().clear().apply();
        }

        return success;
    }

    /**
     * Receives the parsed success flag and the raw response, which can be null when no response
     * arrived.
     */
    public interface SignInListener {
        void onResult(boolean success, ApiResponse response);
    }

    public static void logSignInResult(SignInHelper helper, TIDSignActionType action, boolean success, String errorMessage, Boolean newUser) {
        switch (action) {

            case SIGN_UP:
                break;
            case SIGN_IN:
                break;
            case FACEBOOK_CONNECT:
                break;
            case GOOGLE_CONNECT:

                break;
            case SILENT_SIGNUP:

                break;
            default:
                break;
        }

    }

    /**
     * Creates an account without credentials, sending the given channel (or the stored subforums)
     * and any stored followee ids. The result is parsed as SILENT_SIGNUP, and the listener is told
     * if it is not null.
     */
    public void silentJoin(String channel_name, final SignInListener listener) {
        SilentJoinTask task = new SilentJoinTask(context);
        LogUtil.log("track_account", "Helper - StartSilentJoin", 'd');
        SilentJoinTask.Callback uploadCallback = new SilentJoinTask.Callback() {

            @Override
            public void onResponse(ApiResponse response) {
                LogUtil.log("track_account", "Helper - StartSilentJoin - Callback", 'd');
                TIDSignActionType type = TIDSignActionType.SILENT_SIGNUP;
                boolean success = handleSignInResult(SignInHelper.this, response, type);
                logSignInResult(SignInHelper.this, type, success, errorMessage, newUser);
                if (listener != null)
                    listener.onResult(success, response);
            }
        };
        // Without a task context no request is sent and the listener is never called.
        if (task.context != null) {
            task.callback = uploadCallback;
            // Parameters come from HelperUtils.buildParams with both flags false, whether or not
            // an account already exists.
            HashMap<String, Object> parameters = HelperUtils.buildParams(task.context, false, false);
            // An empty channel_name falls back to the stored subforums; openAccountEntry passes
            // null and so sends whatever subforums were saved. If both are empty, no subforums key
            // is sent.
            if (StringUtils.isEmpty(channel_name)) {
                channel_name = UserDataPrefs.getSubforums();
            }
            if (!StringUtils.isEmpty(channel_name)) {
                parameters.put("subforums", channel_name);
            }
            String followeeIds = UserDataPrefs.getPrefs().getString("FOLLOWEE_IDS", "");
            if (!StringUtils.isEmpty(followeeIds)) {
                parameters.put("followee_new", followeeIds);
            }
            OkTkAjaxAction action = new OkTkAjaxAction(task.context);
            action.signRequest = true;
            SilentJoinAjaxCallback ajaxCallback = new SilentJoinAjaxCallback(task);
            HashMap stringParameters = new HashMap<>();
            // parameters is null-checked here, so a null map posts an empty form instead of
            // throwing.
            if (parameters != null) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    try {
                        stringParameters.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        // entries without a value are skipped
                    }
                }
            }
            action.post("https://sso.forumhub.example/v2/silent_register", stringParameters, ajaxCallback);
        }
    }

    /**
     * Connects a Facebook or Google token to an account; any other action returns at once, with no
     * request and no listener call.
     */
    public void oauthSignIn(String token, String email,
                                TIDSignActionType action, String channel_name , Uri avatarUri,
                                boolean isReserve, final SignInListener listener) {
        if (!action.equals(TIDSignActionType.FACEBOOK_CONNECT) &&
                !action.equals(TIDSignActionType.GOOGLE_CONNECT))
            return;
            SignInTask task = new SignInTask(context);
            SignInTask.Callback uploadCallback = new SignInTask.Callback() {
                @Override
                public void onResponse(ApiResponse response) {
                    LogUtil.log("track_account", "Helper - OAuthSignin - Callback", 'd');
                    // The callback captures action, so the same Facebook or Google value drives
                    // both the parsing and the new-user rule in handleSignInResult.
                    boolean success = handleSignInResult(SignInHelper.this, response, action);
                    logSignInResult(SignInHelper.this, action, success, errorMessage, newUser);
                    listener.onResult(success, response);
                }
            };
            LogUtil.log("track_account", "Helper - StartOAuthSignin", 'd');
            TrackUtil.logEvent("Start OAuth Sign", new String[]{"email",
                    email, "action", action.toString()});
            task.callback = uploadCallback;
            String url;
            // Google and Facebook each post to their own connect endpoint; the endpoint is the
            // only difference between their requests.
            if (TIDSignActionType.GOOGLE_CONNECT.equals(action)) {
                url = "https://sso.forumhub.example/v2/google/connect";
            } else {
                if (!TIDSignActionType.FACEBOOK_CONNECT.equals(action)) {
                    return;
                }
                url = "https://sso.forumhub.example/v2/facebook/connect";
            }
            RequestParamsBuilder builder = RequestParamsBuilder.create(task.context);
            if (TapatalkId.getInstance().hasAccount()) {
                builder.setAccountParams(true, true);
            } else {
                builder.setAccountParams(false, false);
            }
            HashMap<String, Object> parameters = builder.build();
            parameters.put("oauth_token", token);
            if (!StringUtils.isEmpty(email)) {
                parameters.put("email", email);
            }
            if (!StringUtils.isEmpty(channel_name)) {
                // channel_name is sent here as the username, not as subforums the way silentJoin
                // sends it.
                parameters.put("username", channel_name);
            }
            String bookmark = UserDataPrefs.getSubforums();
            if (!StringUtils.isEmpty(bookmark)) {
                parameters.put("subforums", bookmark);
            }
            String tags = UserDataPrefs.getTags();
            if (!StringUtils.isEmpty(tags)) {
                parameters.put("tags", tags);
            }
            String track_wom = "";
            if (!StringUtils.isEmpty(track_wom)) {
                parameters.put("wom_token", track_wom);
            }
            // Stored followee ids go out as followee_new, the same key silentJoin uses.
            String followeeIds = UserDataPrefs.getPrefs().getString("FOLLOWEE_IDS", "");
            if (!StringUtils.isEmpty(followeeIds)) {
                parameters.put("followee_new", followeeIds);
            }
            // isReserve takes precedence over avatarUri and uploads the bundled default avatar
            // drawable with no Uri. For example, isReserve true with a picked photo still sends
            // the default; the photo is sent only when isReserve is false.
            if (isReserve) {
                AvatarUploader.getInstance().upload(task.context, url, parameters, null,
                        R.drawable.default_avatar, new SignInDefaultAvatarCallback(task));
            } else if (!TrackUtil.isEmpty(avatarUri)) {
                AvatarUploader.getInstance().upload(task.context, url, parameters, avatarUri,
                        0, new SignInUploadCallback(task));
            } else {
                // With no avatar at all, the map is flattened to strings and posted as a signed
                // request to the chosen endpoint.
                OkTkAjaxAction ajaxAction = new OkTkAjaxAction(task.context);
                ajaxAction.signRequest = true;
                SignInAjaxCallback ajaxCallback = new SignInAjaxCallback(task);
                HashMap stringParameters = new HashMap<>();
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    try {
                        stringParameters.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        // entries without a value are skipped
                    }
                }
                ajaxAction.post(url, stringParameters, ajaxCallback);
            }
    }

    /**
     * Sends the user to the account entry screen, first running a silent join when the shared
     * account is not registered.
     */
    public static void openAccountEntry(final Activity activity) {
        // A registered account skips the network: the entry screen opens with CLEAR_TOP and the
        // tracked activity stack is cleared.
        if (TapatalkId.getInstance().isRegistered()) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            ActivityStack.getInstance().clear();
        } else {
            // The listener dismisses the loading dialog on both outcomes; ResultRedirectCallback
            // runs that listener before it navigates on success.
            final LoadingDialog loading = new LoadingDialog(activity);
            loading.show();
            SignInListener listener = new SignInListener() {
                @Override
                public void onResult(boolean success, ApiResponse response) {
                    loading.dismiss();
                    if(!success) {
                        // No retry dialog is shown on an activity that is finishing, since it can
                        // no longer host a window.
                        if(!activity.isFinishing()) {
                            new AlertDialog.Builder(activity).setTitle(R.string.opps)
                                    .setMessage(R.string.ob_silent_register_network_err_tip)
                                    .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Try again re-runs this whole method. A user who
                                            // became registered in the meantime goes straight to
                                            // the entry screen; otherwise a new silent join starts
                                            // with a fresh loading dialog.
                                            openAccountEntry(activity);
                                        }
                                    })
                                    .create().show();
                        }
                    }
                }
            };

            // A new helper is built for each attempt and keeps only the application context; the
            // null channel makes silentJoin use the stored subforums.
            SignInHelper signInHelper = new SignInHelper(activity);
            signInHelper.silentJoin(null,
                    new ResultRedirectCallback(listener, activity));
        }
    }

    /**
     * Routes the user after a successful save or join, either back to an inner-login caller or on
     * to the account entry screen.
     */
    public static void handleProfileSaved(Activity activity, boolean getUserInfo) {
        // The inner-login flag is read and then removed, so it applies to one call only; a second
        // call takes the entry-screen path.
        boolean isInnerLogin = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("is_inner_login_tapatalk", false);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("is_inner_login_tapatalk").apply();
        if (isInnerLogin) {
            // For an inner login, the caller gets RESULT_FIRST_USER with an empty intent, the
            // stack is cleared and a save-profile success event is posted; no new screen is
            // started here.
            activity.setResult(Activity.RESULT_FIRST_USER, new Intent());
            ActivityStack.getInstance().clear();
            AppUtils.postEvent(new Event("eventname_save_profile_success"));
        } else {
            Intent intent = new Intent(activity,
                    AccountEntryActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromOnboarding", true);
            // getUserInfo is passed unchanged as the skip_get_user_info extra; the success path of
            // openAccountEntry passes false.
            intent.putExtra("skip_get_user_info", getUserInfo);
            activity.startActivity(intent);
            ActivityStack.getInstance().clear();
        }
    }
}
