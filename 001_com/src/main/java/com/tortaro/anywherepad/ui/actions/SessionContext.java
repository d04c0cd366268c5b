package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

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
	EventDispatcher getModel();

}
