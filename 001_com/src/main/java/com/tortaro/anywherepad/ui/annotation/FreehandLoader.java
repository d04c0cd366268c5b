package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.app.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Handles image loading for freehand annotations.
 * </p>
 */
public class FreehandLoader {

    private static final Logger log = LoggerFactory.getLogger(FreehandLoader.class);

    /**
     * One thread is shared by every loader, so renders from all figures run one after another.
     */
    private static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("Freehand Loader Thread"));

    /**
     * Guards pending, current and next. Lock order is dirtyRegion, then loadLock;
     * FreehandTask.onImageLoaded also takes dirtyRegion first.
     */
    private final Object loadLock = new Object();

    private final AnnotationRenderer painter;
    private final AnnotationImageFigure callback;

    final Rectangle dirtyRegion = new Rectangle();

    /**
     * At most two tasks are held. current is submitted or about to be, and next is the latest
     * queued task, replacing any earlier waiting one.
     */
    private Future<?> pending;
    private RenderTask current;
    private RenderTask next;

    /**
     * <p>
     * Creates a new FreehandLoader for the given renderer and figure.
     * </p>
     */
    public FreehandLoader(AnnotationRenderer renderer, AnnotationImageFigure image) {
        painter = renderer;
        callback = image;
    }

    /**
     * <p>
     * Queues a render of the current clip region of the given graphics, on top of
     * <code>background</code> and applying the given <code>markers</code>.
     * </p>
     */
    public void load(ScaledDrawGraphics graphics, PageView page, Image background,
            List<BaseAnnotation> markers, boolean me, int w, int h) {
        Rectangle dr = new Rectangle();
        graphics.getGraphics().getClip(dr);
        ImageRequest preview = null;
        synchronized (dirtyRegion) {
            synchronized (loadLock) {
                // A render is already in flight. If its request has isPreview set, the render is
                // cancelled and its loaded or fallback request becomes the preview. Otherwise it
                // keeps running and its request is the preview.
                if (pending != null && current != null) {
                    if (current.isResultReady()) {
                        preview = cancelPending();
                    } else {
                        preview = current.result;
                    }
                }
            }
            // Clips accumulate until a non-cancelled task applies its image. For example, clips
            // (0,0,10,10) and then (20,0,10,10) give (0,0,30,10).
            if (dirtyRegion.isEmpty()) {
                dirtyRegion.setBounds(dr);
            } else {
                dirtyRegion.union(dr);
            }
        }
        ImageRequest request = new ImageRequest(painter, graphics, page, me, w, h);
        // The task copies dirtyRegion when constructed, so later unions do not change its area.
        RenderTask task = new FreehandTask(this, callback, dirtyRegion, request, background,
                graphics.getScale(), markers, preview);
        enqueue(task);
        synchronized (loadLock) {
            // Submit only when nothing is running; otherwise the running task's onAfterApply
            // submits the next one.
            if (pending == null) {
                submitNext(false);
            }
        }
    }

    /**
     * With finished true, called by a completed task: next is promoted to current and submitted if
     * present. With false, current is submitted.
     */
    void submitNext(boolean finished) {
        synchronized (loadLock) {
            pending = null;
            if (finished) {
                if (next != null) {
                    pending = executor.submit(next);
                }
                current = next;
                next = null;
            } else {
                pending = executor.submit(current);
            }
        }
    }

    private void enqueue(RenderTask task) {
        synchronized (loadLock) {
            if (current == null) {
                current = task;
            } else {
                next = task;
            }
        }
    }

    /**
     * Cancels the in-flight task and clears current, next and pending. Returns its fallback if it never
     * loaded, else its own request, for use as a preview. Taking loadLock again from load is fine
     * because monitors are reentrant.
     */
    private ImageRequest cancelPending() {
        synchronized (loadLock) {
            ImageRequest result = null;
            if (pending != null) {
                pending.cancel(true);
            }
            if (current != null) {
                current.setCancelled(true);
                if (!current.isLoaded()) {
                    result = current.fallback;
                } else {
                    result = current.result;
                }
            }
            current = null;
            next = null;
            pending = null;
            return result;
        }
    }

}
