/*
 * Reports a deleted highlight to the listeners after making it the viewer's selected highlight.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Map;

public class HighlightDeleteHandler extends AnnotationHandler {

	public HighlightDeleteHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		int pageNo = (Integer) dataMap.get("PAGE_NO");
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		// Selects the highlight in the viewer before the listeners are told, so the selection is
		// already set when onHighlightDeleted runs.
		SwtUtils.getViewer().getEventBus().setSelectedHighlightId(highlightId);

		getParticipant().getListeners().onHighlightDeleted(getParticipant(), highlightId, pageNo);

	}



}
