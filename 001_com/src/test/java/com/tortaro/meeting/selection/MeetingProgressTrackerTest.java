package com.tortaro.meeting.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.meeting.MeetingStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A bulk download reports the bytes of all meetings so far, and only the first meeting's
 * download announces the start.
 */
public class MeetingProgressTrackerTest {

    static class RecordingCallback implements DownloadCallback {
        final List<Long> progress = new ArrayList<>();
        int starts;

        @Override public void onProgress(long bytes) { progress.add(bytes); }
        @Override public void onStart() { starts++; }
        @Override public void onFinish() { }
        @Override public boolean isCancelled() { return false; }
        @Override public void setTotal(long size) { }
    }

    @Test
    public void progressCountsEarlierMeetingsBytes() {
        RecordingCallback callback = new RecordingCallback();
        MeetingStateListener listener = new MeetingProgressTracker(callback, 30, 100, true);

        listener.useSmoothProgress();
        listener.setDownloadedSize(2);
        listener.setTotalSize(80);

        assertEquals(1, callback.starts);
        assertEquals(List.of(32L, 32L), callback.progress);
        assertEquals(80, ((MeetingProgressTracker) listener).getFinalBytes());
    }

    @Test
    public void laterMeetingsDoNotAnnounceTheStart() {
        RecordingCallback callback = new RecordingCallback();
        MeetingProgressTracker tracker = new MeetingProgressTracker(callback, 0, 10, false);

        tracker.useSmoothProgress();

        assertEquals(0, callback.starts);
        assertFalse(tracker.isFinished());
    }
}
