package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;

import java.io.IOException;

/**
 * DmsKeepAliveRunnable implements a DMS Keep Alive timer. Normally runs until
 * the halt flag is set. If the DMS session has timed out then exits the
 * meeting and logs out
 */
public class DmsKeepAliveRunnable extends Thread implements Runnable
{

	public boolean haltImmediately = false; // runnable is being canceled

	public synchronized boolean isHaltImmediately()
	{
		return haltImmediately;
	}

	public synchronized void setHaltImmediately(boolean haltImmediately)
	{
		this.haltImmediately = haltImmediately;
	}



	public DmsKeepAliveRunnable()
	{
	}

	/**
	 * Periodically pings the DMS server to keep the session alive. It runs
	 * until the halt flag is set. If the Keep Alive reports that the session
	 * is gone after login, all connections are cleaned up by calling
	 * doTimeout<br>
	 * Between pings it sleeps for the configured DMS keep alive time
	 */
	public void run()
	{
		boolean ret = true;
		while (!haltImmediately)
		{

			try
			{
				// A false result means the DMS session is gone; an IOException is ignored and the
				// next cycle tries again.
				ret = DMSUtils.keepAliveConnect(AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/keepAlive", null);

				// if session has timed out and the login milestone was reached then timeout
				if (!ret && (AnywherePadEngine.getMilestoneNumber() >= 4))
				{
					// doTimeout touches the UI, so it is handed to the UI thread rather than run
					// on this thread.
					SWTUtils.execute(new Runnable()
					{
						public void run()
						{
							doTimeout();
						}
					}, true);
				}

			}
			catch (IOException e)
			{
			}

			if (!isHaltImmediately())
			{
				try
				{
					Thread.sleep(AnywherePadEngine.getDmsKeepAliveTime());
				}
				catch (InterruptedException e)
				{
					// interrupted - stop if halting
					if (isHaltImmediately())
						return;
				}
			}
		}

	}

	/*
	 * doTimeout cleans up all loose ends -- Do not call this from the
	 * outside; called when keep alive fails
	 */
	private void doTimeout()
	{
		// Stops the keep-alive first so no further timeouts are raised while this cleanup runs.
		DMSUtils.endKeepAliveThread();
		SWTUtils.displayErrorMsgByKey("timeout.message", "timeout.title");

		// Leaves the meeting only while a client connection is open, before logging out.
		if (OutgoingClientConnection.getClient() != null && !OutgoingClientConnection.getClient().isClosed())
		{
			LeaveMeetingItemStateListener.leaveMeeting(false);
		}

		LoginUtils.handleLogout(true);
		LoginUtils.focusApp();
	}

}
