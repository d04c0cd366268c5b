/*
 * Background thread that pings the DMS keep-alive servlet at the configured interval until halted.
 * When a ping returns false and the milestone number is at least 4, it passes doTimeout to
 * SWTUtils.execute to end the session.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;

import java.io.IOException;

/**
 * runnable that checks the status of a keep alive connect
 *        and keeps session alive
 */
public class DmsKeepAliveRunnable extends Thread implements Runnable {

	public boolean haltImmediately = false;

	/**
	 * These accessors are synchronized so a halt request made from another thread is seen by the
	 * loop.
	 */
	public synchronized boolean isHaltImmediately() {
		return this.haltImmediately;
	}

	public synchronized void setHaltImmediately(boolean haltImmediately) {
		this.haltImmediately = haltImmediately;
	}

	@Override
	public void run() {

		boolean status = true;
		while ( !isHaltImmediately() ) {

			try {

				status = DMSUtils.keepAliveConnect(
						AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/keepAlive", null);

				// An IOException from the ping skips this check, so network errors never trigger
				// the timeout; only a false status does.
				if ( !status && (AnywherePadEngine.getMilestoneNumber() >= 4 )) {
					SWTUtils.execute ( new Runnable() {
						public void run() {
							doTimeout();
						}
					}, true);
				}
			} catch (IOException ie) {
			}

			// Checked again so a halt during the request skips the sleep.
			if ( !isHaltImmediately() ) {
				try {
					sleep ( AnywherePadEngine.getDmsKeepAliveTime() );
				} catch ( InterruptedException ie ) {
					// An interrupt without a halt request just starts the next ping early.
					if ( isHaltImmediately() ) {
						return;
					}
				}
			}
		}
	}



	/**
	 * Stops the keep-alive first, then shows the timeout message and closes popups. It leaves the
	 * meeting only while the outgoing client is open, and finally logs out and refocuses the app.
	 */
	private void doTimeout() {
		DMSUtils.endKeepAliveThread();
		SWTUtils.displayErrorMsgByKey("timeout.message", "timeout.title");
		LoginUtils.disposePopups();
		if (OutgoingClientConnection.getClient() != null
				&& !OutgoingClientConnection.getClient().isClosed()) {
			LeaveMeetingItemStateListener.leaveMeeting(false);
		}
		LoginUtils.handleLogout(true);
		LoginUtils.focusApp();
	}

}
