package app.base.core.helper;

import android.content.Context;

/** A screen that views inside it can reach. */
public interface ActivityContext {
    Context getContext();
}
