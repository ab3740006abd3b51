/*
 * Entry activity that creates the notification channels and then passes the launching intent to
 * IntentRouter.route.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;

import core.client.base.BasicActivity;
import app.push.NotificationChannels;
import core.client.features.routing.IntentRouter;
import core.base.common.util.CrashReporter;

public class IcsEntryActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure creating channels is only reported, so routing below still runs.
        try {
            NotificationChannels.createChannels(this);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        IntentRouter.route(this, getIntent());
    }
}
