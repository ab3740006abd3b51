/*
 * Sets up the application process: onCreate fixes build flags and identifiers on the inherited
 * config, starts several ad SDKs and consent, badge and function-config helpers, chains
 * uncaught-exception handlers, runs pending tasks, and starts background startup work on an I/O
 * thread without waiting for it. Order matters in onCreate: instance is set before any SDK starts,
 * and each crash handler wraps whatever default handler is installed when it runs. Live activities
 * are tracked through weak references, added in onActivityCreated and removed in
 * onActivityDestroyed, both of which fire only after registerActivityLifecycleCallbacks(this) in
 * onCreate. Low-memory signals are forwarded to Glide.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBLogLevel;
import com.amazon.device.ads.MRAIDPolicy;
import com.brandio.ads.Controller;
import com.brandio.ads.device.PermissionsHandler;
import com.brandio.ads.exceptions.DIOError;
import com.google.android.gms.ads.MobileAds;
import com.bumptech.glide.Glide;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.tapatalk.base.config.FunctionConfig;

import core.app.main.AppUncaughtExceptionHandler;
import core.app.main.BackgroundStartupSubscriber;
import core.app.main.BackgroundStartupTask;
import core.app.main.MoPubInitListener;
import core.app.main.badge.UnreadBadgeUpdater;
import core.app.main.tasks.PendingTaskRunner;
import core.app.main.util.AdConsentUtils;
import core.base.common.ads.AdPersonalization;
import core.base.common.config.AppConfig;
import core.base.common.util.CrashReporter;
import core.base.common.util.LogSettings;
import core.base.services.ServiceLocator;

import d.d.a.a.c0;
import d.d.a.a.i_2;
import d.d.a.a.k_2;
import d.d.a.a.q_2;
import d.h.a.m_2;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import io.clean.creative.provider.google.AdsGoogle;
import io.clean.creative.provider.mopub.AdsMoPub;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public class TapatalkApp extends AppConfig implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate assigns it.
     */
    public static TapatalkApp instance;
    public static String marketUrlPrefix = "market://details?id=";
    /**
     * Weak references keep this list from holding activities in memory; an entry whose activity
     * was collected without a destroy callback remains as a cleared reference.
     */
    public List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void initializeLibraries(TapatalkApp app) {
        app.initLibraries();
    }

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext, which supplies the base context it
        // needs, and before onCreate, so classes in secondary dex files load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // Each creation appends a new entry, so an activity recreated after a configuration change
        // gets a separate entry.
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(final Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Scans for the first entry whose live referent equals the destroyed activity, skipping
        // null and cleared entries. Example: for [A, cleared, B] with B destroyed, index 0 fails,
        // index 1 is skipped, index 2 matches, and removal leaves [A, cleared].
        int position = -1;
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> aWeakReference = activities.get(i);
            if (aWeakReference != null && aWeakReference.get() != null && activity.equals(aWeakReference.get())) {
                position = i;
                break;
            }
        }
        // An activity not found leaves position at -1 and the list unchanged.
        if (position != -1)
            activities.remove(position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 28 and later, WebView cannot share one data directory across processes, so any
        // process other than the main one gets a suffix named after that process.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            String processName = Application.getProcessName();

            if (!getPackageName().equals(processName)) {
                android.webkit.WebView.setDataDirectorySuffix(processName);
            }
        }
        // Published first so code triggered by the SDK initializations below can already read
        // TapatalkApp.instance.
        instance = this;
        isProVersion = true;
        isFreeVersion = false;
        isAmazonBuild = false;
        isBetaBuild = false;
        // Reads "instabuglogenable" from the default shared preferences, false when absent, and
        // writes it to both LogSettings and the inherited field.
        instabugLogEnabled = LogSettings.instabugLogEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("instabuglogenable", false);
        versionCode = 30550009;
        appId = 600165;
        isTestBuild = false;
        buildTimestamp = "1611547557";
        channelId = "186";
        forumId = "4259";
        releaseId = "206";
        ServiceLocator.initializer.init(this);
        // A MoPub adapter failure is logged and startup continues; the Google initializations that
        // follow are not wrapped, so an exception from them ends onCreate.
        try {
            AdsMoPub.initialize(this);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        AdsGoogle.initialize(this);
        MobileAds.initialize(this);

        //setGlobalMute
        MobileAds.setAppMuted(true);

        if (!AdRegistration.a()) {
            AdRegistration.a = new AdRegistration("YOUR_AMAZON_APP_KEY", this);
            q_2.c();
        } else if (!"YOUR_AMAZON_APP_KEY".equals(AdRegistration.b)) {
            AdRegistration.b = "YOUR_AMAZON_APP_KEY";
            d.d.a.a.h0.a_4 = new d.d.a.a.h0();
        }
        AdRegistration registration = AdRegistration.a;
        new i_2(this);
        // throw null raises a NullPointerException, which stops onCreate before any of the setup
        // after it runs.
        if (registration == null) {
            throw null;
        }
        c0.d = DTBLogLevel.Error;
        AdRegistration.d_4 = false;
        AdRegistration.e = true;
        AdRegistration.j = MRAIDPolicy.MOPUB;
        k_2.p = null;
        k_2.o = false;

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        Bundle gpsSetting = new Bundle();
        // The "npa" value of "1" asks Google mediation for non-personalized ads; it is added only
        // when personalization is off and consent is required.
        if (!AdPersonalization.getInstance().isEnabled() && AdConsentUtils.isConsentRequired(this)) {
            gpsSetting.putString("npa", "1");
        }
        configBuilder.withMediationSettings(new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(gpsSetting));
        MoPub.initializeSdk(this, configBuilder.build(), new MoPubInitListener(this));

        FunctionConfig.refreshFunctionConfig(TapatalkApp.this);
        com.selmemex.mobilesdk.LRPrivacyManagerHelper.start(this);
        new UnreadBadgeUpdater(this).update();

        // The current default handler is captured and wrapped; the controller setup below reads
        // the default again and wraps this new handler in turn.
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(systemHandler));

        if (PendingTaskRunner.INSTANCE.hasPending()) {
            PendingTaskRunner.INSTANCE.run((PendingTaskRunner.Callback) null);
        }

        // BUFFER backpressure holds every item the startup task emits until the subscriber takes
        // it, and subscribeOn(Schedulers.io()) moves that work off the main thread.
        Observable.create(new BackgroundStartupTask(this), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(new BackgroundStartupSubscriber(this));

        registerActivityLifecycleCallbacks(this);
        if (!Controller.b().m) {
            Controller.b().g = new d.h.a.d0.e() {
                @Override
                public void a(DIOError error) {
                    CrashReporter.logMessage(error.toString());
                }
            };
            Controller controller = Controller.b();
            // The controller's o flag is set to true within this block, so a repeated run on the
            // same controller skips the whole setup.
            if (!controller.m && !controller.o) {
                controller.b = new m_2();
                Controller.b().a("Initializing SDK...  ", Log.DEBUG, "com.brandio.ctrl");
                // Failures when setting the WebView suffix here are caught, so the rest of the
                // controller setup still runs.
                if (controller.a_4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String processName = Application.getProcessName();
                    if (!getPackageName().equals(processName)) {
                        try {
                            WebView.setDataDirectorySuffix(processName);
                        } catch (IllegalStateException exception) {
                            exception.getMessage();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                controller.m = false;
                controller.o = true;
                d.h.a.z.m.k_2 measurementManager = d.h.a.z.m.k_2.b();
                if (measurementManager == null) {
                    throw null;
                }
                try {
                    // If Open Measurement activation returns false, an error is logged and the
                    // script is not loaded; otherwise "/scripts/omsdk-v1.js" is read from the
                    // classpath as UTF-8. Any exception is printed and setup continues.
                    if (!d.p.a.a.a.a.a_4.a_4) {
                        if (!(measurementManager.a_4 = d.p.a.a.a.a.a("1.2.2-Displayio", getApplicationContext()))) {
                            Log.e("com.brandio.ads.ads", "Open Measurement SDK failed to activate");
                        } else {
                            measurementManager.c_3 = measurementManager.a();
                            measurementManager.b_3 = d.h.a.z.o.b.a(d.h.a.z.m.k_2.class.getResourceAsStream("/scripts/omsdk-v1.js"),
                                    Charset.forName("UTF-8"));
                        }
                    }
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                controller.l = "YOUR_DISPLAYIO_APP_ID";
                if ((Object) this instanceof Activity) {
                    new WeakReference<>(this);
                }
                int targetSdkVersion = (controller.h = getApplicationContext()).getApplicationInfo().targetSdkVersion;
                controller.d_4 = new d.h.a.a0.b(controller.h);
                String cacheDirPath = new StringBuilder().append(Controller.b().h.getCacheDir())
                        .append(File.separator).append("brandio.ads-cache").toString();
                // listFiles returns null when the cache directory is missing or unreadable, which
                // skips the cleanup loop.
                File[] files = new File(cacheDirPath).listFiles();
                if (files != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    for (File file : files) {
                        // age of the file in days
                        float ageInDays = (currentTimeMillis - file.lastModified()) / 8.64E07F;
                        if (file.getName().contains(".") && ageInDays > 2.0F && !file.delete()) {
                            String message = "file " + file + " could not be deleted";
                        }
                    }
                }
                Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new d.h.a.e(controller, previousHandler));
                controller.c = new d.h.a.c0.d_2(this, new d.h.a.f_2(controller));
                int hasLocationPermission;
                try {
                    // Below API 23, permissions are granted at install time, so location counts as
                    // available; from API 23 on, either fine or coarse location is enough. A
                    // NoClassDefFoundError is treated as no permission.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || ContextCompat.checkSelfPermission(controller.h, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(controller.h, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        hasLocationPermission = 1;
                    } else {
                        hasLocationPermission = 0;
                    }
                } catch (NoClassDefFoundError error) {
                    hasLocationPermission = 0;
                }
                // Without permission, on API 23 and later and when the controller's k flag is set,
                // the PermissionsHandler activity is launched; FLAG_ACTIVITY_NEW_TASK is needed
                // because this context is not an Activity.
                if (hasLocationPermission == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && controller.k) {
                        controller.r = true;
                        startActivity(new Intent(this, PermissionsHandler.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    controller.r = false;
                    controller.a();
                }
                controller.i.clear();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the signal to Glide, which clears its memory caches.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide trims its memory caches according to the given level.
        Glide.get(this).onTrimMemory(level);
    }
}
