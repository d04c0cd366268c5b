/*
 * Carries one target position from a SmoothScrollTask and, when run, scrolls that task's pane
 * vertically to that position.
 */
package com.tortaro.calendar.month;

class ScrollToRunnable implements Runnable {

    final int targetPosition;
    final SmoothScrollTask task;

    ScrollToRunnable(SmoothScrollTask task, int targetPosition) {
        this.task = task;
        this.targetPosition = targetPosition;
    }

    @Override
    public void run() {
        task.scrollPane.scrollVerticalTo(targetPosition);
    }
}
