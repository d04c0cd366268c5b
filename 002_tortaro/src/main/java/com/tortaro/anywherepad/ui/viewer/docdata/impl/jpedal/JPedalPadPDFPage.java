package com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFPage;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.PDFLibraryUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.jpedal.PdfDecoder;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.AcroRenderer;
import org.jpedal.objects.acroforms.ReturnValues;
import org.jpedal.objects.acroforms.actions.DestHandler;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.PdfArrayIterator;
import org.jpedal.objects.raw.PdfObject;

/**
 * A PDF page rendered through JPedal, with links read through PDFBox.
 */
public class JPedalPadPDFPage extends PadPDFPage {

	public static final Map<Integer, Object> JPEDAL_SETTING = new HashMap<Integer, Object>();
	public static final Dimension MAX_DIMENSION = new Dimension(2000, 2000);
	public static final List<PageLinkAnnotation> EMPTY_LINKS_LIST = Collections.emptyList();

	public static final int PAGE_NO_START_INDEX = 0;

	private static final String[] SMALL_PAGE_SIZE = { String.valueOf("100"),
			String.valueOf("100") };

	static {
		JPEDAL_SETTING.put(JPedalSettings.CACHE_LARGE_FONTS, 128);
		JPEDAL_SETTING.put(JPedalSettings.TEXT_PRINT_NON_EMBEDDED_FONTS, true);
	}

	private PdfDecoder pdfFile;

	private List<PageLinkAnnotation> links;

	String temp = "";

	/**
	 * Instantiates a new PDF page.
	 * 
	 * @param pageNo
	 *            the page no
	 * @param parentDoc
	 *            the parent document
	 * @param pdfFile
	 *            the pdf file
	 */
	public JPedalPadPDFPage(int pageNo, JPedalPadPDFDocument parentDoc,
			PdfDecoder pdfFile) {
		super(pageNo, parentDoc);

		this.pdfFile = pdfFile;
		links = getPageLinks(pdfFile);
	}

	private void generateLinks(int pageNo) {

		AcroRenderer renderer = pdfFile.getFormRenderer();
		if (renderer == null) {
			return;
		}
		Object[] components = renderer.getFormComponents(null,
				ReturnValues.FORMOBJECTS_FROM_REF, pageNo);
		if (components == null) {
			return;
		}
		for (Object cmp : components) {
			FormObject frmObject = (FormObject) cmp;
			if (isLink(frmObject)) {
				PageLinkAnnotation linkAnnotation = generateLink(frmObject,
						pageNo);
				if (linkAnnotation != null) {
					// generateLink is called a second time here, so the added link is a separate
					// object from the one checked for null.
					links.add(generateLink(frmObject, pageNo));
				}
			}
		}
	}

