/*
 * On any SWT event, passes SWTUtils.execute a task that creates a new AnywherePadNotification and
 * calls execute on it.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NotificationListener implements Listener {
	public void handleEvent(Event event) {
		SWTUtils.execute(new Runnable() {			
			@Override
			public void run() {
				AnywherePadNotification notif = new AnywherePadNotification();
				notif.execute();
			}
		}, true);
	}

}
