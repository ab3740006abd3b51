package com.brandio.ads;

import android.os.Bundle;

import com.brandio.ads.exceptions.DioSdkInternalException;

import ad.AdActivity;
import ad.video.base.AdBase;

/**
 * Stand-in for the display.io SDK's full-screen ad activity: started with the id of a placement
 * whose ad the controller received (EXTRA_PLACEMENT), it shows that ad, closes when the ad asks,
 * and pauses and resumes it with its own lifecycle.
 */
public class DioActivity extends AdActivity {

    public static final String EXTRA_PLACEMENT = "placementId";

    /** The back key closes the ad. */
    public boolean f = true;
    public AdActivity.ActivityListener j;

    private AdBase ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = Controller.b().ads.get(getIntent().getStringExtra(EXTRA_PLACEMENT));
        if (ad == null) {
            finish();
            return;
        }
        ad.callback = this::finish;
        try {
            ad.show(this);
        } catch (DioSdkInternalException e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) ad.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null && !isFinishing()) ad.resumePlayback();
    }

    @Override
    public void onBackPressed() {
        if (f) super.onBackPressed();
    }
}
