/*
 * Callbacks for the two HostEvent cases, one method for each type code.
 */
package com.tortaro.owlpad.event.host;

import com.tortaro.owlpad.event.PadEventListener;

public interface HostEventListener extends PadEventListener
{
	public void onHostDisconnected(HostEvent e);
	public void onDownloadDelta(HostEvent e);
}
