/*
 * Resets the progress window's static state: delay back to 2000 ms, stopwatch cleared, window
 * hidden, shell reference dropped.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.ProgressWindowBase;

class ScrollResetTask implements Runnable {

    final DisposeTimerTask owner;

    ScrollResetTask(DisposeTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ProgressWindow.disposeDelay = 2000L;
        ProgressWindow.stopWatch.reset();
        ProgressWindowBase.hideWindow();
        ProgressWindow.progressShell = null;
    }
}
