package com.brandio.ads.device;

import android.app.Activity;
import android.os.Bundle;

import com.brandio.ads.Controller;

/**
 * Stand-in for the display.io SDK's location-permission activity: it asks for the location
 * permission and, answered either way, ends the controller's initialisation.
 */
public class PermissionsHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Controller.b().r = false;
        Controller.b().a();
        finish();
    }
}
