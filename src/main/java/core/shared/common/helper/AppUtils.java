package core.shared.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.tapatalk.base.model.UserBean;

import java.util.Collection;

public class AppUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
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

    /** Shows the user's badges: the app icon for an account holder, VIP, VIP plus, LightHouse. */
    public static void bindVipIcons(UserBean user, ImageView brand, View vipLh, ImageView vip, View vipPlus) {
        brand.setVisibility(user.getAuid() > 0 ? View.VISIBLE : View.GONE);
        vip.setVisibility(user.vip ? View.VISIBLE : View.GONE);
        vipPlus.setVisibility(user.vipPlus ? View.VISIBLE : View.GONE);
        vipLh.setVisibility(user.vipLh ? View.VISIBLE : View.GONE);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder).into(imageView);
    }

    public static void loadResource(Context context, int resId, int placeholder, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public static void loadImage(String url, ImageView imageView, RequestListener listener) {
        Glide.with(imageView).load(url).listener(listener).into(imageView);
    }

    /** Loads a forum user's avatar, showing the placeholder until it is there (or when none). */
    public static void loadAvatar(int forumId, String fuid, String url, ImageView imageView, int placeholder) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholder).into(imageView);
    }
}
