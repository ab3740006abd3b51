/*
 * Robolectric tests for two VIP screens: the transition screen shown to a LightHouse user, and the
 * purchase screen that lists the privileges. Each test builds the activity through setup, clicks
 * its views, and reads toasts, default shared preferences and TapatalkId to check that restore,
 * upgrade and buy all answer without making the user VIP. The once-per-week test depends on an
 * order of steps: the transition writes its display time while it is set up, and a home screen
 * built afterwards reads that time and skips the transition. ThemeHelper.cache is a static value
 * shared by every test, so it is cleared after each one.
 */
package com.syledor.tapatalkpro.activity.vip.view;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import core.base.common.config.AppConfig;
import core.base.common.util.ThemeHelper;
import lib.common.base.account.TapatalkId;
import lib.common.billing.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipScreensTest extends ServerTest {

    @After
    public void resetTheme() {
        // privilegeTextIsWhiteInTheDarkTheme sets this static to false, and clearing it after
        // every test keeps that theme from leaking into later tests in the same run.
        ThemeHelper.cache = null;
    }

    /**
     * setup() takes the activity through create, start and resume, so its layout exists and its
     * stored display time is written before the caller reads either.
     */
    private static TransitionLightHouseToVipActivity openTransition() {
        // As the home screen opens it for a LightHouse user: no extras.
        return Robolectric.buildActivity(TransitionLightHouseToVipActivity.class, new Intent()).setup().get();
    }

    @Test
    public void transitionShowsUnderlinedRestoreAndRecordsTheTime() {
        // The time is read before the screen opens, so a time written during setup must be at or
        // after it.
        long before = System.currentTimeMillis();
        TransitionLightHouseToVipActivity activity = openTransition();
        TextView restore = activity.findViewById(R.id.vip_restore_tv);
        assertEquals("Restore purchase", restore.getText().toString());
        Spanned text = (Spanned) restore.getText();
        // Exactly one UnderlineSpan over the whole text shows the label is styled, not plain.
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        // If the key was never written the default is 0, which is below before, so the assertion
        // fails.
        long shown = PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_display_transition_vip_time_mills", 0);
        assertTrue(shown >= before);
    }

    @Test
    public void homeScreenOpensTheTransitionForALightHouseUserOncePerWeek() throws Exception {
        // The signed-in member carries the lighthouse flag that the home screen checks before it
        // offers the transition.
        signIn(member("lee").put("lighthouse", true));
        AppConfig.getInstance().iapEnabled = true;
        // A build that sells VIP: not the pro build.
        AppConfig.getInstance().isProVersion = false;
        // The first home screen starts the transition because no display time is stored yet.
        assertTrue(screensStartedByHome().contains(TransitionLightHouseToVipActivity.class.getName()));
        // Opening the transition directly stores the current time, so a second home screen inside
        // the week starts no transition.
        openTransition();
        assertFalse(screensStartedByHome().contains(TransitionLightHouseToVipActivity.class.getName()));
    }

    /**
     * Builds a fresh home screen and drains Robolectric's queue of the activities it started
     * during setup. Each entry is recorded by its component's class name, or by its action when
     * the intent is implicit and has no component.
     */
    private static List<String> screensStartedByHome() {
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup().get();
        List<String> screens = new ArrayList<>();
        // getNextStartedActivity removes the entry it returns, so the loop ends once it answers
        // null.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            screens.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return screens;
    }

    @Test
    public void transitionCloseFinishes() {
        TransitionLightHouseToVipActivity activity = openTransition();
        activity.findViewById(R.id.close_btn).performClick();
        // isFinishing is true as soon as finish() was called, even though the activity is not
        // destroyed yet.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transitionRestoreAndUpgradeAreAnsweredUnpaid() {
        TransitionLightHouseToVipActivity activity = openTransition();
        activity.findViewById(R.id.vip_restore_tv).performClick();
        // With nothing bought, restore answers with a toast instead of a purchase.
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.upgrade_btn).performClick();
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast());
        // Neither click closes the screen or grants VIP.
        assertFalse(activity.isFinishing());
        assertFalse(TapatalkId.getInstance().isVip());
    }

    /**
     * Walks the view tree depth first and collects each VipPrivilegeView in layout order, so index
     * 0 is the first row shown. A VipPrivilegeView's own children are not searched.
     */
    private static List<VipPrivilegeView> privileges(ViewGroup group, List<VipPrivilegeView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VipPrivilegeView) {
                found.add((VipPrivilegeView) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                privileges((ViewGroup) group.getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<VipPrivilegeView> openPurchase() {
        VipPurchaseActivity activity = Robolectric.buildActivity(VipPurchaseActivity.class,
                new Intent().putExtra("vip_source", "TopNavBar")).setup().get();
        // android.R.id.content is the root that holds the activity's layout.
        return privileges((ViewGroup) activity.findViewById(android.R.id.content), new ArrayList<>());
    }

    @Test
    public void buyGoesToTheStoreWhichAnswersUnpaid() {
        VipPurchaseActivity activity = Robolectric.buildActivity(VipPurchaseActivity.class, new Intent().putExtra("vip_source", "TopNavBar")).setup().get();
        activity.findViewById(R.id.vip_buy_btn).performClick();
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast());
        // Makes billing report itself available for one click only; the finally block sets it back
        // even if the click throws, so later tests still see billing off.
        BillingHelper.instance.available = true;
        try {
            activity.findViewById(R.id.vip_buy_btn).performClick();
        } finally {
            BillingHelper.instance.available = false;
        }
        assertEquals("The purchase did not go through", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(TapatalkId.getInstance().isVip());
    }

    @Test
    public void purchaseScreenShowsPrivilegesWithIconAndDescription() {
        List<VipPrivilegeView> rows = openPurchase();
        // Three privilege rows; in each row child 0 is the icon and child 1 the description.
        assertEquals(3, rows.size());
        TextView desc = (TextView) rows.get(0).getChildAt(1);
        assertEquals("No ads", desc.getText().toString());
        assertEquals(Color.parseColor("#5c4400"), desc.getCurrentTextColor());
        assertNotNull(((ImageView) rows.get(0).getChildAt(0)).getDrawable());
        assertEquals("Larger uploads", ((TextView) rows.get(2).getChildAt(1)).getText().toString());
    }

    @Test
    public void privilegeTextIsWhiteInTheDarkTheme() {
        // With the cached theme flag set to false, the description is expected in white.
        ThemeHelper.cache = false;
        TextView desc = (TextView) openPurchase().get(1).getChildAt(1);
        assertEquals("All themes", desc.getText().toString());
        assertEquals(Color.WHITE, desc.getCurrentTextColor());
    }
}
