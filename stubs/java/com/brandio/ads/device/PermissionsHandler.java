package com.brandio.ads.device;

import android.app.Activity;

/** Stand-in for the display.io SDK's location-permission activity. */
public class PermissionsHandler extends Activity {
}
