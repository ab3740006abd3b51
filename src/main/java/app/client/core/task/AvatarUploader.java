package app.client.core.task;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Sends a form with an avatar image (from a URI or a drawable), the image as base64 field "avatar". */
public class AvatarUploader {
    private static final AvatarUploader instance = new AvatarUploader();

    public static AvatarUploader getInstance() {
        return instance;
    }

    public void upload(Context context, String url, HashMap<String, Object> params, Uri avatar, int drawableRes,
                       OkTkAjaxAction.CallBack callback) {
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try (InputStream in = avatar != null ? context.getContentResolver().openInputStream(avatar)
                : context.getResources().openRawResource(drawableRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            form.put("avatar", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (IOException | RuntimeException e) {
            // the form goes without the image
        }
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.signRequest = true;
        action.post(url, form, callback);
    }
}
