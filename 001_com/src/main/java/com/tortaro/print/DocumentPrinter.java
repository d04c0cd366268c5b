/*
 * Starts a print of a document. It gathers the id, name and page range into a PrintDocumentData
 * and shows the platform print dialog. If the user confirms, it hands the chosen printer settings
 * to a PrintingThread started through the UI runner. print covers the document's full range with
 * no annotations, while printWithSignatures prints only the current page with the given types plus
 * ALL_SIGNATURES.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;

public class DocumentPrinter {

	private final DocumentViewerData document;

	public DocumentPrinter(DocumentViewerData doc) {
		this.document = doc;
	}

	public void print() {
		printDocument(Collections.emptyList(), false);
	}

	public void printWithSignatures(List<AnnotationType> annotTypesToprint) {
		// This adds to the caller's list, so the list must be modifiable.
		annotTypesToprint.add(AnnotationType.ALL_SIGNATURES);
		printDocument(annotTypesToprint, true);
	}

	private void printDocument(List<AnnotationType> annotTypesToPrint, boolean immediate) {
		// With a null document, both entry points do nothing.
		if (document != null) {
			final PrintDocumentData printData = buildPrintData(annotTypesToPrint, immediate);
			showPrintDialog(printData);
		}
	}

	protected void showPrintDialog(PrintDocumentData printData) {
		final PrintDialog dialog = new PrintDialog(SwtUtils.getMainShell(), SWT.NONE);
		dialog.setText(printData.getDocumentName());
		final PrinterData data = dialog.open();
		// SWT's open returns null when the dialog is cancelled, and then nothing is printed.
		if (data != null) {
			final PrintingThread printingThread = new PrintingThread(data, printData, document);
			SwtUtils.runOnUi(printingThread::start, true);
		}
	}

	private PrintDocumentData buildPrintData(final List<AnnotationType> annotTypesToPrint,
			final boolean immediateSignature) {
		String id;
		String name;
		int initialPageNo;
		int noOfPages;
		if (document.isSessionDocument()) {
			final AgendaItem agenda = MeetingManager.getCurrentDocument(document);
			id = agenda.getKind();
			name = agenda.getLabel();
			initialPageNo = document.getPageNumberInDocument(agenda.getKind(), 0);
			noOfPages = agenda.getPosition();
		} else {
			final Document2 agenda = document.getAsAgendaDocument();
			id = agenda.getSecondaryLabel();
			name = agenda.getPrimaryLabel();
			initialPageNo = 0;
			noOfPages = agenda.getPageCount();
		}

		// In immediate mode the range is one page at the viewer's current page; for example,
		// current page 7 gives start 7 and end 8.
		if (immediateSignature) {
			return new PrintDocumentData(id, name, document.getCurrentPageNumber(), 1, annotTypesToPrint);
		} else {
			return new PrintDocumentData(id, name, initialPageNo, noOfPages, annotTypesToPrint);
		}
	}
}
