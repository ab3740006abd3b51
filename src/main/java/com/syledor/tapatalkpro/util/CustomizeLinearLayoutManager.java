/*
 * A LinearLayoutManager that adds nothing: it passes the orientation and the reverse-layout flag
 * straight to the library constructor.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The app's list layout. */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {

    public CustomizeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