	private void generatePdfBoxLinks() {

		getParent();

		// Files the program generated itself get no links.
		if (JPedalPadPDFDocument.isProgramGeneratedFile(getDocumentId())) {
			return;
		}
		int pageNo = getPageNo();
		PDDocument doc = this.getParent().getPDDocument();

		PDPage page = getParent().getPDPage(pageNo);

		// Link bounds are measured against the crop box, falling back to the media box when a page
		// has none.
		PDRectangle cropBox = page.getCropBox();

		if (cropBox == null) {
			cropBox = page.getMediaBox();
		}

		try {
			List<PDAnnotation> annotations = page.getAnnotations();

			for (PDAnnotation annotation : annotations) {
				if (annotation instanceof PDAnnotationLink) {
					
					
					PDAnnotationLink link = (PDAnnotationLink) annotation;

					PDRectangle rect = link.getRectangle();

					Rectangle linkBounds = PDFLibraryUtils.getLinkBounds(
							cropBox, rect);
					int pageNumber=-1;

					COSDictionary A = (COSDictionary) link.getDictionary()
							.getDictionaryObject("A");

					// When the dictionary has no A entry, or createAction returns null, the
					// named-action and plain-destination branches below are tried instead.
					PDAction action = PDActionFactory.createAction(A);

					if (action != null) {

						if (action instanceof PDActionURI) {
							String uri = ((PDActionURI) action).getURI();

							// A page number of 0 marks a link that carries a URI or file name
							// instead of a page target.
							links.add(new PageLinkAnnotation(linkBounds, 0,
									uri));
						}

						else if (action instanceof PDActionGoTo) {
							
							PDDestination destination = ((PDActionGoTo) action)
									.getDestination();
							pageNumber = PDFLibraryUtils.getPageFromDestination(doc, destination);

							links.add(new PageLinkAnnotation(linkBounds,
									pageNumber, getParent()));
						} else if (action instanceof PDActionLaunch) {

							PDActionLaunch launch = ((PDActionLaunch) action);

							if (launch.getFile() != null
									&& launch.getFile().getFile() != null) {
								links.add(new PageLinkAnnotation(linkBounds, 0,
										launch.getFile().getFile()));

							} else {

								links.add(new PageLinkAnnotation(linkBounds,
										pageNumber, getParent()));

							}

						} else {
							// Action types not handled above still produce a link, with page -1
							// meaning no known target.
							pageNumber = -1;
							
							links.add(new PageLinkAnnotation(linkBounds,
									pageNumber, getParent()));
						}
						
					}
					else if (A != null
							&& "Named".equals(A.getNameAsString("S")))

					{

						String namedAction = A.getNameAsString("N");

						if ("NextPage".equals(namedAction)) {

							// NextPage and PrevPage are clamped to the range 1 to the page count;
							// on the last page NextPage points at the same page.
							if (this.getLibraryPageNo() + 1 <= doc
									.getNumberOfPages()) {
								pageNumber = this.getLibraryPageNo() + 1;
							} else {

								pageNumber = doc.getNumberOfPages();
							}
						} else if ("PrevPage".equals(namedAction)) {

							if (this.getLibraryPageNo() - 1 >= 1) {
								pageNumber = this.getLibraryPageNo() - 1;
							} else {

								pageNumber = 1;
							}

						} else if ("FirstPage".equals(namedAction)) {

							pageNumber = 1;

						} else if ("LastPage".equals(namedAction)) {
							pageNumber = doc.getNumberOfPages();

						}

						PageLinkAnnotation namedActionLink = new PageLinkAnnotation(
								linkBounds, pageNumber, this.getParent());

						namedActionLink.setAction(namedAction);

						links.add(namedActionLink);

					} else {

						PDDestination destination = link.getDestination();

						pageNumber = PDFLibraryUtils.getPageFromDestination(
								doc, destination);

						links.add(new PageLinkAnnotation(linkBounds, pageNumber,
								getParent()));

					}

				}
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * Checks if is link.
	 * 
	 * @param frmObject
	 *            the frm object
	 * @return true, if is link
	 */
	private boolean isLink(FormObject frmObject) {
		int subType = frmObject.getParameterConstant(1147962727);
		if (subType == 473513531) {
			return true;
		}
		return false;
	}

	private PageLinkAnnotation generateLink(FormObject frmObject, int pageNo) {

		Rectangle linkBounds = getLinkBounds(frmObject, pageNo);
		// page starts at -1 and is never set from the current page, so the previous-page case
		// always gives 1 and the next-page case gives 0 when the document has at least one page.
		int page = -1;
		PdfObject pdfObject = frmObject
				.getDictionary(17);
		if (pdfObject == null) {
			page = getDestPageFromFormObject(frmObject);
			return new PageLinkAnnotation(linkBounds, page, getParent());
		}
		if (pdfObject.getNameAsConstant(35) == 2433561) {
			String uri = pdfObject
					.getTextStreamValue(2433561);
			return new PageLinkAnnotation(linkBounds, 0, uri);
		}
		if (pdfObject.getNameAsConstant(35) == 390014015) {
			page = getDestPageFromFormObject(frmObject);
			return new PageLinkAnnotation(linkBounds, page, getParent());
		}
		if (pdfObject.getNameAsConstant(35) == 826094930) {
			int n = pdfObject
					.getNameAsConstant(30);
			// named actions: first, previous, next and last page
			switch (n) {
			case 1500740239:
				page = 1;
				break;
			case 1081306235:
				if (page - 1 >= 1) {
					page = page - 1;
				} else {
					page = 1;
				}
				break;
			case 1046904697:
				if (page + 1 <= pdfFile.getPageCount()) {
					page = page + 1;
				} else {
					page = pdfFile.getPageCount();
				}
				break;
			case 1013086841:
				page = pdfFile.getPageCount();
				break;
			}
			// A named action that resolves to 0 or less falls through to the final return, which
			// still creates a link with that page.
			if (page > 0) {
				PageLinkAnnotation annot = new PageLinkAnnotation(linkBounds,
						page, getParent());
				return annot;
			}
		}

		return new PageLinkAnnotation(linkBounds, page, getParent());
	}

	/**
	 * Gets the dest page from form object.
	 * 
	 * @param frmObject
	 *            the frm object
	 * @return the dest page from form object
	 */
	private int getDestPageFromFormObject(FormObject frmObject) {
		int page = -1;
		PdfArrayIterator destArray = DestHandler.getDestFromObject(frmObject, pdfFile.getIO());
		if (destArray != null && destArray.hasMoreTokens()) {
			if (destArray.isNextValueRef()) {
				String dest = destArray.getNextValueAsString(false);
				// A direct reference is resolved straight to a page; otherwise the destination is
				// looked up by name.
				page = pdfFile.getPageFromObjectRef(dest);
			} else {
				// The named destination resolved to its destination array.
				PdfArrayIterator destArrayFromNamedDestination = DestHandler
						.resolveIfIndirect(frmObject, destArray, pdfFile.getIO());
				{
					if (destArrayFromNamedDestination != null
							&& destArrayFromNamedDestination.hasMoreTokens()) {
						if (destArrayFromNamedDestination.isNextValueRef()) {
							String pageRef = destArrayFromNamedDestination
									.getNextValueAsString(true);
							page = pdfFile.getPageFromObjectRef(pageRef);
						} else {
							try {
								// A numeric destination is taken as a 0-based page index and
								// shifted by one, e.g. 4 becomes page 5; any parse failure gives
								// -1.
								page = Integer
										.parseInt(destArrayFromNamedDestination
												.getNextValueAsString(true)) + 1;
							} catch (Exception e) {
								page = -1;
							}
						}
					}
				}
			}
		}
		return page;
	}

	/**
	 * Gets the link bounds.
	 * 
	 * @param frmObject
	 *            the frm object
	 * @param pageNo
	 *            the page no
	 * @return the link bounds
	 */
	private Rectangle getLinkBounds(FormObject frmObject, int pageNo) {
		Rectangle linkBounds = new Rectangle();
		Rectangle cropBox = getCropBox();
		// The coordinate array is read without a null check and must hold at least four values,
		// lower-left then upper-right corner.
		float[] coords = frmObject.getFloatArray(573911876);
		// PDF coordinates grow upward, so y is flipped against the crop box height: with a height
		// of 800, a top edge of 700 and crop y of 0, y becomes 100.
		linkBounds.x = (int) coords[0] - cropBox.x;
		linkBounds.width = (int) (coords[2] - coords[0]);
		linkBounds.height = (int) (coords[3] - coords[1]);
		linkBounds.y = pdfFile.getPdfPageData().getCropBoxHeight(pageNo)
				- (int) (coords[3] - cropBox.y);
		return linkBounds;
	}

	/**
	 * Gets the crop box.
	 * 
	 * @return the crop box
	 */
	private Rectangle getCropBox() {
		PdfPageData pageData = pdfFile.getPdfPageData();
		int x = pageData.getCropBoxX(getLibraryPageNo());
		int y = pageData.getCropBoxY(getLibraryPageNo());
		int width = pageData.getCropBoxWidth(getLibraryPageNo());
		int height = pageData.getCropBoxHeight(getLibraryPageNo());
		Rectangle cropBox = new Rectangle(x, y, width, height);
		return cropBox;
	}

	/**
	 * Only PDFBox links are collected; generateLinks is not called, so a PDFBox failure leaves the
	 * list empty or partly filled rather than throwing.
	 */
	private List<PageLinkAnnotation> getPageLinks(PdfDecoder pdfFile) {
		links = new ArrayList<PageLinkAnnotation>();

		try {
			generatePdfBoxLinks();
		} catch (Exception e) {
			SWTUtils.logError(e);
		}

		return links;
	}

	/**
	 * Always returns an empty list of link annotations.
	 * 
	 * @param pdPage
	 *            the PDFBox page
	 * @return an empty list
	 */
	private List<PageLinkAnnotation> getPageLinks(PDPage pdPage) {
		// The shared empty list cannot be modified; adding to it throws.
		List<PageLinkAnnotation> pageAnnotations = EMPTY_LINKS_LIST;
		return pageAnnotations;
	}

	/**
	 * Convert the PDFBox link object to a page link annotation.
	 * 
	 * @param linkAppBounds
	 *            The rectangle defining the location of the link on the page
	 * @param link
	 *            The PDFBox PDAnnotationLink object
	 * @return A PageLinkAnnotation for the link, or null if not supported
	 */
	protected PageLinkAnnotation createLinkAnnotation(
			Rectangle linkAppBounds, PDAnnotationLink link) {
		PDAction action = link.getAction();
		try {
			// Any failure or unsupported action or destination type yields null rather than an
			// exception.
			if (action instanceof PDActionGoTo) {
				return createGoToLinkAnnotation(linkAppBounds,
						(PDActionGoTo) action);
			} else if (action instanceof PDActionURI) {
				return createURILinkAnnotation(linkAppBounds,
						(PDActionURI) action);
			} else if (action instanceof PDActionLaunch) {
				return createLaunchLinkAnnotation(linkAppBounds,
						(PDActionLaunch) action);
			} else {
				return null;
			}
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Create a link and annotation for the provided launch action.
	 * 
	 * @param linkAppBounds
	 *            The rectangle defining the location of the link on the page
	 * @param action
	 *            The launch action
	 * @return a link and annotation for this link
	 * @throws IOException
	 */
	protected PageLinkAnnotation createLaunchLinkAnnotation(
			Rectangle linkAppBounds, PDActionLaunch action) throws IOException {
		PDFileSpecification fileSpec = action.getFile();
		String filename = fileSpec.getFile();
		return new PageLinkAnnotation(linkAppBounds, 0, filename);
	}

	/**
	 * Create a link and annotation for the provided URI action, using the
	 * part of the decoded URI after the last backslash.
	 * 
	 * @param linkAppBounds
	 *            The rectangle defining the location of the link on the page
	 * @param action
	 *            The URI action
	 * @return a link and annotation for this link
	 * @throws UnsupportedEncodingException
	 */
	protected PageLinkAnnotation createURILinkAnnotation(
			Rectangle linkAppBounds, PDActionURI action)
			throws UnsupportedEncodingException {
		String uri = action.getURI();
		String decodedUri = URLDecoder.decode(uri, "UTF-8");
		// Only the text after the last backslash is kept, e.g. "C:\docs\a.pdf" becomes "a.pdf";
		// with no backslash the whole decoded URI is used.
		String filename = decodedUri.substring(decodedUri.lastIndexOf('\\') + 1);
		return new PageLinkAnnotation(linkAppBounds, 0, filename);
	}

	/**
	 * Create a link and annotation for the provided go-to action
	 * 
	 * @param linkAppBounds
	 *            The rectangle defining the location of the link on the page
	 * @param action
	 *            The GO TO action
	 * @return a link and annotation for this link
	 * @throws IOException
	 *             If there is an error getting the link destination
	 * @throws Exception
	 *             If the destination type is not handled
	 */
	protected PageLinkAnnotation createGoToLinkAnnotation(
			Rectangle linkAppBounds, PDActionGoTo action)
			throws Exception, IOException {
		PDDestination dest = action.getDestination();
		if (dest instanceof PDPageDestination) {
			return createGoToPageLinkAnnotation(linkAppBounds,
					(PDPageDestination) dest);
		} else {
			throw new Exception("Unhandled type of destination.");
		}
	}

	/**
	 * Create a link and annotation for the provided go-to page destination
	 * 
	 * @param linkAppBounds
	 *            The rectangle defining the location of the link on the page
	 * @param dest
	 *            The page destination
	 * @return a link and annotation for this link
	 */
	protected PageLinkAnnotation createGoToPageLinkAnnotation(
			Rectangle linkAppBounds, PDPageDestination dest) {
		return new PageLinkAnnotation(linkAppBounds, dest.getPageNumber(),
				getParent());
	}

	/**
	 * Gets the height.
	 * 
	 * @return the height
	 */
	@Override
	public int getHeight() {
		// A page rotated by 90 or 270 degrees reports its crop box with width and height swapped;
		// 0 and 180 keep the box as is.
		return getPdfPageData().getRotation(getLibraryPageNo()) % 180 == 0 ? getPdfPageData()
				.getCropBoxHeight(getLibraryPageNo()) : getPdfPageData()
				.getCropBoxWidth(getLibraryPageNo());
	}

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return getPdfPageData().getRotation(getLibraryPageNo()) % 180 == 0 ? getPdfPageData()
				.getCropBoxWidth(getLibraryPageNo()) : getPdfPageData()
				.getCropBoxHeight(getLibraryPageNo());
	}

	/**
	 * Gets the page image.
	 * 
	 * @return the page image
	 */
	@Override
	public Image getPageImage() {
		// JPEDAL_SETTING is one static map shared by every page, so each render entry point
		// rewrites the keys it relies on; a key left by an earlier call stays in force unless it
		// is overwritten or removed.
		JPEDAL_SETTING.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, true);
		JPEDAL_SETTING.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE,
				SMALL_PAGE_SIZE);
		JPEDAL_SETTING
				.put(JPedalSettings.ALLOW_PAGES_SMALLER_THAN_PAGE_SIZE, true);
		return generateImage();
	}

	public static Dimension getMaxPageDimension(int width, int height) {

		if (width <= MAX_DIMENSION.width && height <= MAX_DIMENSION.height) {
			return null;
		}

		Dimension scaled = ZoomUtils.getScaledDimension(new Dimension(width,
				height), MAX_DIMENSION);

		return scaled;

	}

	/**
	 * Gets the page image.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param highRes
	 *            whether to render at the given size
	 * @return the page image
	 */
	@Override
	public Image getPageImage(int width, int height, boolean highRes) {

		if (highRes) {
			// Sizes above 2000 on either side are scaled down to fit MAX_DIMENSION; a null result
			// means the requested size is used unchanged.
			Dimension maxPageDimension = getMaxPageDimension(width, height);
			if (maxPageDimension != null) {
				width = maxPageDimension.width;
				height = maxPageDimension.height;
			}
			// Every key written by either branch is removed or overwritten in the other, so
			// IMAGE_HIRES and EXTRACT_AT_BEST_QUALITY_MAXSCALING from a low-resolution call are
			// cleared here.
			JPEDAL_SETTING.remove(JPedalSettings.IMAGE_HIRES);
			JPEDAL_SETTING.remove(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING);
			JPEDAL_SETTING.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE,
					new String[] { String.valueOf(width),
							String.valueOf(height) });
			JPEDAL_SETTING.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, true);

		} else {
			JPEDAL_SETTING.remove(JPedalSettings.EXTRACT_AT_PAGE_SIZE);
			JPEDAL_SETTING.remove(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE);
			JPEDAL_SETTING.put(JPedalSettings.IMAGE_HIRES, false);
			JPEDAL_SETTING
					.put(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING, 1);
		}
		// The cache key is the height after any scaling, so a 3000-high request and a 2000-high
		// request can map to the same cached image.
		return highRes ? generateImage(height) : generateImage();
	}

