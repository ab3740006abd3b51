/* Stand-in for the push service (cloud messaging): it only delivers a push's data to the app's push receiver, as the extras of an Intent. */
package pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PushService {
    public static final String ACTION_RECEIVE = "com.syledor.tapatalkpro.push.RECEIVE";

    public static void deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(intent);
    }
}
