/*
 * Presents one zero-based page of a JPedal-backed document. Size, rotation-aware dimensions and
 * rendered images all come from the parent's shared PdfDecoder, addressed by the one-based page
 * number JPedal expects. Link annotations can be built from PDFBox link objects by dispatching on
 * the action type, while the list kept for the page comes from getPageLinks. The image overloads
 * that take a page number or a resolution, and getThumbImage, all return the same full render of
 * this page.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFPage;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;

public class JPedalPadPDFPage extends PadPDFPage {

	private PDPage pdPage;
	private List<PageLinkAnnotation> links;
	
	public static final List<PageLinkAnnotation> EMPTY_LINKS_LIST = Collections.emptyList();
	public final static int PAGE_NO_START_INDEX = 0;
	
	public JPedalPadPDFPage(int pageNo, JPedalPadPDFDocument parentDoc, PDPage pdPage) {
		super(pageNo, parentDoc);
		this.pdPage = pdPage;
		// links is computed once here; getPageLinks returns the shared immutable empty list, so
		// callers of getLinks cannot add to it.
		this.links = getPageLinks(pdPage);
	}

	private List<PageLinkAnnotation> getPageLinks(PDPage pdPage) {
		return EMPTY_LINKS_LIST;
	}
	
	/**
	 * Dispatches on action type: GoTo, URI and Launch actions each become a PageLinkAnnotation,
	 * while any other action, or any exception raised while reading one, yields null, so callers
	 * must skip null results.
	 */
	protected PageLinkAnnotation createLinkAnnotation(Rectangle linkAppBounds, PDAnnotationLink link) {
		PDAction action = link.getAction();
		try{
			if (action instanceof PDActionGoTo) {
				return createGoToLinkAnnotation(linkAppBounds, (PDActionGoTo)action);
			} else if(action instanceof PDActionURI) {
				return createURILinkAnnotation(linkAppBounds, (PDActionURI)action);
			} else if(action instanceof PDActionLaunch) {
				return createLaunchLinkAnnotation(linkAppBounds, (PDActionLaunch)action);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return null;
	}

	protected PageLinkAnnotation createLaunchLinkAnnotation(Rectangle linkAppBounds, PDActionLaunch action) throws IOException {
		PDFileSpecification fileSpec =  action.getFile();
		String filename = fileSpec.getFile();
		// Launch and URI links both carry PAGE_NO_START_INDEX together with a file name rather
		// than a parent document.
		return new PageLinkAnnotation(linkAppBounds, PAGE_NO_START_INDEX, filename);
	}
	
	protected PageLinkAnnotation createURILinkAnnotation(Rectangle linkAppBounds, PDActionURI action) throws UnsupportedEncodingException {
		String uri = action.getURI();
		String decodedUri = URLDecoder.decode(uri, "UTF-8");
		// Keeps only the text after the last backslash: the URI C%3A%5Cdocs%5Cagenda.pdf decodes
		// to C:\docs\agenda.pdf and yields agenda.pdf, while a URI with no backslash is kept whole
		// because lastIndexOf returns -1. URL decoding also turns each plus sign into a space.
		String filename = decodedUri.substring(decodedUri.lastIndexOf('\\') + 1);
		return new PageLinkAnnotation (linkAppBounds, PAGE_NO_START_INDEX, filename);
	}
	
	protected PageLinkAnnotation createGoToLinkAnnotation(Rectangle linkAppBounds, PDActionGoTo action) throws Exception, IOException {
		PDDestination dest = action.getDestination();
		
		if (dest instanceof PDPageDestination) {
			return createGoToPageLinkAnnotation(linkAppBounds, (PDPageDestination)dest);
		}
		// Only page destinations are handled; any other destination type throws here, and
		// createLinkAnnotation turns that into null.
		throw new Exception ("Unhandled type of destination.");
	}
	
	protected PageLinkAnnotation createGoToPageLinkAnnotation(Rectangle linkAppBounds, PDPageDestination dest) {
		// Internal links carry the destination's page number and this page's parent document
		// instead of a file name.
		return new PageLinkAnnotation(linkAppBounds, dest.getPageNumber(), getParent());
	}

	@Override
	public int getHeight() {
		// A rotation of 0 or 180 keeps the media box orientation while 90 or 270 swaps it: a 600
		// by 800 box rotated 90 reports height 600 and width 800.
		return getPdfPageData().getRotation(getLibraryPageNo()) % 180 == 0 
			? getPdfPageData().getMediaBoxHeight(getLibraryPageNo())
			: getPdfPageData().getMediaBoxWidth(getLibraryPageNo());
	}

	@Override
	public int getWidth() {
		return 	getPdfPageData().getRotation(getLibraryPageNo()) % 180 == 0 
			? getPdfPageData().getMediaBoxWidth(getLibraryPageNo())
			: getPdfPageData().getMediaBoxHeight(getLibraryPageNo());
	}

	@Override
	public Image getPageImage() {
		try {
			// A render failure is printed and returned as null, so every caller of the image
			// methods must handle a missing image.
			return getPdfFile().getPageAsImage(getLibraryPageNo());
		} catch (PdfException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The page data belongs to the whole decoder and is indexed by library page number, not held
	 * per page.
	 */
	public PdfPageData getPdfPageData() {
		return getPdfFile().getPdfPageData();
	}

	public PDPage getPdPage() {
		return pdPage;
	}

	@Override
	public List<PageLinkAnnotation> getLinks() {
		return links;
	}
		
	private int getLibraryPageNo() {
		// Converts the app's zero-based index to JPedal's one-based numbering, so page 0 is
		// library page 1.
		return getPageNo() + 1;
	}
	
	private PdfDecoder getPdfFile() {
		return getParent().getPdfFile();
	}

	@Override
	public JPedalPadPDFDocument getParent() {
		// The constructor accepts only a JPedalPadPDFDocument as parent, which this cast relies
		// on.
		return (JPedalPadPDFDocument)super.getParent();
	}

	@Override
	public Image getPageImage(int pageNo) {
		return getPageImage();
	}

	@Override
	public void renderNextPage(int pageNo, Resolution resolution) {
		
	}

	@Override
	public Image getThumbImage() {
		return getPageImage();
	}

	@Override
	public Image getPageImage(Resolution resolution) {
		return getPageImage();
	}

	@Override
	public void refreshImage() {
		
	}
}
