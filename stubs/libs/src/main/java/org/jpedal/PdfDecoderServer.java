// Stand-in for the classic JPedal headless decoder org.jpedal.PdfDecoderServer, which the served
// JPedal (OpenViewerFX 7.12.28) no longer has, written from its callers. Rendering is handed on to
// PDFBox 1.8 through the PdfDecoder stand-in. Pages are rendered when asked, so there is no
// background decoding to wait for. JPedal's outline data has no PDFBox counterpart here: the
// outline is reported absent (null). The text of the last decoded page is searched through the
// PdfGroupingAlgorithms stand-in, which reads it with PDFBox's text extraction.
package org.jpedal;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.objects.outlines.OutlineData;
import org.w3c.dom.Document;

public class PdfDecoderServer extends PdfDecoder {

	/** The page decodePage last checked, the one getGroupingObject() searches. */
	private int decodedPage;

	public PdfDecoderServer() {
	}

	/** The flag chose JPedal's rendering mode; PDFBox renders on demand either way. */
	public PdfDecoderServer(boolean render) {
	}

	/** Font set-up of JPedal; PDFBox needs none. */
	public static void init(boolean embeddedFonts) throws PdfException {
	}

	public BufferedImage getPageAsHiRes(int pageNumber, Map<Integer, Object> settings, boolean isPrinting) throws PdfException {
		return getPageAsHiRes(pageNumber, settings);
	}

	/** Whether a background decode of the given kind is running: never, pages render on demand. */
	public boolean getPageDecodeStatus(int status) {
		return false;
	}

	/** JPedal's text extraction mode; the text is read when getGroupingObject() searches it. */
	public void setExtractionMode(int mode) {
	}

	/** Checks that the page exists; the page itself is rendered when asked for. */
	public void decodePage(int pageNumber) throws PdfException {
		if (pageNumber < 1 || pageNumber > getPageCount()) {
			throw new PdfException("No page " + pageNumber + " in the open file");
		}
		decodedPage = pageNumber;
	}

	public void waitForDecodingToFinish() {
	}

	/** The text finder of the last decoded page. */
	public PdfGroupingAlgorithms getGroupingObject() throws PdfException {
		return new PdfGroupingAlgorithms(document, decodedPage);
	}

	public Document getOutlineAsXML() {
		return null;
	}

	public OutlineData getOutlineData() {
		return null;
	}
}
