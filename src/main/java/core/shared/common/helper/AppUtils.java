/*
 * Static helpers used across the app: preferences, keyboard and size conversion, event posting,
 * network calls whose answers are not handled, carrying account and device parameters, forum
 * parsing and refresh, and Glide image loading. Shared state lives in ForumCache.forums, the forum
 * status store, and one flag that registers the forum icon model with Glide once. refreshForumList
 * and removeForum both change the forum list and then post the account-list update event, so
 * readers reload it.
 */
package core.shared.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.client.core.data.cache.ForumCache;
import app.common.base.prefs.cache.CacheUtil;
import app.shared.core.helper.ForumStatusStore;
import core.base.common.config.AppConfig;
import lib.common.base.account.TapatalkId;
import lib.common.base.util.Event;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import core.image.ForumIconModel;
import com.bumptech.glide.request.RequestListener;
import com.tapatalk.base.model.UserBean;

public class AppUtils {

    /**
     * Every caller shares the private "common_prefs" file through the app-wide context.
     */
    public static SharedPreferences getPrefs() {
        return AppConfig.getInstance().getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The value comes back in pixels for the current display, already scaled from the resource's
     * unit.
     */
    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Only the view holding focus has the window token to hide the keyboard from, so with no
     * focused view nothing is done.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Converts by display density and truncates toward zero. For example, 10 dp at density 2.75
     * gives 27.5, which is returned as 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void postEvent(Event event) {
        EventBus.getDefault().post(event);
    }

    /** Tells the app that the user logged in to a forum. */
    public static void onForumLogin(int forumId) {
        // The event carries the forum id and a success flag, and subscribers on the default
        // EventBus tell it apart by its name.
        Event event = new Event("event_name_get_forum_in_thread_success");
        event.getParams().put("tapatalk_forumid", forumId);
        event.getParams().put("is_success", true);
        postEvent(event);
    }

    public static void postEventName(String name) {
        postEvent(new Event(name));
    }

    /** A POST whose answer nobody waits for. */
    public static void sendRequest(Context context, String url, HashMap<String, Object> params) {
        // Null values are dropped and the rest are sent as their toString(). For example, {"page":
        // 2, "q": null} posts only page=2.
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // The null callback means the server's answer is not handled.
        new OkTkAjaxAction(context).post(url, form, null);
    }

    /** The url with the account's id and token and the device parameters in its query. */
    public static String getSignedUrl(Context context, String url) {
        TapatalkId account = TapatalkId.getInstance();
        // The separator depends on whether the URL already has a query: "a/b" gets "?au_id=…",
        // while "a/b?x=1" gets "&au_id=…". The device parameters always end the query.
        return url + (url.contains("?") ? "&" : "?") + "au_id=" + account.getAuid() + "&token=" + account.getToken()
                + "&" + getDeviceParams();
    }

    /** A GET whose answer nobody waits for; characters a URL cannot carry are escaped first. */
    public static void request(Context context, String url, OkTkAjaxAction.CallBack callBack) {
        try {
            URL parsed = new URL(url);
            url = new URI(parsed.getProtocol(), parsed.getAuthority(), parsed.getPath(), parsed.getQuery(), null).toASCIIString();
        } catch (MalformedURLException | URISyntaxException e) {
            // Sent as given; the failure reaches the callback as a null answer.
        }
        new OkTkAjaxAction(context).request(url, callBack);
    }

    /** The device part of a request's query string. */
    public static String getDeviceParams() {
        // Spaces in the device model become "+", so "Pixel 7" is sent as "Pixel+7". No other
        // character is changed.
        return "device_type=android&device_model=" + Build.MODEL.replace(' ', '+')
                + "&app_version=" + AppConfig.getInstance().versionCode;
    }

    /** The API url with the query every API call carries (so callers go on with "&"). */
    public static String buildUrl(Context context, String url) {
        // This always starts a new query with "?", so the URL passed in must not already have one.
        return url + "?" + getDeviceParams();
    }

    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country wins. With no telephony service, or with an empty SIM code, the
        // default locale's country is used. The result is upper-cased, so "de" becomes "DE".
        String country = telephony == null ? null : telephony.getSimCountryIso();
        return (country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country).toUpperCase(Locale.US);
    }

