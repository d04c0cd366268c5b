/*
 * Reports a freehand points annotation. The colour and points are read from a nested FHPoints map,
 * while the id, the mapped page, the author, the creation time and the document references come
 * from the outer map. Optional size and opacity values are passed on as well.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PointsAnnotationHandler extends AnnotationHandler {

	public PointsAnnotationHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void process(int  participantId, Object data) {
		Map<String, Object> dataMap = (Map<String, Object>) data;
		Map<String, Object> pointsDataMap = (Map<String, Object>) dataMap.get("FHPoints");
		Integer color = (Integer) pointsDataMap.get("FHPointsColor");
		String id = (String) dataMap.get("FHUUID");
		ArrayList points = (ArrayList) pointsDataMap.get("FHPointsPoints");
		// FHPageNum has already been mapped by AnnotationHandler; pageFilePageId below is
		// converted from one-based to zero-based, for example 2 becomes 1.
		int pageNo = (Integer) dataMap.get("FHPageNum");
		int pageNumber = ((Integer) dataMap.get("pageFilePageId")) - 1;
		String author = (String) dataMap.get("FHAuthor");
		Object authorIdObj = dataMap.get("FHAuthorId");
		LocalDateTime time = parseCreateDate(dataMap);
		Long authorId = null;
		if (authorIdObj != null) {
			authorId = Long.valueOf(authorIdObj.toString());
		}
		String meetingId = (String) dataMap.get("meetingId");
		String relationId = (String) dataMap.get("relationId");
		String documentId = (String) dataMap.get("documentId");
		String annotSysVersion = (String) dataMap.get("annotSysVersion");

		Float size = null;
		Float opacity = null;
		Object fhSize = dataMap.get("FHSize");
		Object fhOpacity = dataMap.get("FHOpacity");
		// Size and opacity are parsed only when both are present; if either one is missing, both
		// stay null.
		if (fhSize != null && fhOpacity != null) {
			size = Float.valueOf(fhSize.toString()); 
			opacity = Float.valueOf(fhOpacity.toString());
		}
		// A missing annotSysVersion is passed on as an empty string rather than null.
		getParticipant().getListeners().onPointsAnnotation(getParticipant(), id, points, color, pageNo, pageNumber,
				author, authorId, meetingId, relationId, documentId, time, size, opacity,
				StringUtils.defaultString(annotSysVersion));
	}

}
