/*
 * Reports a change of highlight colour, passing the highlight id, the page number and the integer
 * colour to the listeners.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

public class HighlightColorHandler extends AnnotationHandler {

	public HighlightColorHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		// PAGE_NO has already been mapped by AnnotationHandler before process runs.
		int pageNo = (Integer) dataMap.get("PAGE_NO");
		int color = (Integer) dataMap.get("HIGHLIGHT_COLOR");

		getParticipant().getListeners().onHighlightColorChanged(getParticipant(), highlightId, pageNo, color);
	}

}