	/**
	 * Gets the pdf page data.
	 * 
	 * @return the pdf page data
	 */
	public PdfPageData getPdfPageData() {
		return getPdfFile().getPdfPageData();
	}

	/**
	 * Gets the link details.
	 * 
	 * @return the link details
	 */
	@Override
	public List<PageLinkAnnotation> getLinks() {
		return links;
	}

	/**
	 * Gets the library page no.
	 * 
	 * @return the library page no
	 */
	private int getLibraryPageNo() {
		// JPedal and the page-number checks in this class count pages from 1, while getPageNo()
		// counts from 0, so page 0 here is library page 1.
		return getPageNo() + 1;
	}

	/**
	 * Gets the pdf file.
	 * 
	 * @return the pdf file
	 */
	private PdfDecoder getPdfFile() {
		return getParent().getPdfFile();
	}

	@Override
	public JPedalPadPDFDocument getParent() {
		return (JPedalPadPDFDocument) super.getParent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tortaro.anywherepad.ui.viewer.docdata.PadDocumentPage#getPageImage
	 * (int)
	 */
	@Override
	public Image getPageImage(int pageNo) {
		return generateImage();
	}

	@Override
	public void renderNextPage(int pageNo, Resolution resolution) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.anywherepad.ui.viewer.docdata.PadDocumentPage#getThumbImage()
	 */
	@Override
	public Image getThumbImage() {
		return getPageImage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.anywherepad.ui.viewer.docdata.PadDocumentPage#getPageImage(
	 * com.tortaro.anywherepad.constants.Resolution)
	 */
	@Override
	public Image getPageImage(Resolution resolution) {
		JPEDAL_SETTING.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, true);
		JPEDAL_SETTING.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE,
				SMALL_PAGE_SIZE);
		return generateImage();
	}

	public Image generateImage(int height) {
		Image img = null;

		// The cache is keyed only by document, page and height; a low- and a high-resolution image
		// of the same height share one entry.
		if (!ImageCacher.isInCache(getDocumentId(), getPageNo(), height)) {
			img = generateImage();
			ImageCacher.saveCacheToDisk(img, getDocumentId(), getPageNo(),
					height);
		} else {
			img = ImageCacher.getImageCacheFromDisk(getDocumentId(),
					getPageNo(), height);
		}

		return img;
	}

	public Image generateImage() {
		try {
			return getPdfFile().getPageAsHiRes(getLibraryPageNo(),
					JPEDAL_SETTING);
		} catch (PdfException e) {
			e.printStackTrace();
		}
		// A JPedal failure yields null, and generateImage(int) then passes that null on to the
		// disk cache.
		return null;
	}
}
