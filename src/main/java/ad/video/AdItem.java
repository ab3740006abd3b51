package ad.video;

/** An ad that loads its media before it is shown. */
public interface AdItem {

    /** Told how the ad's media load ended. */
    interface Listener {
        void onLoadFailed();

        void onLoaded();
    }
}
