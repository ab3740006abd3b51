package ad.video.base;

/** An ad that follows its host screen's lifecycle. */
public interface AdLifecycle {
    void pausePlayback();

    void resumePlayback();
}
