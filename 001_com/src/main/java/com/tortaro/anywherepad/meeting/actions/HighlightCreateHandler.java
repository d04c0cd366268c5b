/*
 * Builds a new highlight from a message whose highlight details sit in a nested DICT_OBJ map,
 * while the page, document id and page-file id come from the outer map. Flags and dates are
 * normalised, a PostItData is filled from the nested map, and every value is passed to
 * onHighlightCreated.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HighlightCreateHandler extends AnnotationHandler {

	public HighlightCreateHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> outerMap = (Map<String,Object>) data;
		// Only the outer map has its page number mapped by the base class; the nested map is read
		// as received.
		Map<String, Object> dataMap = (Map<String, Object>) outerMap.get("DICT_OBJ");
		int pageNo = (Integer) outerMap.get("PAGE_NO");
		String highlightId = dataMap.get("highlightId").toString();
		ArrayList rectangleList = (ArrayList) dataMap.get("highlightRects");
		int color = (Integer) dataMap.get("color");

		// True only when the value's text is "true" ignoring case, for example a Boolean true or
		// the string "TRUE".
		boolean isPrivate = Boolean.valueOf(dataMap.get("isPrivate").toString());

		// Accepts a Boolean or an Integer where 1 means true; a missing key or any other type
		// leaves it false.
		boolean important = false;
		if (dataMap.containsKey("important")) {
			Object importantMsg = dataMap.get("important");
			if (importantMsg instanceof Boolean) {
				important = (Boolean) importantMsg;
			} else if (importantMsg instanceof Integer) {
				important = ((Integer) importantMsg).intValue() == 1;
			}
		}

		Object createByObj = dataMap.get("createBy");
		Long createBy = null;
		if (createByObj != null) {
			createBy = Long.valueOf(createByObj.toString());
		}

		String author = CommonUtils.getString(dataMap, "author");
		String postIt = CommonUtils.getString(dataMap, "postIt");
		LocalDateTime dueDt = null;
		String date = CommonUtils.getString(dataMap, "postItDate");
		String meetingId = CommonUtils.getString(dataMap, "meetingId");
		String documentId = CommonUtils.getString(outerMap, "documentId");
		
		// Converts the one-based pageFilePageId to a zero-based index, for example 3 becomes 2.
		int pageNumber = ((Integer)outerMap.get("pageFilePageId")) - 1;

		int changeCount = 0;
		if(dataMap.get("changeCount")!=null){
			changeCount = (Integer)dataMap.get("changeCount");
		}
		
		// The annotation date is used as a fallback only when postItDate is empty.
		if (StringUtils.isEmpty(date)) {
			date = (String) dataMap.get("annotationDt");
		}

		// dueDt stays null when neither date is available.
		if (StringUtils.isNotEmpty(date)) {
			dueDt = CommonUtils.parseTimestamp(date);
		}
		
		PostItData postItData = new PostItData(postIt, dueDt, important);
		ActionItemHelper.populateActionItem(dataMap, postItData);
		ActionItemHelper.populateOthers(dataMap, postItData);		

		getParticipant().getListeners().onHighlightCreated(getParticipant(), highlightId, rectangleList, isPrivate,
				postIt, color, author, createBy, pageNo, dueDt, meetingId, important, documentId, pageNumber,
				changeCount, postItData);
	}



}
