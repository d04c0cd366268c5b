package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.annotation.menu.AnnotationMenu;

/**
 * Refreshes the menu on the UI thread if it is still present, not disposed and visible.
 */
class AuthorRunnable implements Runnable {
	final AnnotationMenu task;
	final AbstractAuthorPresenter presenter;

	AuthorRunnable(AbstractAuthorPresenter presenter, AnnotationMenu task) {
		this.presenter = presenter;
		this.task = task;
	}

	@Override
	public void run() {
		// The menu may have been closed or hidden between scheduling and running, hence the check
		// at run time.
		if(task != null && !task.isDisposed() && task.isShowing()) {
			task.show();
		}
	}
}
