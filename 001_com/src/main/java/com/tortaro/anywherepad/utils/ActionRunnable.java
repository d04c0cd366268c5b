package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.concurrent.CompletableFuture;

final class ActionRunnable implements Runnable {
    final DocumentViewerData resolution;
    final EventDispatcher conversation;
    final CompletableFuture future;

    ActionRunnable(DocumentViewerData resolution, EventDispatcher conversation, CompletableFuture future) {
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
