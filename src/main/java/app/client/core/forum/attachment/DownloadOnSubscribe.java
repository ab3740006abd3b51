/*
 * Meant for an emitter-based Observable create. call() runs the whole download on the subscribing
 * thread and passes each percent on as onNext. It ends with onCompleted or with onError carrying
 * the thrown exception.
 */
package app.client.core.forum.attachment;

import com.tapatalk.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

/** Runs a file download, emitting its progress (percent), then completing. */
public class DownloadOnSubscribe implements Action1<Emitter<Integer>> {
    private final FileDownloader downloader;
    private final String url;
    private final ForumStatus forumStatus;
    private final String localPath;
    private final long size;

    public DownloadOnSubscribe(FileDownloader downloader, String url, ForumStatus forumStatus, String localPath, long size) {
        this.downloader = downloader;
        this.url = url;
        this.forumStatus = forumStatus;
        this.localPath = localPath;
        this.size = size;
    }

    @Override
    public void call(Emitter<Integer> emitter) {
        try {
            // download() blocks until the copy ends, so every percent reaches the subscriber
            // before completion.
            downloader.download(url, localPath, size, emitter::onNext);
            emitter.onCompleted();
        } catch (Exception e) {
            // Any failure, not only I/O, ends the stream with an error, and onCompleted is then
            // never sent.
            emitter.onError(e);
        }
    }
}
