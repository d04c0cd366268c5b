package com.tortaro.ui.prompt.annotation.shared.launch;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

/**
 * Launches the shared annotation prompt for a viewer screen that has just been built: it raises
 * the event (2200) on which the viewer's SharedAnnotationPrompt schedules its check, so the prompt
 * shows when its own conditions hold.
 */
public class AnnotationPromptLauncher {

	public AnnotationPromptLauncher(DocumentViewerData session, EventDispatcher dataChannel) {
		dataChannel.dispatchDataChange(new CodedEvent(this, CodedEvent.CODE_2200, null, null));
	}
}
