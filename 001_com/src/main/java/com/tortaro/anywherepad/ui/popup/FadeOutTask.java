package com.tortaro.anywherepad.ui.popup;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.widgets.Shell;

class FadeOutTask implements Runnable {

	private double alpha;

	final FadingPopup popup;

	FadeOutTask(FadingPopup popup) {
		this.popup = popup;
		// Starting alpha is read when the task is created at scheduling time, not when the fade
		// begins.
		alpha = popup.getShell().getAlpha();
	}

	@Override
	public void run() {
		Shell shell = popup.getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}

		// Alpha drops by 5 per run; at scale 1.0 each run waits 19 ms, so a full fade takes about
		// one second.
		alpha -= 5.0;
		// At zero or below the shell is made fully transparent and hidden, and the fade ends.
		if (alpha <= 0) {
			shell.setAlpha(0);
			popup.hide();
			return;
		}
		shell.setAlpha((int) alpha);
		// 51 steps of 5 cover the full alpha range of 255
		SwtUtils.getDisplay().timerExec((int) (1000.0 * popup.scale / 51.0), this);
	}
}
