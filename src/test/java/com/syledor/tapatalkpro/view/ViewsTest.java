/*
 * Builds the app's custom views directly, with Robolectric AttributeSets, inside a plain activity
 * given `AppTheme`. The tests cover the snack bar, the tab icon, the font-aware text fields, the
 * input layout's helper and error text, the square cell and the pinned list header. Font size and
 * theme are changed by tapping the real settings screen through `SettingsActivityTest`'s helpers.
 * `ThemeHelper.cache` is static, so it is cleared before each test and after the dark-theme test.
 * `largerFont` is shared with `ScreenViewsTest`.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;
import com.tapatalk.postlib.util.FontHelper;

import core.base.common.util.ThemeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Drops any theme cached by an earlier test, so each test starts from the current theme
        // setting.
        ThemeHelper.cache = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any view is built, so the views resolve their attributes against
        // `AppTheme`.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Converts sp to pixels using the activity's display metrics, font scale included, to match
     * `getTextSize()`, which returns pixels.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    /** The user picks the "Larger" font size in the app's settings. */
    static void largerFont() {
        Activity settings = SettingsActivityTest.open(SettingsActivity.class, new Intent());
        SettingsActivityTest.tapRow(settings, "Font size");
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the third entry (position 2) of the font-size dialog; idling the settings looper
        // then lets the choice take effect before any view reads it.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        shadowOf(settings.getMainLooper()).idle();
    }

    @Test
    public void snackViewFromXmlShowsTipAndHidesOnAction() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.snackTipText, "3 new posts").addAttribute(R.attr.snackActionText, "Show").build();
        TapatalkSnackView snack = new TapatalkSnackView(activity, attrs);
        // Both texts come only from the AttributeSet; clicking the action with no listener set
        // hides the whole bar.
        assertEquals("3 new posts", snack.tipTextView.getText().toString());
        assertEquals("Show", snack.actionTextView.getText().toString());
        snack.actionTextView.performClick();
        assertEquals(View.GONE, snack.getVisibility());

        AtomicBoolean refreshed = new AtomicBoolean();
        snack.setVisibility(View.VISIBLE);
        // Once a listener is set, the action calls it instead, and the bar stays visible.
        snack.setActionListener(v -> refreshed.set(true));
        snack.actionTextView.performClick();
        assertTrue(refreshed.get());
        assertEquals(View.VISIBLE, snack.getVisibility());
        // An empty action string hides just the action text.
        snack.setActionString("");
        assertEquals(View.GONE, snack.actionTextView.getVisibility());
    }

    @Test
    public void tabIconFollowsSelectionThemeAndDisabledState() {
        TabImageView tab = new TabImageView(activity, null);
        // The drawable ids are set directly on the view. The dark one is expected only after the
        // "Dark theme" setting is tapped on, while the light ids are used before that.
        tab.tabSelectedDrawableId = android.R.drawable.star_on;
        tab.tabUnselectedDrawableId = android.R.drawable.star_off;
        tab.setmTabSelectedDarkDrawableId(android.R.drawable.btn_star_big_on);
        tab.setTabSelected(true);
        assertEquals(android.R.drawable.star_on, shadowOf(tab.getDrawable()).getCreatedFromResId());
        tab.setTabSelected(false);
        assertEquals(android.R.drawable.star_off, shadowOf(tab.getDrawable()).getCreatedFromResId());
        SettingsActivityTest.tapRow(SettingsActivityTest.open(SettingsActivity.class, new Intent()), "Dark theme");
        tab.setTabSelected(true);
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(tab.getDrawable()).getCreatedFromResId());
        // Clears the cached dark theme so it does not reach later tests.
        ThemeHelper.cache = null;
        tab.setDisabled(true);
        assertFalse(tab.isEnabled());
        tab.setDisabled(false);
        assertTrue(tab.isEnabled());
    }

    @Test
    public void formFieldsTakeFontAndTheFontSizeSetting() {
        largerFont();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold")
                .addAttribute(android.R.attr.textSize, "14sp").addAttribute(R.attr.fontViewType, "content").build();
        TtfTypeButton button = new TtfTypeButton(activity, attrs);
        assertEquals(Typeface.BOLD, button.getTypeface().getStyle());
        // With "Larger" on, a "content" field declared at 14sp measures 14 + 4 = 18sp; switching
        // to FIXED drops it back to the declared 14sp.
        assertEquals(sp(18), button.getTextSize(), 0.01);
        button.setFlexible(FontHelper.ViewType.FIXED);
        assertEquals(sp(14), button.getTextSize(), 0.01);

        TtfTypeEditText field = new TtfTypeEditText(activity, attrs);
        assertEquals(sp(18), field.getTextSize(), 0.01);
        // `setTextSize(10)` is also raised by the setting: 10 + 4 = 14sp.
        field.setTextSize(10);
        assertEquals(sp(14), field.getTextSize(), 0.01);

        // Without `fontViewType` the search field keeps the default typeface. It gets 14 + 2 =
        // 16sp, its own 2sp, not the 4sp the "Larger" setting adds to the other fields.
        AttributeSet plain = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "14sp").build();
        TtfTypeAutoCompleteEditText search = new TtfTypeAutoCompleteEditText(activity, plain);
        assertEquals(Typeface.DEFAULT, search.getTypeface());
        assertEquals(sp(16), search.getTextSize(), 0.01);
    }

    /** At the system's small font size, the search field's style adds its sp once, however often it is set. */
    @Test
    public void searchFieldStyleAddsToItsOwnSizeAtAnyFontScale() {
        RuntimeEnvironment.setFontScale(0.85f);
        // The activity is rebuilt after the scale change, so its metrics carry 0.85. The plain
        // `AutoCompleteTextView` gives the baseline size at that scale.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet plain = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "14sp").build();
        float size = new AutoCompleteTextView(activity, plain).getTextSize();
        TtfTypeAutoCompleteEditText search = new TtfTypeAutoCompleteEditText(activity, plain);
        assertEquals(size + sp(2), search.getTextSize(), 0.01);
        int padding = search.getPaddingBottom();
        search.setTtfTypeStyle(Typeface.BOLD);
        search.setTtfTypeStyle(Typeface.BOLD);
        // Setting BOLD twice gives base + 1.5sp rather than the plain + 2sp, and does not
        // compound. The bottom padding likewise drops by 3 pixels only once.
        assertEquals(size + sp(1.5f), search.getTextSize(), 0.01);
        assertEquals(padding - 3, search.getPaddingBottom());
    }

    @Test
    public void editTextClipboardHooksAndOwnWatchers() {
        TtfTypeEditText field = new TtfTypeEditText(activity);
        AtomicBoolean pasted = new AtomicBoolean();
        field.setOnClipBoardEventListener(new TtfTypeEditText.ClipBoardEventListener() {
            public boolean onPaste() { pasted.set(true); return true; }
            public boolean onCut() { return false; }
            public boolean onCopy() { return false; }
        });
        // The paste menu item is routed to the listener, and its true result is what
        // `onTextContextMenuItem` is expected to return.
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        assertTrue(pasted.get());

        StringBuilder seen = new StringBuilder();
        field.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) { seen.append(s); }
        });
        field.setText("a");
        // After `clearTextWatchers` the watcher added here no longer runs, so "b" never reaches
        // `seen`.
        field.clearTextWatchers();
        field.setText("b");
        assertEquals("a", seen.toString());
    }

    @Test
    public void inputLayoutHelperTextGivesWayToError() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tkHelperText, "At least 6 characters").build();
        TkTextInputLayout layout = new TkTextInputLayout(activity, attrs);
        layout.addView(new EditText(activity));
        // The helper text from the `tkHelperText` attribute is shown as soon as an edit field is
        // added.
        assertEquals(View.VISIBLE, layout.helperTextView.getVisibility());
        assertEquals("At least 6 characters", layout.helperTextView.getText().toString());

        layout.setError("Too short");
        // Setting an error is expected to drop the helper view entirely (the field becomes null).
        // Turning the error off brings the helper text back.
        assertEquals(null, layout.helperTextView);
        layout.setErrorEnabled(false);
        assertEquals("At least 6 characters", layout.helperTextView.getText().toString());
    }

    /** An error turned on in the layout's XML turns off when asked. */
    @Test
    public void inputLayoutErrorFromXmlTurnsOff() {
        // The error state can come from the Material library's `errorEnabled` attribute, not only
        // from code.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(com.google.android.material.R.attr.errorEnabled, "true").build();
        TkTextInputLayout layout = new TkTextInputLayout(activity, attrs);
        assertTrue(layout.isErrorEnabled());
        layout.setErrorEnabled(false);
        assertFalse(layout.isErrorEnabled());
    }

    @Test
    public void squareCellAndPinnedListHeader() {
        SquareLayout cell = new SquareLayout(activity);
        cell.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.AT_MOST));
        // The width is fixed at 300 and the height is AT_MOST 120, but the cell measures 300 tall:
        // the height follows the width past the bound.
        assertEquals(300, cell.getMeasuredHeight());

        StickyListHeaderListView list = new StickyListHeaderListView(activity, null);
        TextView header = new TextView(activity);
        header.setText("Subforums");
        list.setHeaderView(header);
        // Measuring and laying out at 400 by 800 places the header at top 0, 400 wide, on a light
        // grey rgb(232, 232, 232) background.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertEquals(400, header.getWidth());
        assertEquals(0, header.getTop());
        assertEquals(Color.rgb(232, 232, 232), ((ColorDrawable) header.getBackground()).getColor());
    }
}
