/*
 * Helper for tests that need to know whether a given text is shown anywhere in a view hierarchy.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Whether a view tree shows a text. */
final class ShadowTexts {

    /**
     * Searches depth first and stops at the first match; contentEquals compares characters, so
     * styled or spanned text matches its plain string, and a tree with no match returns false.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
