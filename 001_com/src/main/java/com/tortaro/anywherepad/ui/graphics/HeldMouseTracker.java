/*
 * Tracks whether the mouse is held and checks again one second after a hold starts. onHoldStart
 * sets the held flag and schedules a HoldCheckTask, cancelling any check still pending. onRelease
 * and onHoldEnd clear the flag, so a check that fires after release does nothing. If the flag is
 * still set, the check calls onHoldTick with the event that began the hold. The other callbacks
 * are empty, and helpers classify buttons and ask the owner's viewer whether it is ready.
 */
package com.tortaro.anywherepad.ui.graphics;

import com.tortaro.app.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeldMouseTracker implements MouseActionListener {

    /**
     * One static single-threaded scheduler is shared by every tracker, so hold checks from all
     * instances run in turn on the same named thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Check held mouse"));
    private Future<?> pendingTask;

    /**
     * Volatile because the mouse callbacks write it while HoldCheckTask reads it on the scheduler
     * thread.
     */
    private volatile boolean held = false;
    private com.tortaro.anywherepad.watermark.DocumentViewerData owner;

    public HeldMouseTracker(com.tortaro.anywherepad.watermark.DocumentViewerData owner) {
        this.owner = owner;
    }

    @Override
    public void onPress(MouseEventWrapper e) {
    }

    @Override
    public void onDoubleClick(MouseEventWrapper e) {
    }

    @Override
    public void onRelease(MouseEventWrapper e) {
        held = false;
    }

    @Override
    public void onMove(MouseEventWrapper e) {
    }

    @Override
    public void onDrag(MouseEventWrapper e) {
    }

    @Override
    public void onEnter(MouseEventWrapper e) {
    }

    @Override
    public void onHoldStart(MouseEventWrapper e) {
        held = true;

        scheduleHoldCheck(e);
    }

    @Override
    public void onHoldEnd(MouseEventWrapper e) {
        held = false;
    }

    public void onHoldTick(MouseEventWrapper e) {}

    public boolean isHeld() {
        return held;
    }

    private void scheduleHoldCheck(MouseEventWrapper mouseEvent) {
        // Cancelling the earlier task first leaves at most one pending check per tracker, so a new
        // hold start restarts the one-second wait.
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }

        pendingTask = scheduler.schedule(new HoldCheckTask(this, mouseEvent), 1000, TimeUnit.MILLISECONDS);
    }


    public boolean isOwnerReady() {
        try {
            // Any exception while reaching the viewer, including a null owner, yields false
            // instead of propagating.
            return owner.getViewer().isReady();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isPrimaryButton(MouseEventWrapper e) {
        return isButtonPrimary(e.getButton());
    }

    public  boolean isButtonPrimary(int button) {
        return button == 1;
    }

    public boolean isRightButton(MouseEventWrapper mouseEventWrapper) {
        return mouseEventWrapper.getButton() == 3;
    }

    protected  org.eclipse.swt.graphics.Point toSwtPoint(MouseEventWrapper mouseEventWrapper) {
        return new org.eclipse.swt.graphics.Point(mouseEventWrapper.getLocation().x, mouseEventWrapper.getLocation().y);
    }

    public com.tortaro.anywherepad.watermark.DocumentViewerData getOwner() {
        return owner;
    }

    public void setOwner(com.tortaro.anywherepad.watermark.DocumentViewerData owner) {
        this.owner = owner;
    }
}
