package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;

import java.util.HashMap;

/**
 * Builds the documents a meeting opens with in the viewer.
 */
public class PadData {

	/**
	 * Downloads the meeting's files and builds its meeting document (cover, agenda and files),
	 * keyed by meeting id; null when the files could not be downloaded. Runs on the SWT thread.
	 */
	public static HashMap<String, PadMeetingDocument<PadPDFDocument>> getPadMeetingDocData(RemoteMeetingDetails details,
			int agendaNo) throws Exception {
		if (!MeetingUtils.downloadMeetingFiles(details)) {
			return null;
		}
		HashMap<String, PadMeetingDocument<PadPDFDocument>> docs = new HashMap<String, PadMeetingDocument<PadPDFDocument>>();
		docs.put(details.getId(), PadFileUtils.generatePadMeetingDocument(details));
		return docs;
	}
}
