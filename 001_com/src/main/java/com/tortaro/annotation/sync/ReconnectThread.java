/*
 * Keeps the owner's meeting connection alive, retrying a rejoin every three seconds until one
 * attempt succeeds, then parking until requestReconnect or shutdown wakes it. A successful attempt
 * checks that the meeting still exists on the server, rejoins, and resends reset, annotation
 * version and mute. It then sets the encryption key when required, refreshes the meeting and
 * restarts uploads. The lock object and reconnectRequested flag hand requests from callers to the
 * waiting thread, and keepReconnecting stops both loops. The thread also ends when the viewer
 * closes, the meeting is gone, the user is offline or the connection asked to disconnect.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.EimResponse2;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoggingThread;
import com.tortaro.upload.sync.UploadSynchronizer;
import com.tortaro.util.MeetingStore;

import java.util.concurrent.atomic.AtomicBoolean;

class ReconnectThread extends LoggingThread {
	
	/**
	 * Monitor shared by awaitReconnectRequest with requestReconnect and shutdown for wait and
	 * notify.
	 */
	private final Object lock = new Object();
	/**
	 * Set by requestReconnect and consumed with getAndSet(false) in the inner loop, so one request
	 * forces at least one more attempt even right after a success.
	 */
	private final AtomicBoolean reconnectRequested = new AtomicBoolean();
	/**
	 * Volatile because shutdown may be called from another thread; false ends the wait, the inner
	 * loop and the outer loop.
	 */
	private volatile boolean keepReconnecting = true;
	/**
	 * Passed to the host's setHighlighted at the start of every round and on every request.
	 */
	private boolean goOnline;

	final AnnotationSyncListener owner;
	
	public ReconnectThread(final AnnotationSyncListener owner, final boolean goOnline) {
		super("RECONNECT_THREAD");
		this.owner = owner;
		this.goOnline = goOnline;
	}
	
	/**
	 * Both flags are checked under the lock, and the while loop re-checks them after every
	 * wake-up, so a notify sent before the wait began is not lost. On interrupt it logs and
	 * returns, and run then starts a fresh round of attempts while keepReconnecting is still true.
	 */
	private void awaitReconnectRequest() {
		synchronized (lock) {
			try {
				while (keepReconnecting &&  !reconnectRequested.get()) {
					lock.wait();
				}
				
			} catch (InterruptedException ex) {
				if (LOG.isTraceEnabled()) {
					LOG.trace("Reconnection wait until try to reconnect has been interrupted. try to reconnect: " + reconnectRequested.get(), ex);
				}
			}
		}
	}
	
	/**
	 * Refused with a logged error once the thread has stopped or been shut down. Otherwise it
	 * stores the new goOnline, updates the host highlight at once, then sets the flag and notifies
	 * under the lock.
	 */
	final void requestReconnect(boolean goOnline) {
		if (!isActive()) {
			LOG.error("User tried to reconnect, but thread can no longer keep reconnecting.", new IllegalStateException());
			return;
		}
		this.goOnline = goOnline;
		owner.getHost().setHighlighted(this.goOnline);
		synchronized (lock) {
			// A request made while an attempt is in progress is not lost, because the inner loop's
			// getAndSet picks it up at its next check.
			reconnectRequested.set(true);
			lock.notify();
		}
	}
	
	/**
	 * The flag is cleared before notifying, so the woken waiter sees false and exits. An attempt
	 * already running completes before the loop check sees it.
	 */
	final void shutdown() {
		keepReconnecting = false;
		synchronized (lock) {
			lock.notify();
		}
	}
	
	/**
	 * False before start as well as after the thread ends, since isAlive is false in both cases.
	 */
	final boolean isActive() {
		return keepReconnecting && isAlive();
	}
	
	@Override
	public void run() {
		LOG.info("Starting reconnect thread");
		// Covers shutdown being called between construction and start.
		if (!keepReconnecting) {
			LOG.info("Reconnect thread has been started, but it has been stopped before it was run.");
			return;
		}
		
		try {
			while(keepReconnecting) {
				owner.getHost().setHighlighted(goOnline);
				// Counts failed attempts only and is reset each round; two failures then a success
				// log "at attempt 2".
				int attempt = 0;
				boolean success = false;
				
				// Retries while not shut down and either a request is pending or the last attempt
				// failed. The short circuit means getAndSet clears a pending request before
				// success is even checked.
				while(keepReconnecting && (reconnectRequested.getAndSet(false) || !success)) {
					LOG.info("Attempting to reconnect to meeting...");
					
					if (!SwtUtils.isViewerOpen()) {
						// user is no longer in meeting
						LOG.info("Screen is no longer in the meeting. Stopping reconnection thread.");
						shutdown();
						return;
					}
					
					try {
						
						// Returns on a disconnect request without calling shutdown, so
						// keepReconnecting stays true, but the thread ends and isActive turns
						// false through isAlive.
						ServerConnection conn = owner.host.getServerConnection();
						if (conn.isDisconnectRequested()) {
							LOG.info("Attempting to reconnect on a shouldBeClosed client. Ignoring Request.");
							return;
						}
						
						// check server if meeting still exists
						EimResponse2 xmlStr = DmsConnector.fetchReadyStatus(conn.getSettings().getId());
						
						// A null response is thrown into the catch below and counted as a failed
						// attempt, so it is retried after three seconds.
						if (xmlStr == null) {
							throw new Exception("Unknown meeting ready response.");
						}
						
						// end meeting like meeting deleted
						if (xmlStr != null && !DmsConnector.isReadyStatus(xmlStr.getReady())) {
							LOG.info("Unable to detect meeting. Stopping reconnection thread.");
							// When the meeting is not ready, the owner resets its state and
							// downloads, and the thread ends without shutdown.
							owner.resetStateAndDownload();
							return;
						}
						
						// set user before reconnection
						conn.setUserName(SessionInfo.getCurrent().getUserName());
						
						// check if user is online state
						if (!LoginManager.isOnline()) {
							LOG.info("User can no longer switch online. Stopping reconnection thread.");
							shutdown();
							return;
						}
						
						// The join is requested before the reset, target-version and mute messages
						// are sent on the same connection, and connected is cleared afterwards.
						owner.requestJoinMeeting(conn);
						// send reset flag
						conn.sendReset();
						// set annotation version
						conn.sendAnnotationTargetVersion(MeetingStore.getAnnotVersion(conn.getSettings().getId()));
						// send mute flag
						conn.sendMute();
						// unset connected flag
						conn.setConnected(false);
						// set encryption key
						if (owner.host.isEncryptionRequired()) {
							conn.setEncryptionKey(owner.host.getEncryptionConfig().getKey());
						}
						
						// successful rejoin on meeting
						success = true;
						
						// remove previous role details
						if (owner.previousRole != null) {
							// Cleared after removal so later rounds skip it; ViewerDataListener
							// also clears it on viewer data changes.
							owner.getHost().remove(owner.previousRole);
							owner.previousRole = null;
						}
						
						// refresh meeting after reconnecting
						MeetingManager.refreshMeeting(conn);
						
						if (owner.host.isSharingEnabled()) {
							// With sharing enabled the join request is sent a second time, after
							// the meeting refresh.
							owner.requestJoinMeeting(conn);
						}
						
						// start upload synchronizer
						UploadSynchronizer.getInstance().start();
						
						// turn off DMS Offline State
						AppContext.setDmsOffline(false);
						
					} catch (Exception ex) {
						success = false;
						LOG.error("Reconnecting attempt count : " + ++attempt, ex);
						// An interrupt during this pause escapes to the outer catch, ending the
						// thread after logging without calling shutdown.
						Thread.sleep(3000);
					}
				}
				
				LOG.info("Successfully reconnected to meeting at attempt " + attempt);
				LOG.debug("Waiting for reconnection...");
				awaitReconnectRequest();
				LOG.debug("Done waiting for reconnection. Keep reconnecting: " + keepReconnecting);
			}
		} catch (Exception ex) {
			LOG.info("Error in reconnect thread", ex);
		}
		
		LOG.info("Ending reconnect thread.");
	}
}
