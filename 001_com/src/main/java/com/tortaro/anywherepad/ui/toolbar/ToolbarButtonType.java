/*
 * Enumerates the button types that actions can target, with fromTool mapping a help topic to its
 * matching type.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;

/**
 * Identifies toolbar buttons that button actions can target.
 */
public enum ToolbarButtonType {

	SIGNATURE, LASER_POINTER, ZOOM_OUT, ZOOM_IN, SEARCH, HELP, ANNOTATION_LIST, CONVERSATION_LIST, DIVIDER;

	/**
	 * Matching calls equals on the topic, so a null topic throws NullPointerException. HELP and
	 * DIVIDER are never returned, and any unmatched topic yields null.
	 */
	public static ToolbarButtonType fromTool(HelpTopic tool) {
		if (tool.equals(HelpTopic.SIGNATURE)) {
			return SIGNATURE;
		} else if (tool.equals(HelpTopic.LASER_POINTER)) {
			return LASER_POINTER;
		} else if (tool.equals(HelpTopic.ZOOM_OUT)) {
			return ZOOM_OUT;
		} else if (tool.equals(HelpTopic.ZOOM_IN)) {
			return ZOOM_IN;
		} else if (tool.equals(HelpTopic.SEARCH)) {
			return SEARCH;
		} else if (tool.equals(HelpTopic.ANNOTATION_LIST)) {
			return ANNOTATION_LIST;
		} else if (tool.equals(HelpTopic.CONVERSATION_LIST)) {
			return CONVERSATION_LIST;
		} else {
			return null;
		}
	}
}
