/*
 * Reports a moved highlight, passing its id and mapped page number to the listeners.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

public class HighlightMoveHandler extends AnnotationHandler {

	public HighlightMoveHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		// The page number has already been mapped by AnnotationHandler.
		int pageNo = (Integer) dataMap.get("PAGE_NO");

		getParticipant().getListeners().onHighlightMoved(getParticipant(), highlightId, pageNo);
	}

}
