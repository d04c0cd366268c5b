/*
 * Runnable that opens the document viewer for the held viewer data and event dispatcher, then
 * reports the outcome through the shared CompletableFuture so whoever holds that future learns
 * when the open has finished.
 */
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
        // future completes with null after openViewer returns normally, or exceptionally if it throws.
        try {
            SwtUtils.openViewer(resolution, conversation);
        } catch (Throwable t) {
            future.completeExceptionally(t);
            // The throwable is rethrown after the future is completed, so the failure reaches
            // whatever runs this Runnable as well as anyone waiting on the future.
            throw t;
        }
        future.complete(null);
    }
}