    /** The password as the account server takes it: its MD5 digest in hex. */
    public static String encodePassword(String password) {
        try {
            // The digest is read as a positive BigInteger and printed as 32 hex digits with
            // leading zeros kept, so a digest that starts with a zero byte still gives 32
            // characters. Java platforms must provide MD5, so the catch only wraps the checked
            // exception.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing id reads as 0 and a missing name as an empty string. user_id, url and icon_url
     * become null when absent.
     */
    public static TapatalkForum parseForum(JSONObject json) {
        TapatalkForum forum = new TapatalkForum();
        forum.id = json.optInt("id");
        forum.name = json.optString("name");
        forum.userId = json.optString("user_id", null);
        forum.url = json.optString("url", null);
        forum.iconUrl = json.optString("icon_url", null);
        return forum;
    }

    /** Reloads the user's forums from the account server; the list's readers hear of it by event. */
    public static void refreshForumList(Context context, boolean force) {
        TapatalkId account = TapatalkId.getInstance();
        // A signed-out user has no token to send, so nothing is requested and the cached list
        // stays as it is.
        if (!account.isLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(account.getAuid()));
        params.put("token", account.getToken());
        new OkTkAjaxAction(context).post("https://sso.forumhub.example/v2/forum_accounts", params, result -> {
            // An answer that is not a JSON object, or that lacks "forums", leaves both the memory
            // list and the saved list untouched.
            JSONArray forums = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("forums") : null;
            if (forums == null) {
                return;
            }
            ArrayList<TapatalkForum> list = new ArrayList<>();
            for (int i = 0; i < forums.length(); i++) {
                list.add(parseForum(forums.optJSONObject(i)));
            }
            // The new list first replaces the shared one in memory, then is saved under the
            // context's cache key. Only after that is the update event posted, so listeners read
            // the new list.
            ForumCache.forums = list;
            CacheUtil.save(CacheUtil.getForumCacheKey(context), list);
            postEventName("eventname_update_account_list");
        });
    }
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    public static void bindVipIcons(UserBean user, ImageView brand, View vipLh, ImageView vip, View vipPlus) {
        // The brand icon shows for any user with a positive account id. Each VIP badge follows its
        // own flag and is hidden with GONE, so it takes no space.
        brand.setVisibility(user.getAuid() > 0 ? View.VISIBLE : View.GONE);
        vip.setVisibility(user.vip ? View.VISIBLE : View.GONE);
        vipPlus.setVisibility(user.vipPlus ? View.VISIBLE : View.GONE);
        vipLh.setVisibility(user.vipLh ? View.VISIBLE : View.GONE);
    }
    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        // The placeholder shows while loading, and Glide.with(imageView) ties the request to the
        // lifecycle of the view's host.
        Glide.with(imageView).load(url).placeholder(placeholder).into(imageView);
    }
    public static void loadResource(Context context, int resId, int placeholder, ImageView imageView) {
        imageView.setImageResource(resId);
    }
    public static void loadImage(String url, ImageView imageView, RequestListener listener) {
        Glide.with(imageView).load(url).listener(listener).into(imageView);
    }
    public static void loadAvatar(int forumId, String fuid, String url, ImageView imageView, int placeholder) {
        // A null or empty URL shows the placeholder directly and starts no Glide request.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholder).into(imageView);
    }

    /** A push switch of the settings pages (default preferences, on unless turned off). */
    public static boolean isNotificationOn(Context context, String key) {
        // A key that was never stored reads as true, so a push switch stays on until the user
        // turns it off.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * Set once the forum icon model is registered, so later calls do not append the loader to
     * Glide's registry again.
     */
    private static boolean iconModelRegistered;

    /** Glide's requests for the context, able to load a ForumIconModel. */
    public static RequestManager imageRequests(Context context) {
        if (!iconModelRegistered) {
            // The registry is Glide's app-wide one, so one registration lets the RequestManager
            // returned for any context load a ForumIconModel.
            ForumIconModel.register(Glide.get(context).getRegistry());
            iconModelRegistered = true;
        }
        return Glide.with(context);
    }

    /** Drops the forum from the user's forums and the forums opened in this run. */
    public static void removeForum(int forumId) {
        if (ForumCache.forums != null) {
            // This removes every cached forum with this id. The status map entry is removed and
            // the event is posted even when the cached list is null.
            ForumCache.forums.removeIf(forum -> forum.getId() == forumId);
        }
        ForumStatusStore.Holder.instance.forumStatusMap.remove(forumId);
        postEventName("eventname_update_account_list");
    }

    /** The file's URI string, by its canonical path. */
    public static String toUriString(Context context, java.io.File file) throws java.io.IOException {
        // The canonical path resolves "." and ".." segments and symbolic links, so two paths to
        // one file give the same string. Resolving it can throw IOException.
        return android.net.Uri.fromFile(file.getCanonicalFile()).toString();
    }
}
