package core.shared.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.client.core.data.cache.ForumCache;
import core.base.common.config.AppConfig;
import lib.common.base.account.TapatalkId;
import lib.common.base.util.Event;

public class AppUtils {

    public static SharedPreferences getPrefs() {
        return AppConfig.getInstance().getSharedPreferences("common_prefs", 0);
    }

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void postEvent(Event event) {
        EventBus.getDefault().post(event);
    }

    public static void postEventName(String name) {
        postEvent(new Event(name));
    }

    /** A POST whose answer nobody waits for. */
    public static void sendRequest(Context context, String url, HashMap<String, Object> params) {
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue().toString());
            }
        }
        new OkTkAjaxAction(context).post(url, form, null);
    }

    /** The device part of a request's query string. */
    public static String getDeviceParams() {
        return "device_type=android&device_model=" + Build.MODEL.replace(' ', '+')
                + "&app_version=" + AppConfig.getInstance().versionCode;
    }

    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        return (country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country).toUpperCase(Locale.US);
    }

    /** The password as the account server takes it: its MD5 digest in hex. */
    public static String encodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static TapatalkForum parseForum(JSONObject json) {
        TapatalkForum forum = new TapatalkForum();
        forum.id = json.optInt("id");
        forum.name = json.optString("name");
        return forum;
    }

    /** Reloads the user's forums from the account server; the list's readers hear of it by event. */
    public static void refreshForumList(Context context, boolean force) {
        TapatalkId account = TapatalkId.getInstance();
        if (!account.isLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(account.getAuid()));
        params.put("token", account.getToken());
        new OkTkAjaxAction(context).post("https://sso.forumhub.example/v2/forum_accounts", params, result -> {
            JSONArray forums = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("forums") : null;
            if (forums == null) {
                return;
            }
            ArrayList<TapatalkForum> list = new ArrayList<>();
            for (int i = 0; i < forums.length(); i++) {
                list.add(parseForum(forums.optJSONObject(i)));
            }
            ForumCache.forums = list;
            postEventName("eventname_update_account_list");
        });
    }
}
