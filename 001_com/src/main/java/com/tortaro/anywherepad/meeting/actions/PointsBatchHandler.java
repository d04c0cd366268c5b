/*
 * Processes a batch of points updates for one mapped page, where FHPoints is a flat list of
 * colour, id and points triples. One onPointsUpdated call is made for each complete triple, all
 * sharing the same page, size and opacity.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.ArrayList;
import java.util.Map;

public class PointsBatchHandler extends AnnotationHandler {

	public PointsBatchHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		int pageNo = (Integer) dataMap.get("FHPageNum");

		@SuppressWarnings("unchecked")
		ArrayList<Object> pointsList = (ArrayList<Object>) dataMap.get("FHPoints");

		Float size = null;
		Float opacity = null;
		Object fhSize = dataMap.get("FHSize");
		Object fhOpacity = dataMap.get("FHOpacity");
		// Both values are required; if either is missing, both size and opacity stay null.
		if (fhSize != null && fhOpacity != null) {
			size = new Float(fhSize.toString());
			opacity = new Float(fhOpacity.toString());
		}
		
		// A missing FHPoints list ends processing without notifying anyone.
		if( pointsList == null )
			return;
		// entries come in triples: color, id, points
		int count = pointsList.size()/3;
		// Each pass removes three entries from the front of the list, which empties the payload as
		// it goes; for example, 7 entries give a count of 2, and the seventh entry is left in the
		// list.
		for (int i = 0; i < count; i++)
		{
			Integer color = (Integer) pointsList.remove(0);
			String id = (String) pointsList.remove(0);
			// The points entry is discarded; only the colour and the id reach the listeners.
			pointsList.remove(0);
			getParticipant().getListeners().onPointsUpdated(getParticipant(), id, color, pageNo, size, opacity);
		}
	}

}
