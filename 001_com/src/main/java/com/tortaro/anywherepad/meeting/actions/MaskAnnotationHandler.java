/*
 * Reports a mask annotation. It reads its id, mask points, mapped page number, author, creation
 * time and document references from a map payload, then passes them to onMaskAnnotation.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Map;

public class MaskAnnotationHandler extends AnnotationHandler {

	public MaskAnnotationHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void process(int  participantId, Object data) {
		Map<String, Object> dataMap = (Map<String, Object>) data;
		String id = (String) dataMap.get("FHUUID");
		ArrayList maskPoints = (ArrayList) dataMap.get("FHMaskPoints");
		int pageNo = (Integer) dataMap.get("FHPageNum");
		String author = (String) dataMap.get("FHAuthor");
		// The author id is optional; its text form is parsed as a Long, so both numeric and string
		// values work.
		Object authorIdObj = dataMap.get("FHAuthorId");
		Long authorId = null;
		if (authorIdObj != null) {
			authorId = Long.valueOf(authorIdObj.toString());
		}
		
		// Falls back to the current time when FHCreateDate is missing or cannot be parsed.
		LocalDateTime time = parseCreateDate(dataMap);

		// One-based pageFilePageId becomes a zero-based index, for example 5 becomes 4.
		int pageNumber = ((Integer)dataMap.get("pageFilePageId")) - 1;
		String meetingId = (String) dataMap.get("meetingId");
		String relationId = (String) dataMap.get("relationId");
		String documentId = (String) dataMap.get("documentId");
		
		getParticipant().getListeners().onMaskAnnotation(getParticipant(), id, maskPoints, pageNo, pageNumber,
				author, authorId, meetingId, relationId, documentId, time);
	}

}
