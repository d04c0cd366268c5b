/*
 * Saves a note attached to a highlight. Unlike the annotation handlers, it extends ResponseHandler
 * directly, so PAGE_NO is used as received and no already-processed marker is checked. It marks
 * the highlight action as done, selects the highlight in the viewer, builds a PostItData from the
 * text, an optional due date and an importance flag, and reports it through onHighlightNoteSaved.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HighlightNoteHandler extends ResponseHandler {

	public HighlightNoteHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	
	@Override
	protected void handleResponse(int  participantId, Object data) {
		// mark the highlight action as done in the viewer
		SwtUtils.getViewer().getEventBus().setHighlightActionDone(true);
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		int pageNo = (Integer) dataMap.get("PAGE_NO");
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		// The text and date keys must be present, because toString is called on each value.
		String postIt = dataMap.get("HIGHLIGHT_POST_IT_TEXT").toString();
		String date = dataMap.get("HIGHLIGHT_POST_IT_DATE").toString();
		Object importantMsg = dataMap.get("HIGHLIGHT_POST_IT_IMPORTANT");
		
		SwtUtils.getViewer().getEventBus().setSelectedHighlightId(highlightId);
		// A Boolean is used as is, an Integer counts as true only when it is 1, and anything else,
		// including null, gives false.
		Boolean important;
		if (importantMsg instanceof Boolean) {
			important = (Boolean) importantMsg;
		} else if (importantMsg instanceof Integer) {
			important = ((Integer)importantMsg).intValue() == 1;
		} else {
			important = false;
		}
		
		LocalDateTime dueDt = null;

		// An empty date string leaves dueDt null.
		if (StringUtils.isNotEmpty(date)) {
			dueDt = CommonUtils.parseTimestamp(date);
		}
		
		PostItData postItData = new PostItData(postIt, dueDt, important);
		// Action-item fields are filled in first, then the other assignees, both read from the
		// same map.
		ActionItemHelper.populateActionItem(dataMap, postItData);
		ActionItemHelper.populateOthers(dataMap, postItData);
		
		getParticipant().getListeners().onHighlightNoteSaved(getParticipant(), highlightId, pageNo, postItData);


	}

}
