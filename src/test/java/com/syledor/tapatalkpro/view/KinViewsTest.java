/*
 * Robolectric tests for the Kin tip dialog's amount stepper and the gifting dialog. The tests
 * drive them by clicks and held touches, then check the shown amount, the button colours, the
 * toasts and the static Kin wallet. `tip` sets `Kin.balance` before building and showing a dialog,
 * and the tests expect the stepper to stay between 1 and that balance. The balance and payments
 * are static, so `emptyWallet` resets them after every test.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kin.ecosystem.Kin;
import com.syledor.tapatalkcrackbreey.activity.R;

import org.ecosystem.appreciation.gifting.options.menu.ui.GiftingDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lib.pro.app.kin.KinTipDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED mode, work posted to the main looper runs only when a test idles it, so each test
 * idles after any step whose result is posted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KinViewsTest {

    /**
     * `Kin.balance` and `Kin.payments` are static and outlive each test; clearing them stops a
     * payment or balance leaking into the next test.
     */
    @After
    public void emptyWallet() {
        Kin.balance = 0;
        Kin.payments.clear();
    }

    /**
     * The balance is set before the dialog is built; "wallet-of-ann" is the key the tests later
     * look up in `Kin.payments`.
     */
    private static KinTipDialog tip(long balance) {
        Kin.balance = balance;
        KinTipDialog dialog = new KinTipDialog(Robolectric.buildActivity(Activity.class).setup().get(), "wallet-of-ann");
        dialog.show();
        return dialog;
    }

    private static void click(TKChangeRewardAmountView stepper, int id, int times) {
        for (int i = 0; i < times; i++) {
            stepper.findViewById(id).performClick();
        }
    }

    /**
     * Reads the text the user sees rather than `getAmount()`, so a stepper whose display lags its
     * value would fail.
     */
    private static String shown(TKChangeRewardAmountView stepper) {
        return ((TextView) stepper.findViewById(R.id.amount_text)).getText().toString();
    }

    @Test
    public void tipStepsWithinOneAndTheBalanceAndGoesToTheWallet() {
        // Trace with balance 3: the amount starts at 1, four adds stop at 3, and add turns grey
        // (#9e9e9e). One subtract gives 2, and sending it records 2 for the wallet and leaves 3 -
        // 2 = 1.
        KinTipDialog dialog = tip(3);
        TKChangeRewardAmountView stepper = dialog.amountView;
        assertEquals("1", shown(stepper));
        click(stepper, R.id.add_btn, 4);
        assertEquals("3", shown(stepper));
        assertEquals(Color.parseColor("#9e9e9e"), stepper.addButton.getCurrentTextColor());
        click(stepper, R.id.sub_btn, 1);
        assertEquals(2, stepper.getAmount());
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast and the payment are only seen after the queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You sent 2 Kin", ShadowToast.getTextOfLatestToast());
        assertEquals(Long.valueOf(2), Kin.payments.get("wallet-of-ann"));
        assertEquals(1, Kin.getBalance());
    }

    @Test
    public void minusStopsAtOne() {
        // With balance 5, one add gives 2. Three subtracts would go to -1 but stop at 1, where
        // minus turns grey.
        TKChangeRewardAmountView stepper = tip(5).amountView;
        click(stepper, R.id.add_btn, 1);
        click(stepper, R.id.sub_btn, 3);
        assertEquals("1", shown(stepper));
        assertEquals(Color.parseColor("#9e9e9e"), stepper.subButton.getCurrentTextColor());
    }

    @Test
    public void anEmptyWalletSendsNothing() {
        // With balance 0 the positive button is still pressed, and the test expects a refusal
        // toast and no payment entry.
        KinTipDialog dialog = tip(0);
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not enough Kin in your wallet", ShadowToast.getTextOfLatestToast());
        assertTrue(Kin.payments.isEmpty());
    }

    /**
     * Dispatches one raw event at (10,10) with equal down and event times, so a press can be held
     * open, which `performClick` cannot do.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void longPressRepeatsUntilTheBound() throws Exception {
        TKChangeRewardAmountView stepper = tip(5).amountView;
        touch(stepper.addButton, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 40 && stepper.getAmount() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, stepper.getAmount());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", shown(stepper));
        assertTrue(stepper.addRepeatThread.cancelled);
        touch(stepper.addButton, MotionEvent.ACTION_UP);
    }

    @Test
    public void giftingDialogSelectsAndCloses() {
        GiftingDialog dialog = new GiftingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        dialog.options.findViewWithTag("THIRD").performClick();
        assertEquals(GiftingView.ItemIndex.THIRD, dialog.presenter.selected);
        dialog.closeButton.performClick();
        assertEquals(CloseType.CLOSE_BUTTON, dialog.presenter.closedBy);
        assertFalse(dialog.isShowing());
    }
}
