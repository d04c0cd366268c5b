// Stand-in for the classic JPedal decoder class org.jpedal.PdfDecoder, which the served JPedal
// (OpenViewerFX 7.12.28) no longer has, written from its callers. Opening, page sizes and page
// rendering are handed on to PDFBox 1.8 (org.apache.pdfbox:pdfbox); page data comes back in the
// served JPedal PdfPageData. JPedal's form layer and object reader have no PDFBox counterpart here:
// getFormRenderer() and getIO() give null, which the callers treat as a page without links.
package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.apache.pdfbox.persistence.util.COSObjectKey;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.AcroRenderer;

public class PdfDecoder {

	/** PDF units (points) per inch: a scale of 1 renders one pixel per point. */
	static final int POINTS_PER_INCH = 72;

	protected PDDocument document;
	protected List<?> pages;
	private PdfPageData pageData;

	public synchronized void openPdfFile(String path) throws PdfException {
		openPdfFile(path, null);
	}

	public synchronized void openPdfFile(String path, String password) throws PdfException {
		closePdfFile();
		try {
			document = PDDocument.load(new File(path));
			if (document.isEncrypted()) {
				document.openProtection(new StandardDecryptionMaterial(password == null ? "" : password));
			}
			pages = document.getDocumentCatalog().getAllPages();
		} catch (Exception e) {
			closePdfFile();
			throw new PdfException("Cannot open " + path + ": " + e.getMessage(), e);
		}
	}

	public synchronized void closePdfFile() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				// the file is released either way
			}
		}
		document = null;
		pages = null;
		pageData = null;
	}

	public void dispose() {
		closePdfFile();
	}

	public synchronized int getPageCount() {
		return pages == null ? 0 : pages.size();
	}

	/** Page boxes and rotation of every page, pages counted from 1. */
	public synchronized PdfPageData getPdfPageData() {
		if (pageData == null) {
			pageData = new PdfPageData();
			for (int i = 1; i <= getPageCount(); i++) {
				PDPage page = page(i);
				pageData.setMediaBox(box(page.findMediaBox()));
				pageData.setCropBox(box(page.findCropBox()));
				pageData.setPageRotation(page.findRotation(), i);
				pageData.checkSizeSet(i);
			}
		}
		return pageData;
	}

	private static float[] box(PDRectangle r) {
		return new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY() };
	}

	protected PDPage page(int pageNumber) {
		return (PDPage) pages.get(pageNumber - 1);
	}

	/** The page rendered at scale 1. */
	public BufferedImage getPageAsImage(int pageNumber) throws PdfException {
		return render(pageNumber, 1f);
	}

	/**
	 * The page rendered to fit EXTRACT_AT_PAGE_SIZE ({width, height} as strings), at most at
	 * EXTRACT_AT_BEST_QUALITY_MAXSCALING; with neither, at that scaling or 1.
	 */
	public BufferedImage getPageAsHiRes(int pageNumber, Map<Integer, Object> settings) throws PdfException {
		float scale = 1f;
		Object maxScaling = settings == null ? null : settings.get(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING);
		Object size = settings == null ? null : settings.get(JPedalSettings.EXTRACT_AT_PAGE_SIZE);
		if (size instanceof String[]) {
			String[] wh = (String[]) size;
			PDRectangle crop = page(pageNumber).findCropBox();
			boolean turned = page(pageNumber).findRotation() % 180 != 0;
			float w = turned ? crop.getHeight() : crop.getWidth();
			float h = turned ? crop.getWidth() : crop.getHeight();
			scale = Math.min(Float.parseFloat(wh[0]) / w, Float.parseFloat(wh[1]) / h);
			if (maxScaling instanceof Number) {
				scale = Math.min(scale, ((Number) maxScaling).floatValue());
			}
		} else if (maxScaling instanceof Number) {
			scale = ((Number) maxScaling).floatValue();
		}
		return render(pageNumber, scale);
	}

	protected synchronized BufferedImage render(int pageNumber, float scale) throws PdfException {
		if (document == null || pageNumber < 1 || pageNumber > getPageCount()) {
			throw new PdfException("No page " + pageNumber + " in the open file");
		}
		try {
			return page(pageNumber).convertToImage(BufferedImage.TYPE_INT_RGB, Math.max(1, Math.round(POINTS_PER_INCH * scale)));
		} catch (IOException | RuntimeException e) {
			throw new PdfException("Cannot render page " + pageNumber + ": " + e.getMessage(), e);
		}
	}

	/** The page number (from 1) of a page object reference "n g R", or -1. */
	public synchronized int getPageFromObjectRef(String ref) {
		if (document == null || ref == null) {
			return -1;
		}
		String[] parts = ref.trim().split("\\s+");
		try {
			COSObject object = document.getDocument().getObjectFromPool(
					new COSObjectKey(Long.parseLong(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0));
			for (int i = 1; i <= getPageCount(); i++) {
				if (object != null && object.getObject() == page(i).getCOSDictionary()) {
					return i;
				}
			}
		} catch (IOException | NumberFormatException e) {
			// not a page reference
		}
		return -1;
	}

	/** JPedal's form layer; none with PDFBox rendering. */
	public AcroRenderer getFormRenderer() {
		return null;
	}

	/** JPedal's object reader; none with PDFBox rendering. */
	public PdfObjectReader getIO() {
		return null;
	}
}
