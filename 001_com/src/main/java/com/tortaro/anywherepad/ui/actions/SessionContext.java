package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.event.dispatch.EventDispatcher2;

/**
 * Access an application's session data.
 * 
 * 
 */
public interface SessionContext {

	/**
	 * Returns the DocumentViewerData for this
	 * application session.
	 * 
	 * @return DocumentViewerData for the session.
	 */
	DocumentViewerData getController();

	/**
	 * Returns the EventDispatcher2 for this
	 * application session.
	 * 
	 * @return EventDispatcher2 for the session.
	 */
	EventDispatcher2 getModel();

}
