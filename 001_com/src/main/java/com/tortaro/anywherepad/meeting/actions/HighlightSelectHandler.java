/*
 * Marks a highlight action as done in the viewer, makes the highlight the selected one, and
 * reports the selection with its mapped page number.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Map;

public class HighlightSelectHandler extends AnnotationHandler {

	public HighlightSelectHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		// mark the highlight action as done in the viewer
		SwtUtils.getViewer().getEventBus().setHighlightActionDone(true);
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		int pageNo = (Integer) dataMap.get("PAGE_NO");
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		
		// The selection is set before the listeners run, so it is already current when
		// onHighlightSelected is called.
		SwtUtils.getViewer().getEventBus().setSelectedHighlightId(highlightId);

		getParticipant().getListeners().onHighlightSelected(getParticipant(), highlightId, pageNo);
	}

}
