/*
 * Shell listener that keeps the shared SwtUtils.started flag in step with the shell's minimized
 * state.
 */
package com.tortaro.anywherepad.utils;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class MinimizeTrackingListener extends ShellAdapter
{
	@Override
	public void shellIconified(final ShellEvent e)
	{
		// The flag is true while the shell is minimized.
		SwtUtils.started.set(true);
	}

	@Override
	public void shellDeiconified(final ShellEvent e)
	{
		SwtUtils.started.set(false);
	}
}
