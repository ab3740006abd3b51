package app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives a push (its data as the Intent's extras) and shows it as a notification. */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushNotifier(context, intent).handleIntent()
    }
}
