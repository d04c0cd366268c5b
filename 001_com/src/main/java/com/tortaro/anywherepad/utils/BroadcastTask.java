/*
 * Named LoggingThread that runs a synchronous open of meeting documents at one item, passing the
 * meeting, id, version, flag, server id and event dispatcher through unchanged, and then completes
 * the future with null.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.app.LoggingThread;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.concurrent.CompletableFuture;

final class BroadcastTask extends LoggingThread {
    final RemoteMeetingDetails meeting;
    final String id;
    final int version;
    final boolean flag;
    final String serverId;
    final EventDispatcher conversation;
    final CompletableFuture future;

    BroadcastTask(String threadName, RemoteMeetingDetails meeting, String id, int version, boolean flag, String serverId, EventDispatcher conversation,
                  CompletableFuture future) {
        super(threadName);
        this.meeting = meeting;
        this.id = id;
        this.version = version;
        this.flag = flag;
        this.serverId = serverId;
        this.conversation = conversation;
        this.future = future;
    }

    @Override
    public final void run() {
        // If this call throws, the completion below is skipped and the future stays incomplete, so
        // waiters get no result from this task.
        MeetingManager.openMeetingDocsAtItemSync(meeting, id, version, flag, serverId, conversation);
        future.complete(null);
    }
}
