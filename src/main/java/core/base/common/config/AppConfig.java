package core.base.common.config;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * The application base: the build flags that the application class sets, and the application
 * itself for code that has no context at hand.
 */
public class AppConfig extends Application {

    private static AppConfig instance;

    public boolean isProVersion;
    public boolean isChannelBuild;
    public boolean iapEnabled;
    public boolean isFreeVersion;
    public boolean isAmazonBuild;
    public boolean isBetaBuild;
    public boolean isTestBuild;
    public boolean instabugLogEnabled;
    public int versionCode;
    public int appId;
    public String buildTimestamp;
    public String channelId;
    public String forumId;
    public String releaseId;
    public boolean disableDonation;
    public boolean requireWallet;
    public boolean isByo;
    /** The partner-app build (pushes of one forum only). */
    public boolean isCbApp;

    public static AppConfig getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Starts the libraries that need not be ready at the first screen: the image loader. */
    public void initLibraries() {
        Glide.get(this);
    }
}
