/*
 * Renders one PDF page to AWT images through the shared DecoderPool and exposes the page's link
 * annotations as SearchHit rows. The constructor borrows a decoder once to read page data,
 * rotation and annotations; encrypted documents skip this and report a fixed size. Rendering
 * methods copy decodeSettings, add size options plus a cache flag under key -1, and go through
 * renderCached or straight to renderHiRes. renderCached serves ImageCache hits and lets one thread
 * render at a time, and renderHiRes may fall back to renderWorkaround, which writes a one-page
 * encrypted copy and renders it through a second pooled decoder.
 */
package com.tortaro.anywherepad.ui.pdfcache;

import com.tortaro.WorkingDirectory;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.agenda.SpecialCoverPage;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.cache.ImageCache;
import com.tortaro.security.DataDirectory;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.jpedal.PdfDecoderServer;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.AcroRenderer;
import org.jpedal.objects.acroforms.ReturnValues;
import org.jpedal.objects.acroforms.actions.DestHandler;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.PdfArrayIterator;
import org.jpedal.objects.raw.PdfObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfPageRenderer extends SpecialCoverPage
{
	private static final Logger logger = LoggerFactory.getLogger(PdfPageRenderer.class);

	/**
	 * Means a link destination could not be resolved; createAnnotation then drops the link.
	 */
	private static final int NO_PAGE = -1;
	/**
	 * Size reported for encrypted documents, whose page data is never read.
	 */
	public static final Dimension defaultSize = new Dimension(3000, 3000);
	public static final List<SearchHit> emptyAnnotations = Collections.emptyList();
	public static final int FIRST_PAGE = 0;
	/**
	 * Extract size used by toImage.
	 */
	private static final String[] defaultExtractSize = new String[] { String.valueOf(100), String.valueOf(100) };
	/**
	 * Shared defaults; methods that add per-render keys work on a copy so these stay unchanged.
	 */
	public static final Map<Integer, Object> decodeSettings = new HashMap<Integer, Object>();
	static
	{
		decodeSettings.put(JPedalSettings.CACHE_LARGE_FONTS, 128);
		decodeSettings.put(JPedalSettings.TEXT_PRINT_NON_EMBEDDED_FONTS, true);
	}
	private final List<SearchHit> annotations;
	private final boolean rotated;
	private final DecoderPool decoders;
	private final PdfPageData pageData;
	private final ExportOptions context;
	/**
	 * Per-page lock ensuring only one thread renders this page into the cache at a time.
	 */
	private final ReentrantLock renderLock = new ReentrantLock();

	public PdfPageRenderer(int pageIndex, PdfDocumentSearch document, DecoderPool decoders, ExportOptions context)
	{
		super(pageIndex, document);
		this.decoders = decoders;
		this.context = context;
		// Encrypted documents get no page data, no rotation and an empty annotation list, so
		// getWidth and getHeight must not read pageData for them.
		if (getRequest().isEncrypted())
		{
			rotated = false;
			pageData = null;
			annotations = new ArrayList<SearchHit>();
		}
		else
		{
			// The handle is closed at the end of this block, releasing the decoder, and the pool
			// keys it by getSubLabel().
			try (DecoderHandle pdfService = decoders.acquire(getSubLabel(), getRequest().getFile().getFile(), getRequest().getPassword()))
			{
				pageData = pdfService.getDecoder().getPdfPageData();
				List<SearchHit> list;
				// An annotation failure is logged and gives an empty list, so the page can still
				// be constructed and rendered.
				try
				{
					list = loadAnnotations(getOneBasedPage(), pdfService.getDecoder());
				}
				catch (Exception e)
				{
					list = new ArrayList<SearchHit>();
					logger.error(e.getMessage(), e);
				}
				annotations = list;
			}
			// A rotation of 90 or 270 degrees swaps width and height in getWidth and getHeight; 0
			// or 180 leaves them unchanged.
			rotated = pageData.getRotation(getOneBasedPage()) % 180 != 0;
		}
	}

	/**
	 * Collects the link annotations of the given page.
	 * 
	 * @param currentPage
	 *            the current page
	 * @param pdfService
	 *            the decoder holding the opened document
	 * @return the annotations found, empty if there are none
	 */
	private List<SearchHit> loadAnnotations(int currentPage, PdfDecoderServer pdfService)
	{
		List<SearchHit> result = new ArrayList<SearchHit>();
		AcroRenderer acroRender = pdfService.getFormRenderer();
		if (acroRender == null)
			return result;
		// Asks the form renderer for the one-based page's form objects; a missing renderer or a
		// null result gives an empty list.
		Object[] formComponents = acroRender.getFormComponents(null, ReturnValues.FORMOBJECTS_FROM_REF, currentPage);

		if (formComponents == null)
			return result;

		for (Object component : formComponents)
		{
			// Each component is cast to FormObject; those failing isRenderable are skipped and
			// null results are dropped.
			FormObject formObject = (FormObject) component;
			if (!isRenderable(formObject))
			{
				continue;
			}

			SearchHit annotation = createAnnotation(formObject, currentPage, pdfService);
			if (annotation != null)
			{
				result.add(annotation);
			}
		}
		return result;
	}

	/**
	 * Only form objects of the link subtype are rendered.
	 */
	private boolean isRenderable(FormObject formObject)
	{
		int subType = formObject.getParameterConstant(1147962727);
		return subType == 473513531;
	}

	/**
	 * Yields a text hit on FIRST_PAGE carrying a string from the action, a page hit with goToPage
	 * and the owning document as category, or null when a destination cannot be resolved.
	 */
	private SearchHit createAnnotation(FormObject formObject, int currentPage, PdfDecoderServer pdfService)
	{
		Rectangle bounds = getBounds(formObject, currentPage);
		int goToPage = NO_PAGE;
		PdfObject action = formObject.getDictionary(17);
		// An action that is present and does not carry the excluded name is handled by its type;
		// any other link falls through to its destination.
		if (action != null && action.getNameAsConstant(35) != 390014015)
		{
			// resolve the action by its type
			if (action.getNameAsConstant(35) == 2433561)
			{
				String uri = action.getTextStreamValue(2433561);
				return SearchHit.builder(bounds).page(FIRST_PAGE).text(uri).sourceFile(getSubLabel()).build();
			}
			else if (action.getNameAsConstant(35) == 1161711465)
			{
				// The string is read as a text stream first, then from a dictionary under the same
				// key; it may remain null and is still used as the hit text.
				String uri = action.getTextStreamValue(22);
				if (uri == null)
				{
					PdfObject dict = action.getDictionary(22);
					if (dict != null)
						uri = dict.getTextStreamValue(22);
					else
						logger.info("F is neither a text stream nor a dictionary");
				}
				return SearchHit.builder(bounds).page(FIRST_PAGE).text(uri).sourceFile(getSubLabel()).build();
			}
			else if (action.getNameAsConstant(35) == 826094930)
			{
				// The target page is clamped to 1..totalPages: with currentPage 5 of 5, the
				// plus-one branch stays at 5, and with currentPage 1 the minus-one branch stays at
				// 1.
				int n = action.getNameAsConstant(30);
				final int totalPages = getRequest().getPageCount();
				if (n == 1046904697)
					goToPage = currentPage + 1 <= totalPages ? currentPage + 1 : totalPages;
				else if (n == 1081306235)
					goToPage = currentPage - 1 >= 1 ? currentPage - 1 : 1;
				else if (n == 1500740239)
					goToPage = 1;
				else if (n == 1013086841)
					goToPage = totalPages;
			}
		}
		else
		{
			// otherwise follow the link's destination
			goToPage = resolveDestPage(formObject, pdfService);
			if (goToPage == NO_PAGE)
				return null;
		}
		return SearchHit.builder(bounds).page(goToPage).category(getRequest()).build();
	}

	/**
	 * Resolves the page the destination of the form object points to.
	 * 
	 * @param formObject
	 *            the current form object
	 * @param pdfService
	 *            the decoder holding the opened document
	 * @return the destination page, or NO_PAGE when it cannot be resolved
	 */
	private int resolveDestPage(FormObject formObject, PdfDecoderServer pdfService)
	{
		PdfObjectReader objectReader = pdfService.getIO();
		PdfArrayIterator destObject = DestHandler.getDestFromObject(formObject, objectReader);

		if (!destObject.hasMoreTokens())
		{
			return NO_PAGE;
		}

		// The first destination value is read as bytes and decoded as UTF-8 to get a name or
		// number.
		byte[] dest = destObject.getNextValueAsByte(true);
		try
		{
			String destName = new String(dest, "UTF-8");
			if (StringUtils.isNumeric(destName))
			{
				try
				{
					// Adds one to the number, so "0" yields page 1; a numeric string too long for
					// an int fails parsing, is logged and falls through to the name lookup.
					return Integer.parseInt(destName) + 1;
				}
				catch (NumberFormatException e)
				{
					logger.warn("Failed to parse {} of page {}", destName, getScale(), e);
				}
			}
			// When the name resolves to a reference, the destination is read again from the form
			// object and its first value, taken as a string, gives the page; otherwise destName
			// itself is treated as an object reference.
			if (pdfService.getIO().convertNameToRef(destName) != null)
			{
				PdfArrayIterator names = DestHandler.getDestFromObject(formObject, objectReader);
				if (!names.hasMoreTokens())
				{
					return NO_PAGE;
				}
				return pdfService.getPageFromObjectRef(names.getNextValueAsString(false));
			}
			return pdfService.getPageFromObjectRef(destName);
		}
		catch (Exception e)
		{
			// Any failure while resolving, including decoding, results in NO_PAGE, so the link is
			// dropped.
			logger.warn("Failed to get dest page of page {}", getScale(), e);
			return NO_PAGE;
		}
	}

	/**
	 * Get the rectangle in Eclipse coordinates (ie, top left is 0,0)
	 * 
	 * @return the rectangle
	 */
	private Rectangle getBounds(FormObject pdff, int page)
	{
		// Without a rectangle array the link gets this 1x1 box at the origin.
		Rectangle boundingRectangle = new Rectangle(0, 0, 1, 1);
		Rectangle cropBox = getCropBox();
		float[] bounds = pdff.getFloatArray(573911876);
		if (bounds != null)
		{
			float x = bounds[0];
			float y = bounds[1];
			float maxX = bounds[2];
			float maxY = bounds[3];

			// The corners are swapped as needed so x <= maxX and y <= maxY before widths are
			// taken.
			if (x > maxX)
			{
				float tmp = x;
				x = maxX;
				maxX = tmp;
			}

			if (y > maxY)
			{
				float tmp = y;
				y = maxY;
				maxY = tmp;
			}

			// x is made relative to the crop box left edge, so with crop x 10 and a link from x 60
			// to 160 the box has x 50 and width 100.
			boundingRectangle.x = (int) x - cropBox.x;
			boundingRectangle.width = (int) (maxX - x);
			boundingRectangle.height = (int) (maxY - y);

			// PDF y grows upward, so the top edge is measured from the crop box bottom and
			// subtracted from its height: crop y 0, height 792 and a link from y 700 to 720 give
			// dYCropMax 720 and editor y 72.
			int dYCropMax = (int) (maxY - cropBox.y);

			// put in editor coords
			boundingRectangle.y = pageData.getCropBoxHeight(page) - dYCropMax;
		}
		return boundingRectangle;
	}

	private Rectangle getCropBox()
	{
		int x = pageData.getCropBoxX(getOneBasedPage());
		int y = pageData.getCropBoxY(getOneBasedPage());
		int width = pageData.getCropBoxWidth(getOneBasedPage());
		int height = pageData.getCropBoxHeight(getOneBasedPage());

		return new Rectangle(x, y, width, height);
	}

	@Override
	public int getHeight()
	{
		// Encrypted documents have no pageData, so the fixed default is returned; a rotated page
		// swaps crop width and height.
		if (getRequest().isEncrypted())
		{
			return defaultSize.height;
		}
		else
		{
			return rotated ? pageData.getCropBoxWidth(getOneBasedPage()) : pageData.getCropBoxHeight(getOneBasedPage());
		}
	}

	@Override
	public int getWidth()
	{
		if (getRequest().isEncrypted())
		{
			return defaultSize.width;
		}
		else
		{
			return rotated ? pageData.getCropBoxHeight(getOneBasedPage()) : pageData.getCropBoxWidth(getOneBasedPage());
		}
	}

	@Override
	public Image toImage()
	{
		// Renders at page size with a 100x100 extract size and the cache flag off, calling
		// renderHiRes directly, so ImageCache is never consulted.
		Map<Integer, Object> map = new HashMap<Integer, Object>(decodeSettings);
		map.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, Boolean.TRUE);
		map.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE, defaultExtractSize);
		map.put(JPedalSettings.ALLOW_PAGES_SMALLER_THAN_PAGE_SIZE, Boolean.TRUE);
		// -1 holds the image cache flag
		map.put(-1, Boolean.FALSE);
		return renderHiRes(map);
	}

	@Override
	public BufferedImage renderImage(int width, int height, boolean enableCache)
	{
		// Requests are capped at 5000x5000 before rendering, with caching as the caller asks.
		return renderScaled(width, height, enableCache, new Dimension(5000, 5000));
	}

	@Override
	public BufferedImage renderRegion(int width, int height, org.eclipse.swt.graphics.Rectangle region)
	{
		// The region's width and height are the cap, and caching is always on.
		return renderScaled(width, height, true, new Dimension(region.width, region.height));
	}

	private BufferedImage renderScaled(int width, int height, boolean enableCache, Dimension maxSize)
	{
		int w = width;
		int h = height;

		Map<Integer, Object> map = new HashMap<Integer, Object>(decodeSettings);
		// When computeFitDimension returns a dimension it replaces the requested size; null keeps
		// the request.
		Dimension actualRegion = SwtUiUtils.computeFitDimension(w, h, maxSize);
		if (actualRegion != null)
		{
			w = actualRegion.width;
			h = actualRegion.height;
		}

		map.put(-1, enableCache);
		map.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE, new String[] { String.valueOf(w), String.valueOf(h) });
		map.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, Boolean.TRUE);
		map.put(JPedalSettings.ALLOW_PAGES_SMALLER_THAN_PAGE_SIZE, Boolean.TRUE);

		// The fitted height, not the requested one, becomes part of the cache key.
		return renderCached(h, map);
	}

	@Override
	public List<SearchHit> getRows()
	{
		return annotations;
	}

	private int getOneBasedPage()
	{
		return getScale() + 1;
	}

	public PdfDocumentSearch getRequest()
	{
		return (PdfDocumentSearch) super.getOwner();
	}

	@Override
	public Image toScaledImage(int height)
	{
		return renderHiRes(decodeSettings);
	}

	@Override
	public Image toThumbnail()
	{
		return toImage();
	}

	private BufferedImage renderCached(int height, Map<Integer, Object> map)
	{
		// The map must hold a Boolean under -1, otherwise unboxing throws NullPointerException.
		boolean enableCache = (Boolean) map.get(-1);
		boolean acquiredLock = false;
		do
		{

			// Waiting threads recheck the cache every 250 ms, so they pick up the image once the
			// rendering thread has cached it instead of rendering it again.
			BufferedImage cached = readCachedImage(height, enableCache);

			if (cached != null)
			{
				return cached;
			}

			try
			{
				// An interrupt ends the wait; the interrupt status is restored and null is returned.
				acquiredLock = renderLock.tryLock(250, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
		}
		while (!acquiredLock);
		try
		{
			// Checked again under the lock because the previous holder may have just cached this
			// page.
			BufferedImage nextTry = readCachedImage(height, enableCache);
			if (nextTry != null)
			{
				return nextTry;
			}
			BufferedImage result = renderHiRes(map);
			// Cached under sub label, getScale(), height and password, the same key
			// readCachedImage uses, with the flag passed along.
			ImageCache.cacheDocument(result, getSubLabel(), getScale(), height, getRequest().getPassword(), enableCache);
			return result;
		}
		finally
		{
			renderLock.unlock();
		}
	}

	private BufferedImage readCachedImage(int height, boolean enableCache)
	{
		Image cached = ImageCache.getAwtImage(getSubLabel(), getScale(), height, getRequest().getPassword(), enableCache);
		// A cached image that is not a BufferedImage counts as a miss and leads to a new render.
		if ((cached != null) && (cached instanceof BufferedImage))
		{
			return (BufferedImage) cached;
		}
		return null;
	}

	private BufferedImage renderHiRes(Map<Integer, Object> map)
	{
		// The -1 key is removed from the given map before it reaches JPedal; toScaledImage passes
		// decodeSettings itself, which has no such key.
		map.remove(Integer.valueOf(-1));
		try (DecoderHandle pdfService = decoders.acquire(getSubLabel(), getRequest().getFile().getFile(), getRequest().getPassword()))
		{
			StopWatch timer = new StopWatch();
			timer.start();
			BufferedImage bi = null;
			// When the decoder reports this decode status, the workaround render is tried first; a
			// null result falls back to the normal render.
			if (pdfService.getDecoder().getPageDecodeStatus(4) == true)
			{
				bi = renderWorkaround(map);
			}
			if (bi == null)
			{
				bi = pdfService.getDecoder().getPageAsHiRes(getOneBasedPage(), map, false);
			}
			timer.stop();
			logTiming(timer, bi.getWidth(), bi.getHeight());
			return bi;
		}
		catch (PdfException e)
		{
			// A PdfException is logged and the method returns null instead of an image.
			logger.error("JPedal Failed to generate Image of file({}) page({})", getSubLabel(), getScale(), e);
		}
		return null;
	}

	private BufferedImage renderWorkaround(Map<Integer, Object> map)
	{
		try
		{
			// One copy file per sub label and page; an existing copy is reused, and the file is
			// scheduled for deletion at JVM exit.
			File modifiedFile = new DataDirectory(new WorkingDirectory()).getRenderFile(getSubLabel(), getOneBasedPage());
			modifiedFile.deleteOnExit();
			byte[] password = getRequest().getPassword().getBytes(StandardCharsets.UTF_8);
			if (!modifiedFile.exists())
			{
				logger.info("Work around PDF {} page {} having non-embedded CID fonts.", getSubLabel(), getOneBasedPage());
				PdfReader reader = new PdfReader(getRequest().getFile().getFile().getAbsolutePath(), password);
				try
				{
					try (FileOutputStream output = new FileOutputStream(modifiedFile))
					{
						// Only this page is kept, so it becomes page 1 of the copy, which is why
						// page 1 is rendered below.
						reader.selectPages(String.valueOf(getOneBasedPage())); // NB offset
						PdfStamper stp = new PdfStamper(reader, output, '\0', false);
						try
						{
							// The copy is encrypted with the document password as both user and
							// owner password, so the pool can open it with the same password.
							stp.setEncryption(password, password, 3900, 2);
						}
						finally
						{
							stp.close();
						}
					}
				}
				finally
				{
					reader.close();
				}
			}
			// Acquired under the copy's file name while renderHiRes still holds the original
			// document's handle; closing in finally releases it and can throw
			// DecoderDisposedException after a dispose.
			DecoderHandle pdfPage = decoders.acquire(modifiedFile.getName(), modifiedFile, getRequest().getPassword());
			try
			{
				return pdfPage.getDecoder().getPageAsHiRes(1, map, false);
			}
			finally
			{
				pdfPage.close();
			}
		}
		catch (IOException | PdfException e)
		{
			logger.error("Failed to work around PDF image of file({}) page({})", getSubLabel(), getScale(), e);
		}
		return null;
	}

	@Override
	public boolean isHighlighted()
	{
		// True exactly for pages rotated by 90 or 270 degrees.
		return rotated;
	}

	private void logTiming(StopWatch timer, int width, int height)
	{
		long timeTaken = timer.getTime();
		String logMessage = String.format("File(%s) Page(%d) generated image Size(%d, %d) in %d ms", getSubLabel(), getScale(), width, height, timeTaken);
		// Renders under 5000 ms are logged at info, slower ones at error, so 6200 ms logs an
		// error.
		if (timeTaken < 5000)
		{
			logger.info(logMessage);
		}
		else
		{
			logger.error(logMessage);
		}
	}

	@Override
	public Annotation getStyle()
	{
		return context.getColorScheme();
	}

	@Override
	public String getTooltip()
	{
		return context.getComment();
	}

	@Override
	public LayoutContext getOwner()
	{
		// getRequest reads super.getOwner(), so this override does not call itself.
		return getRequest();
	}
}
