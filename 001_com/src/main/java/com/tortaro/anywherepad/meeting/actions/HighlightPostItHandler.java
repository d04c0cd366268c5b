/*
 * Saves the post-it attached to a highlight, after the base class has mapped the page number. It
 * reads the text, an optional due date and an importance flag, fills a PostItData with action-item
 * and assignee details, and reports it together with the zero-based page index and the document
 * id.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HighlightPostItHandler extends AnnotationHandler {

	public HighlightPostItHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		String highlightId = dataMap.get("HIGHLIGHT_ID").toString();
		// Parses the value's text, so both an Integer and a numeric string are accepted.
		int pageNo = Integer.parseInt(dataMap.get("PAGE_NO").toString());
		String postItText = dataMap.get("HIGHLIGHT_POST_IT_TEXT").toString();
		String date = "";
		Object dueDtMsg = dataMap.get("HIGHLIGHT_POST_IT_DATE");
		Object importantMsg = dataMap.get("HIGHLIGHT_POST_IT_IMPORTANT");
		// One-based pageFilePageId becomes a zero-based index, for example 1 becomes 0.
		int pageNumber = ((Integer)dataMap.get("pageFilePageId")) - 1;
		String documentId = (String) dataMap.get("documentId");
		
		// An Integer counts as true only when it is 1; null or any other type gives false.
		Boolean important;
		if (importantMsg instanceof Boolean) {
			important = (Boolean) importantMsg;
		} else if (importantMsg instanceof Integer) {
			important = ((Integer) importantMsg).intValue() == 1;
		} else {
			important = false;
		}
		
		// A missing date stays as an empty string, which leaves dueDt null below.
		if (dueDtMsg != null) {
			date = dueDtMsg.toString();
		}
		
		LocalDateTime dueDt = null;

		if (!StringUtils.isEmpty(date)) {
			dueDt = CommonUtils.parseTimestamp(date);
		}
		PostItData postIt = new PostItData(postItText, dueDt, important);
		ActionItemHelper.populateActionItem(dataMap, postIt);
		ActionItemHelper.populateOthers(dataMap, postIt);

		getParticipant().getListeners().onHighlightPostItSaved(getParticipant(), highlightId, pageNo, postIt,
				pageNumber, documentId);
	}

}
