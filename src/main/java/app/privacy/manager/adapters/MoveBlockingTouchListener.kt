package app.privacy.manager.adapters

import android.view.MotionEvent
import android.view.View

// Consumes move events so the switch cannot be dragged
internal object MoveBlockingTouchListener : View.OnTouchListener {

    /**
     * Returning false for every other action lets taps reach the switch and its click listener.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return event?.actionMasked == MotionEvent.ACTION_MOVE
    }
}
