package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.event.dispatch.EventDispatcher2;

import java.util.concurrent.CompletableFuture;

final class ActionRunnable implements Runnable {
    final DocumentViewerData resolution;
    final EventDispatcher2 conversation;
    final CompletableFuture future;

    ActionRunnable(DocumentViewerData resolution, EventDispatcher2 conversation, CompletableFuture future) {
        this.resolution = resolution;
        this.conversation = conversation;
        this.future = future;
    }

    @Override
    public final void run() {
        // future completes only after openViewer returns normally. Its value is null.
        SwtUtils.openViewer(resolution, conversation);
        future.complete(null);
    }
}
