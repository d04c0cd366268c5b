/*
 * Event codes that NavigationModule uses as keys for its three handler registrations.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.azelf.core.IEventCode;

public enum ViewerEventCode implements IEventCode {
	OPEN_PREVIOUS_FILE, MARK_VIEWER_ANNOTATION_CHANGED, OPEN_DOCUMENT_LINK_FILE;
}
