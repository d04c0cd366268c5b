/*
 * Runs the owning handler's editor launch with the permitted-action flag set to true, for use as a
 * right-click menu callback.
 */
package com.tortaro.figure.click;

class ClickRunner implements Runnable {
    final PopupEditorClickHandler owner;

    ClickRunner(PopupEditorClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.launchEditor(true);
    }
}
