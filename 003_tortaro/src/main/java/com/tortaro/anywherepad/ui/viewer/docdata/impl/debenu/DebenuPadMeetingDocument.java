/*
 * A meeting document whose parts are DebenuPadPDFDocument instances. Both constructors pass their
 * arguments unchanged to the inherited ones.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgenda;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;

import java.io.File;

public class DebenuPadMeetingDocument extends PadMeetingDocument<DebenuPadPDFDocument> {

	public DebenuPadMeetingDocument(String meetingId, String[] documentIdArr, File[] meetingFiles, PadMeetingAgenda agenda) {		
		super(meetingId, documentIdArr, meetingFiles, agenda);
	}

	public DebenuPadMeetingDocument(String padId, String meetingName, String[] documentIdArr, File[] agendaFiles, PadMeetingAgenda agenda) {
		super(padId, meetingName, documentIdArr, agendaFiles, agenda);
	}

	/**
	 * Factory hook. Each call opens a new native-backed document, and that document takes an
	 * instance from the shared PdfInstancePool in its constructor.
	 */
	@Override
    protected DebenuPadPDFDocument generatePadDocument(String documentId, File meetingFile) {
		return new DebenuPadPDFDocument(documentId, meetingFile);
    }
}
