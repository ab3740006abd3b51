/*
 * A plus and minus stepper that shows a whole amount from 1 to maxAmount. A tap on either button
 * goes through onClick and moves the amount by one. A long press starts a RepeatThread, which
 * every 100 ms posts a message to AmountHandler, and the handler steps the amount on its own
 * thread. Every change goes through setAmount, which rejects out-of-range values, restyles both
 * buttons and stops repeats when a limit is passed. Repeats also stop on a confirmed tap, on any
 * click and on detachment from the window.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import shared.app.core.touch.AddButtonTouchListener;
import shared.app.core.touch.SubButtonTouchListener;
import app.common.lib.util.ListUtils;

import java.lang.ref.SoftReference;

public class TKChangeRewardAmountView extends LinearLayout implements View.OnClickListener {

    public TextView amountText;
    public Button subButton;
    public Button addButton;

    public int enabledBackground;
    public int disabledBackground;
    public int enabledTextColor;
    public int disabledTextColor;

    /**
     * Starts at 1 and is written only by setAmount, after its range check against 1 and maxAmount.
     */
    public volatile int currentAmount = 1;
    /**
     * Integer.MAX_VALUE means there is no upper limit until setMaxAmount is called.
     */
    public int maxAmount = Integer.MAX_VALUE;

    public AmountHandler handler;

    /**
     * Starting a new long-press repeat first cancels the previous thread for the same direction
     * held here.
     */
    public RepeatThread addRepeatThread;
    public RepeatThread subRepeatThread;

    public TKChangeRewardAmountView(Context context) {
        this(context, null);
    }

    public TKChangeRewardAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKChangeRewardAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The inflated layout must provide sub_btn, add_btn and amount_text, which are looked up
        // below.
        inflate(getContext(), R.layout.common_layout_change_reward_amount, this);

        subButton = (Button) findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);

        // The four style values are resolved once here from light and dark resource pairs, and
        // every style call reuses them.
        enabledBackground = ListUtils.resolveThemedDrawableId(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_enable_light, R.drawable.bg_kin_add_or_sub_reward_amount_enable_dark);
        disabledBackground = ListUtils.resolveThemedDrawableId(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_disable_light, R.drawable.bg_kin_add_or_sub_reward_amount_disable_dark);
        enabledTextColor = ListUtils.resolveThemedColor(getContext(), R.color.common_kin_add_or_sub_reward_text_color_enable_light, R.color.common_kin_add_or_sub_reward_text_color_enable_dark);
        disabledTextColor = ListUtils.resolveThemedColor(getContext(), R.color.common_kin_add_or_sub_reward_text_color_disable_light, R.color.common_kin_add_or_sub_reward_text_color_disable_dark);

        // The starting state matches an amount of 1: add enabled, subtract disabled.
        applyAddEnabledStyle();
        applySubDisabledStyle();

        // amountText must be found before setAmount runs, because setAmount writes to it.
        amountText = (TextView) findViewById(R.id.amount_text);
        setAmount(1);

        handler = new AmountHandler(this);
        // The gesture listener fields are already set at this point, because field initializers
        // run before the rest of the constructor body.
        final GestureDetector addGestureDetector = new GestureDetector(getContext(), addGestureListener);
        addButton.setOnTouchListener(new AddButtonTouchListener(this, addGestureDetector));
        final GestureDetector subGestureDetector = new GestureDetector(getContext(), subGestureListener);
        subButton.setOnTouchListener(new SubButtonTouchListener(this, subGestureDetector));
    }

    public GestureDetector.SimpleOnGestureListener addGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // A tap ends only the add repeat; onSingleTapConfirmed later stops both directions.
            if (null != addRepeatThread) {
                addRepeatThread.cancelled = true;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            cancelRepeatsFor(TKChangeRewardAmountView.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Any earlier add repeat is flagged to stop before the new thread starts, so two add
            // threads do not keep stepping together.
            if (null != addRepeatThread) {
                addRepeatThread.cancelled = true;
            }
            addRepeatThread = new RepeatThread(TKChangeRewardAmountView.this, true);
            addRepeatThread.start();
        }
    };

    /**
     * Mirrors addGestureListener for the subtract button and subRepeatThread.
     */
    public GestureDetector.SimpleOnGestureListener subGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            if (null != subRepeatThread) {
                subRepeatThread.cancelled = true;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            cancelRepeatsFor(TKChangeRewardAmountView.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (null != subRepeatThread) {
                subRepeatThread.cancelled = true;
            }
            subRepeatThread = new RepeatThread(TKChangeRewardAmountView.this, false);
            subRepeatThread.start();
        }
    };

    /**
     * A static entry point for the gesture listeners; it only calls cancelRepeats on the given
     * view.
     */
    public static void cancelRepeatsFor(TKChangeRewardAmountView parent) {
        parent.cancelRepeats();
    }

    /**
     * Bound to the Looper of the thread that built the view. Message 1 adds one, 2 subtracts one,
     * and other codes are ignored.
     */
    public static class AmountHandler extends Handler {

        public SoftReference<TKChangeRewardAmountView> viewRef;

        public AmountHandler(TKChangeRewardAmountView view) {
            // A soft reference, so a pending message does not by itself keep the view reachable.
            this.viewRef = new SoftReference<TKChangeRewardAmountView>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Each step goes through setAmount, so a repeat that runs past a limit is
                    // stopped there.
                    viewRef.get().setAmount(viewRef.get().currentAmount + 1);
                    break;
                case 2:
                    viewRef.get().setAmount(viewRef.get().currentAmount - 1);
                    break;
            }
        }
    }

    /**
     * Posts one step message after each 100 ms sleep until its cancelled flag is set, so a
     * two-second hold moves the amount by about 20.
     */
    public static class RepeatThread extends Thread {

        public SoftReference<TKChangeRewardAmountView> viewRef;
        public boolean cancelled = false;
        public boolean increasing = false;

        public RepeatThread(TKChangeRewardAmountView view, boolean increasing) {
            this.viewRef = new SoftReference<TKChangeRewardAmountView>(view);
            this.increasing = increasing;
        }

        @Override
        public void run() {
            while (!cancelled) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    // do nothing
                } finally {
                    // The message is sent in finally, so even an interrupted sleep still produces
                    // one step.
                    if (null != viewRef && null != viewRef.get()) {
                        viewRef.get().handler.sendEmptyMessage(increasing ? 1 : 2);
                    }
                }
            }
        }
    }

    /**
     * This only sets flags; each thread exits at its next loop check.
     */
    public final void cancelRepeats() {
        if (null != addRepeatThread) {
            addRepeatThread.cancelled = true;
        }
        if (null != subRepeatThread) {
            subRepeatThread.cancelled = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops repeat threads so they do not keep posting steps after the view leaves the window.
        cancelRepeats();
    }

    /**
     * Get the amount currently shown.
     */
    public int getAmount() {
        // Parses the label, which setAmount keeps equal to currentAmount; the constructor sets it
        // to 1, so it holds a number from the start.
        return Integer.parseInt(amountText.getText().toString());
    }

    /**
     * Set the maximum amount.
     */
    public void setMaxAmount(int max) {
        // Only stores the limit; the buttons are restyled on the next setAmount call.
        this.maxAmount = max;
    }

    @Override
    public void onClick(final View v) {
        // A click ends any running repeat before taking its single step.
        cancelRepeats();
        switch (v.getId()) {
            case R.id.sub_btn:
                setAmount(currentAmount - 1);
                break;
            case R.id.add_btn:
                setAmount(currentAmount + 1);
                break;
        }
    }

    public final void setAmount(int amount) {
        // Out-of-range values leave currentAmount and the label unchanged. For example, with
        // maxAmount 5 and an amount of 5, add asks for 6: add is styled disabled, subtract
        // enabled, and repeats stop.
        if (amount <= 0 || amount > maxAmount) {
            if (amount <= 0) {
                applyAddEnabledStyle();
                applySubDisabledStyle();
            } else {
                addButton.setBackgroundResource(disabledBackground);
                addButton.setTextColor(disabledTextColor);
                applySubEnabledStyle();
            }
            cancelRepeats();
            return;
        }
        currentAmount = amount;
        // The lower bound is checked first, so with maxAmount 1 an amount of 1 shows add enabled
        // and subtract disabled. With maxAmount 5, an amount of 3 enables both buttons and 5
        // disables only add.
        if (currentAmount <= 1) {
            applyAddEnabledStyle();
            applySubDisabledStyle();
        } else if (currentAmount >= maxAmount) {
            addButton.setBackgroundResource(disabledBackground);
            addButton.setTextColor(disabledTextColor);
            applySubEnabledStyle();
        } else {
            applyAddEnabledStyle();
            applySubEnabledStyle();
        }
        amountText.setText(String.valueOf(currentAmount));
    }

    public final void applySubEnabledStyle() {
        subButton.setBackgroundResource(enabledBackground);
        subButton.setTextColor(enabledTextColor);
    }

    public final void applySubDisabledStyle() {
        subButton.setBackgroundResource(disabledBackground);
        subButton.setTextColor(disabledTextColor);
    }

    public final void applyAddEnabledStyle() {
        addButton.setBackgroundResource(enabledBackground);
        addButton.setTextColor(enabledTextColor);
    }
}
