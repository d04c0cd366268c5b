/*
 * Binds the generic meeting document to JPedal-backed PDFs by supplying generatePadDocument, the
 * factory hook the superclass declares, which builds one JPedalPadPDFDocument for a given document
 * id and file.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal;

import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgenda;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;

import java.io.File;

/**
 * A MeetingDocument represents a progression of documents 
 * (PadPDFDocument) with a Table of Contents. 
 * 
 */

public class JPedalPadMeetingDocument extends PadMeetingDocument<JPedalPadPDFDocument> {
	
	public JPedalPadMeetingDocument(String apMeetingId ,String[] padDocumentIds, File[] meetingFiles, PadMeetingAgenda agenda) {
		super(apMeetingId, padDocumentIds, meetingFiles, agenda);
	}
	
	public JPedalPadMeetingDocument(String apMeetingId, String apMeetingName, String[] padDocumentIds, File[] meetingFiles, PadMeetingAgenda agenda) {
		super(apMeetingId, apMeetingName, padDocumentIds, meetingFiles, agenda);
	}
	
	@Override
	protected JPedalPadPDFDocument generatePadDocument(String padDocumentId, File file) {
		// Each call opens the file in JPedal at once, because the new document's decoder field is
		// initialised during construction, so an unreadable file fails here as a RuntimeException.
		return new JPedalPadPDFDocument(padDocumentId, file);
	}
}
