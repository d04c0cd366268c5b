/*
 * A thread that waits five seconds, then posts a HideTask to the UI thread and wakes the display.
 * Setting the owner to null before interrupting cancels the pending hide.
 */
package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.utils.SwtUtils;

public class HideTimer extends Thread {

	NoticeController owner;

	public HideTimer(NoticeController noticeController) {
		this.owner = noticeController;
	}

	@Override
    public void run() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // The finally block still runs after this return, so an interrupted timer that keeps
            // its owner still posts the hide.
            return;
        } finally {
            if (owner != null)
                SwtUtils.runOnUi(new HideTask(this), true);
            SwtUtils.getDisplay().wake();
        }
    }

    public void setOwner(NoticeController owner) {
        this.owner = owner;
    }
}
