/*
 * Clears the viewer's highlight state, resetting the action-done flag and the selected highlight
 * id, then reports the deselection together with the mapped page number.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Map;

public class HighlightDeselectHandler extends AnnotationHandler {

	public HighlightDeselectHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		// clear the highlight state in the viewer
		SwtUtils.getViewer().getEventBus().setHighlightActionDone(false);

		SwtUtils.getViewer().getEventBus().setSelectedHighlightId("");
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		// PAGE_NO has already been mapped by AnnotationHandler when it is read here.
		int pageNo = (Integer) dataMap.get("PAGE_NO");
		getParticipant().getListeners().onHighlightDeselected(getParticipant(), pageNo);
	}

}
