/*
 * Assembles a file downloader step by step, with the meeting, status handler and room type fixed
 * at construction and everything else optional. build supplies the global progress dialog when no
 * listener was given and copies the retention flag onto the new downloader. The downloader it
 * returns is neither started nor registered as the current instance.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting3.MeetingType2;

import java.util.List;
import java.util.Objects;

public class RemoteMeetingFileDownloaderBuilder {

    private RemoteMeetingDetails meeting;

    private JoinResult statusHandler;

    private List<MeetingFile> files;

    private MeetingType2 room;

    private boolean checkModified;

    private long lastSyncTime;

    private MeetingStateListener progress;

    private boolean reviewMode;

    private boolean checkRetention = true;

    RemoteMeetingFileDownloaderBuilder(final RemoteMeetingDetails meeting,
        final JoinResult statusHandler, final MeetingType2 room)
    {
        super();
        // All three required values are checked here, so a null fails with NullPointerException
        // when the builder is created rather than later on the download thread.
        this.meeting = Objects.requireNonNull(meeting);
        this.statusHandler = Objects.requireNonNull(statusHandler);
        this.room = Objects.requireNonNull(room);

        // These defaults match the short create method: no modification check, lastSyncTime -1 and
        // reviewMode false.
        checkModified = false;
        lastSyncTime = -1L;
        reviewMode = false;
    }

    /**
     * A null list lets the downloader collect missing files itself; a given list is filtered to
     * entries without a resource id.
     */
    public RemoteMeetingFileDownloaderBuilder withFiles(final List<MeetingFile> files) {
        this.files = files;
        return this;
    }

    public RemoteMeetingFileDownloaderBuilder withCheckModified(final boolean checkModified) {
        this.checkModified = checkModified;
        return this;
    }

    public RemoteMeetingFileDownloaderBuilder withLastSyncTime(final long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public RemoteMeetingFileDownloaderBuilder withProgress(final MeetingStateListener progress) {
        this.progress = progress;
        return this;
    }

    /** Sets the listener told of the download's progress (withProgress). */
    public RemoteMeetingFileDownloaderBuilder withListener(final MeetingStateListener listener) {
        return withProgress(listener);
    }

    public RemoteMeetingFileDownloaderBuilder withReviewMode(final boolean reviewMode) {
        this.reviewMode = reviewMode;
        return this;
    }

    public RemoteMeetingFileDownloaderBuilder setCheckRetention(final boolean checkRetention) {
        this.checkRetention = checkRetention;
        return this;
    }

    public RemoteMeetingFileDownloader build() {
        // The default is stored in the field, so later builds from this builder reuse the same
        // GlobalProgress.
        if (null == progress) {
            progress = new GlobalProgress();
        }
        // Each call builds a new downloader from the current settings.
        RemoteMeetingFileDownloader downloader = new RemoteMeetingFileDownloader(meeting, statusHandler, files, room,
            checkModified, lastSyncTime, progress, reviewMode);
        downloader.setCheckRetention(checkRetention);
        return downloader;
    }

}
