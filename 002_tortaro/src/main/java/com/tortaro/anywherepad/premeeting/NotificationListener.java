/*
 * Handles an SWT event by passing SWTUtils.execute a task that opens the new-notification modal,
 * printing any exception the launch throws instead of letting it escape.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.NewNotificationModal;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Launches the new notification modal when the event is fired.
 */
public class NotificationListener implements Listener {

	@Override
	public void handleEvent(Event event) {
		SWTUtils.execute(new Runnable() {
			public void run() {
				try {
					NewNotificationModal.tryLaunch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
}
