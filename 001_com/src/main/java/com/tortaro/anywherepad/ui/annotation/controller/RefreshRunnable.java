/*
 * Repaints the controller's getState() object when run; AnnotationController.prepare queues it on
 * the UI thread.
 */
package com.tortaro.anywherepad.ui.annotation.controller;

class RefreshRunnable implements Runnable {
    final AnnotationController controller;

    RefreshRunnable( final AnnotationController owner ) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.getState().repaint();
    }
}
