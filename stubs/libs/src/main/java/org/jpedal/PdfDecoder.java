// Stand-in for the classic JPedal decoder class org.jpedal.PdfDecoder, which the served JPedal
// (OpenViewerFX 7.12.28) no longer has, written from its callers. Opening, page sizes and page
// rendering are handed on to PDFBox 1.8 (org.apache.pdfbox:pdfbox); page data comes back in the
// served JPedal PdfPageData. JPedal's object reader has no PDFBox counterpart here: getIO() gives
// null. Of JPedal's form layer only the link annotations with a URI action are given, as the served
// JPedal's FormObjects (getFormRenderer().getFormComponents(.., FORMOBJECTS_FROM_REF, page)).
package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.persistence.util.COSObjectKey;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.AcroRenderer;
import org.jpedal.objects.acroforms.ReturnValues;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.PdfDictionary;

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

	/** JPedal's form layer: the link annotations of the open file (none while no file is open). */
	public AcroRenderer getFormRenderer() {
		return document == null ? null : new LinkRenderer();
	}

	/**
	 * The links with a URI action of a page (one-based), each as the FormObject JPedal gives for it: subtype Link,
	 * its rectangle (Rect, PDF user space) and its action (A) of type URI with the address.
	 */
	private final class LinkRenderer extends AcroRenderer {
		@Override
		public Object[] getFormComponents(String name, ReturnValues type, int page) {
			List<Object> links = new ArrayList<>();
			try {
				for (Object annotation : ((PDPage) pages.get(page - 1)).getAnnotations()) {
					if (annotation instanceof PDAnnotationLink && ((PDAnnotationLink) annotation).getAction() instanceof PDActionURI) {
						PDAnnotationLink link = (PDAnnotationLink) annotation;
						FormObject action = new FormObject();
						action.setName(PdfDictionary.S, "URI".getBytes(StandardCharsets.US_ASCII));
						action.setTextStreamValue(PdfDictionary.URI, ((PDActionURI) link.getAction()).getURI().getBytes(StandardCharsets.UTF_8));
						FormObject form = new FormObject();
						form.setConstant(PdfDictionary.Subtype, PdfDictionary.Link);
						form.setDictionary(PdfDictionary.A, action);
						PDRectangle r = link.getRectangle();
						form.setFloatArray(PdfDictionary.Rect, new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY() });
						links.add(form);
					}
				}
			} catch (IOException | IndexOutOfBoundsException e) {
				// a page that cannot be read has no links
			}
			return links.toArray();
		}
	}

	/** JPedal's object reader; none with PDFBox rendering. */
	public PdfObjectReader getIO() {
		return null;
	}
}
