/*
 * Wraps one meeting PDF in a JPedal PdfDecoder that is opened as soon as the object is built and
 * is shared by all of its pages. Pages are made on demand by generatePage as JPedalPadPDFPage
 * objects, which read size, rotation and images from this decoder. dispose runs the superclass
 * cleanup first and then releases the decoder.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.PdfSecurityUtils;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.jpedal.PdfDecoder;
import org.jpedal.fonts.FontMappings;

public class JPedalPadPDFDocument extends PadPDFDocument {
	
	/**
	 * Field initialisers run after super(padDocumentId, file) returns, so getAsPDFFile can already
	 * call getDocumentId() and getFile().
	 */
	private final PdfDecoder pdfFile = getAsPDFFile();
	private final PDDocument pdDocument;

	public JPedalPadPDFDocument(String padDocumentId, File file) {
		super(padDocumentId, file);
		pdDocument = getAsPDDocument(file);
	}

	private PdfDecoder getAsPDFFile() {
		try {
			PdfDecoder pdfDecoder = new PdfDecoder();
			FontMappings.setFontReplacements();
			// Cover documents open without a password lookup; every other document fetches its
			// password by document id.
			String password = isCover(getDocumentId()) ? ""
					: PdfSecurityUtils.getPassword(getDocumentId());
			pdfDecoder.openPdfFile(getFile().getAbsolutePath(), password);

			return pdfDecoder;
		} catch (Exception e) {
			// Any failure while opening is rethrown unchecked, so the constructor itself fails and
			// no half-built document is returned.
			throw new RuntimeException(e);
		}
	}
	
	private PDDocument getAsPDDocument(File file) {
		// PDFBox loading is disabled; only JPedal is used for rendering.
		return null;
	}	
		
	PdfDecoder getPdfFile() {
		return pdfFile;
	}
	
	protected PDDocument getPdDocument() {
		return pdDocument;
	}

	@Override
	protected IPadPage generatePage(int pageNo) {
		PDPage pdPage = null;
		IPadPage page = new JPedalPadPDFPage(pageNo, this, pdPage);
		return page;
	}

	@Override
	public int getNoOfPages() {
		return getPdfFile().getPageCount();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The decoder is closed before it is disposed, after the superclass has done its own
		// cleanup.
		pdfFile.closePdfFile();
		pdfFile.dispose();
	}
}
