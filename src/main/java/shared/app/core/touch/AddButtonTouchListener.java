package shared.app.core.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

/** The touches on the stepper's + button: taps and long presses go to the detector; lifting the finger ends the repeat. */
public class AddButtonTouchListener implements View.OnTouchListener {
    public final TKChangeRewardAmountView view;
    public final GestureDetector detector;

    public AddButtonTouchListener(TKChangeRewardAmountView view, GestureDetector detector) {
        this.view = view;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && view.addRepeatThread != null) {
            view.addRepeatThread.cancelled = true;
        }
        // Not consumed, so the button's click still fires.
        return false;
    }
}
