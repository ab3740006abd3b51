package app.client.core.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The image loader (Glide). */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
