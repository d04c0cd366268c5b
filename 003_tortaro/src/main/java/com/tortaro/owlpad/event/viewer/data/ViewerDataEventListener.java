/*
 * Declares the single callback that receives viewer data change events.
 */
package com.tortaro.owlpad.event.viewer.data;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

public interface ViewerDataEventListener extends ViewerEventListener {
	public void viewerDataChange(ViewerDataEvent ev);
}
