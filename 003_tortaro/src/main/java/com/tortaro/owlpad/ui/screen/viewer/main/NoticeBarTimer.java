package com.tortaro.owlpad.ui.screen.viewer.main;

import javax.swing.SwingUtilities;

/**
 * Hides the notice bar a few seconds after a page change shows it, unless it was interrupted or
 * detached (setNoticeBar(null)) because a newer page change replaced it.
 */
public class NoticeBarTimer extends Thread {
	private static final long SHOW_MILLIS = 3000;

	private volatile NewNoticeBar noticeBar;

	public NoticeBarTimer(NewNoticeBar noticeBar) {
		super("NoticeBarTimer");
		setDaemon(true);
		this.noticeBar = noticeBar;
	}

	public void setNoticeBar(NewNoticeBar noticeBar) {
		this.noticeBar = noticeBar;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SHOW_MILLIS);
		} catch (InterruptedException e) {
			return;
		}
		final NewNoticeBar bar = noticeBar;
		if (bar != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					bar.setVisible(false);
				}
			});
		}
	}
}
