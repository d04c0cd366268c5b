/*
 * Network task that runs the owner's MinutesSyncTask synchronization with the given force flag and
 * returns null.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.network.async.NetworkTask;

class UploadTask extends NetworkTask
{
	final boolean		force;

	final MinutesManager	owner;

	UploadTask(MinutesManager owner, boolean force)
	{
		super();
		this.owner = owner;
		this.force = force;
	}

	@Override
	public Object call()
	{
		owner.sync.synchronizeMinutes(force);
		return null;
	}
}
