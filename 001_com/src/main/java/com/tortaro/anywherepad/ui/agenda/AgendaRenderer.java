/*
 * Turns agenda sections into page images and builds the document sets that show them. Each page
 * gets a background, either the first page of a PDF rendered through JPedal and kept in ImageCache
 * or a plain white fill. The heading, the purpose, the presenter lines and an attachment count row
 * are drawn on top. While drawing, clickable regions are added as SearchHit rows to the
 * LayoutElement: heading links carry the URL, and the attachment row carries a PopupToggleTask
 * that opens a menu of attachments whose entries jump to the attachment's page. Every factory
 * calls initRenderer before building a document set.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.organiser.agenda.AgendaMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.pdfcache.HashedKeyPdfSearcher;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TextFitter;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.sidepage.SidePageListView;
import com.tortaro.cache.ImageCache;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.pad.page.ref.PageRef;
import com.tortaro.text.TextWrapper;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.mortennobel.imagescaling.ResampleFilters;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;
import org.jpedal.PdfDecoderServer;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class AgendaRenderer {

	/**
	 * Built once on the first get(), then reused: the paperclip icon tinted in the link colour and
	 * copied into a BufferedImage. The intermediate SWT image is disposed right after the copy
	 * because only the AWT copy is kept.
	 */
	private static final Supplier<java.awt.Image> attachmentIcon = Suppliers.memoize(() -> {
		Image image = new ImageResource("paperclip_up.png").getImage();
		Color scolor = AgendaCoverPainter.LINK_COLOR;
		Image result = ImageUtils.tintImage(image, new org.eclipse.swt.graphics.Color(scolor.getRed(), scolor.getGreen(), scolor.getBlue()));
		BufferedImage buf = ImageConverter.toBufferedImage(result);
		result.dispose();
		return buf;
	});

	/**
	 * Used by renderPdfPage to log PDF decoding failures.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(AgendaRenderer.class);

	private static final Color backgroundColor = Color.WHITE;
	/**
	 * Extra pixels added to the font height to get the line step in drawItemDetails.
	 */
	private static final int padding = 2;
	/**
	 * Number of presenter lines measureDetailHeight reserves whenever a venue is set, however many
	 * lines the text actually wraps to.
	 */
	private static final int presentedByMaxLines = 5;

	/**
	 * Size hints handed to TextFitter; hintHeight is also the point size of the heading font in
	 * createTextLayout.
	 */
	private static final int hintWidth = 14;
	private static final int hintHeight = 26;
	/**
	 * Detail text is drawn at 80% of the heading size, rounded up: a 30 px heading gives
	 * ceil(24.0) = 24 px detail text.
	 */
	private static final double fontScaleFactor = 0.8d;

	// converts points to pixels
	private static final int topMargin = SwtUiUtils.pointsToPixels(1.75d);
	private static final int sideMargin = SwtUiUtils.pointsToPixels(0.75d);
	private static final int bottomMargin = SwtUiUtils.pointsToPixels(0.75d);

	/**
	 * Sets the JPedal system property and empties MeetingManager.pageMapCache, so each new
	 * document set or document starts with an empty page map.
	 */
	public static void initRenderer() {
		System.setProperty("org.jpedal.jai", "true");
		MeetingManager.pageMapCache.clear();
	}

	@SneakyThrows
	public static DocumentSet<Document2> createSharedRenderer(String groupId, String title, String[] fids, ExportOptions[] exportOptions,
			MeetingSchedule schedule, FileSource fileSource) {
		initRenderer();
		return (DocumentSet<Document2>) AppContext.getDocumentSetClass().getConstructor(String.class, String.class, String[].class, ExportOptions[].class, MeetingSchedule.class, FileSource.class).newInstance(groupId, title, fids, exportOptions, schedule, fileSource);
	}

	/**
	 * Takes the same arguments as createSharedRenderer but builds a HashedKeyPdfSearcher directly
	 * instead of the configured class.
	 */
	public static HashedKeyPdfSearcher newFixedRenderer(String groupId, String title, String[] fids, ExportOptions[] exportOptions,
			MeetingSchedule schedule, FileSource fileSource) {
		initRenderer();
		return new HashedKeyPdfSearcher(groupId, title, fids, exportOptions, schedule, fileSource);
	}

	/**
	 * Reflective like createSharedRenderer, but declares the checked reflection exceptions instead
	 * of hiding them.
	 */
	public static Document2 createTypedInstance(String groupId, ExportOptions exportOptions) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		initRenderer();
		return (Document2) AppContext.getDocumentClass().getConstructor(String.class, ExportOptions.class).newInstance(groupId, exportOptions);
	}


	/**
	 * buildAgendaView fills fids and exportOptions as out-parameters in step. Converting both
	 * lists to arrays in the same order keeps fids[i] paired with exportOptions[i]. MeetingManager
	 * is reset before the set is created.
	 */
	public DocumentSet<Document2> renderMeetingAgenda(RemoteMeetingDetails meeting, FileSource fileSource) {
		List<String> fids = new ArrayList<String>();
		List<ExportOptions> exportOptions = new ArrayList<ExportOptions>();

		MeetingSchedule schedule = meeting.buildAgendaView(fileSource, fids, exportOptions);

		MeetingManager.reset();
		return createSharedRenderer(meeting.getMeetingId(), meeting.getDisplayedTitle(), fids.toArray(new String[0]), exportOptions.toArray(new ExportOptions[0]),
				schedule, fileSource);
	}

	/**
	 * Uses raw lists filled by buildAgendaDetails, so the array casts depend on those lists
	 * holding only String and ExportOptions. The source is always FileSource.RESOLUTION.
	 */
	public DocumentSet<Document2> renderDocumentAgenda(Meeting meeting) {
		ArrayList fids = new ArrayList();
		ArrayList exportOptions = new ArrayList();
		MeetingSchedule agenda = meeting.buildAgendaDetails(fids, exportOptions);

		return createSharedRenderer(meeting.getId(), meeting.getTitle(), (String[]) fids.toArray(new String[0]),
				(ExportOptions[]) exportOptions.toArray(new ExportOptions[0]), agenda, FileSource.RESOLUTION);
	}

	/**
	 * Only the page count of the file is carried over; title and range come from
	 * createDocumentWithPages.
	 */
	public static ExportOptions fromPageCount(com.tortaro.anywherepad.meeting2.MeetingFile mfile) {
		int pageCount = mfile.getPageCount();
		return createDocumentWithPages(pageCount);
	}

	/**
	 * Like the page-count variant, but also copies the file's info class as the colour scheme and
	 * its info note as the comment.
	 */
	public static ExportOptions fromFileInfo(com.tortaro.anywherepad.meeting.MeetingFile mfile) {
		ExportOptions exportOptions = createDocumentWithPages(mfile.getPageCountInt());
		exportOptions.setColorScheme(mfile.getInfoClassAsObject());
		exportOptions.setComment(mfile.getInfoClassNote());
		return exportOptions;
	}

	/** A restricted resolution meeting file: its pages only, drawn as restricted pages. */
	public static ExportOptions fromFileInfo(com.tortaro.anywherepad.meeting2.MeetingFile mfile) {
		return createDocumentWithPages(mfile.getPageCount());
	}

	/**
	 * A one-page document built from the same defaults.
	 */
	public static ExportOptions createDefaultDocument() {
		return createDocumentWithPages(1);
	}

	/**
	 * Every document built here is selected, has the fixed title "dummy document" and fixed start
	 * and end page values. Only the page count varies.
	 */
	public static ExportOptions createDocumentWithPages(int pageCount) {
		ExportOptions exportOptions = new ExportOptions();
		exportOptions.setSelected(true);
		exportOptions.setTitle("dummy document");
		exportOptions.setStartPage(680);
		exportOptions.setEndPage(960);
		exportOptions.setPageCount(pageCount);
		return exportOptions;
	}

	/**
	 * Renders an agenda page at twice the requested size and scales it down
	 * with a Lanczos filter.
	 */
	public static BufferedImage renderScaledPage(LayoutElement layout, Point point, AgendaSection item, int width, int height,
			String imagePath, DocumentViewerData dvdata) {

		// Renders at refresh factor 2 on a canvas of point.x*2 by point.y*2, then downsamples to
		// width by height. For example, point (400,300) with output 200x150 draws on 800x600 and
		// scales that by a quarter.
		BufferedImage page = renderPage(layout, item, point.x, point.y, imagePath, 2, dvdata);

		return ImageUtils.scaleBufferedImage(page, width, height, ResampleFilters.getLanczos3Filter());
	}

	/** Renders an agenda page scaled to width by height (renderScaledPage). */
	public static BufferedImage renderPage(LayoutElement layout, Point point, AgendaSection item, int width, int height,
			String imagePath, DocumentViewerData dvdata) {
		return renderScaledPage(layout, point, item, width, height, imagePath, dvdata);
	}

	/**
	 * refresh is a supersampling factor: the canvas is width*refresh by height*refresh. Quality
	 * hints are set before any drawing so both the background and the text use them. The
	 * background goes down first so the agenda content is painted over it.
	 */
	public static BufferedImage renderPage(LayoutElement layout, AgendaSection item, int width, int height,
			String imagePath, int refresh, DocumentViewerData dvdata) {
		final int x_scale = width * refresh;
		final int y_scale = height * refresh;

		BufferedImage page = new BufferedImage(x_scale, y_scale, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = page.createGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		drawPageImage(imagePath, graphics, x_scale, y_scale);
		drawAgendaContent(graphics, layout, item, width, height, x_scale, refresh, dvdata);

		graphics.dispose();

		return page;
	}

	/**
	 * Looks the image up by the parent folder name of imagePath and the canvas height. On a miss
	 * it renders the PDF at canvas size and stores the result. A blank path or a failed render
	 * leaves a white fill.
	 */
	private static void drawPageImage(String imagePath, Graphics2D graphics, int x_scale, int y_scale) {
		if (!StringUtils.isBlank(imagePath)) {
			java.awt.Image image = null;
			String cacheDirectory = AppFiles.getParentFolderName(imagePath);

			image = ImageCache.getImage(cacheDirectory, y_scale);
			if (image == null) {
				image = renderPdfPage(imagePath, x_scale, y_scale);
				ImageCache.cacheTemplate(image, cacheDirectory, y_scale);
			}

			if (image != null)
				graphics.drawImage(image, 0, 0, x_scale, y_scale, null);
			else {
				graphics.setColor(backgroundColor);
				graphics.fillRect(0, 0, x_scale, y_scale);
			}
		} else {
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, x_scale, y_scale);
		}
	}

	/**
	 * Side margins are multiplied by refresh to match the supersampled canvas. For example, with a
	 * 1 px sideMargin, refresh 2 and an 800 px canvas, margin is 2 and maxWidth is 796.
	 */
	private static void drawAgendaContent(Graphics2D graphics, LayoutElement layout, AgendaSection item, int width, int height, int x_scale, int refresh, DocumentViewerData dvdata) {
		graphics.setColor(Color.BLACK);

		int margin = sideMargin * refresh;
		int maxWidth = x_scale - margin * 2;
		String venue = item.getVenue();
		boolean atAgendaVenue = !StringUtils.isBlank(venue);
		String purpose = item.getRef();
		boolean hasPurpose = !StringUtils.isBlank(purpose);
		boolean purposeIsActive = (hasPurpose && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled());
		// The purpose and presenter height is measured before the heading is placed so the heading
		// bounds can leave room for those lines.
		int venueHeight = measureDetailHeight(graphics, purpose, purposeIsActive, atAgendaVenue, maxWidth);
		
		// initialize row space
		if (layout != null)
			layout.getRows().clear();

		// x and y use margins multiplied by refresh, while width and height come from the unscaled
		// page size and margins. y is also pulled up by twice the measured detail height.
		Rectangle bounds = new Rectangle(margin, (topMargin * refresh) - venueHeight * 2,
				width - (sideMargin * 2), height - topMargin - bottomMargin - venueHeight);

		// Links need a layout to hold the click region, the system parameter and a non-empty URL.
		// Without a layout the heading is not coloured either.
		boolean hasUrl = layout != null && SysPar.ENABLE_AGENDA_URL.isEnabled() && StringUtils.isNotEmpty(item.getUrl());
		if (hasUrl) {
			// Colour text if agenda is part of a link
			graphics.setColor(AgendaCoverPainter.LINK_COLOR);
		}
		// hasUrl is passed so the heading layout can be styled as a link; the refresh scale is
		// applied afterwards.
		TextFitter textLayout = item.render(bounds, hasUrl);
		textLayout.applyScale(graphics, refresh);

		// When the fitter reports an exact fit, or the measured text is taller than the box, the
		// heading is pinned to the scaled top-left margins instead of its fitted spot.
		if (textLayout.isExact() || textLayout.computeTextBounds(graphics).height > bounds.height) {
			textLayout.setLocation(margin, topMargin * refresh);
		}
		// The drawn heading bounds become the link region and the top edge for the detail lines
		// below.
		Rectangle2D heading_bounds = textLayout.draw(graphics);

		// register a clickable region when a url is available
		if (hasUrl) {
			addLinkRegion(layout, item, heading_bounds, refresh);
		}

		// drawing item details
		drawItemDetails(graphics, textLayout.getScaledFont(), purpose, purposeIsActive, venue,
				atAgendaVenue, maxWidth, margin, (int) heading_bounds.getMaxY(), refresh, layout, item, dvdata);
	}

	/**
	 * Detail lines start one line step below the heading's bottom edge: up to 2 purpose lines,
	 * then up to 5 presenter lines. If there are attachments, a blank line follows, then the
	 * paperclip icon and a count text. The count text's bounds become a clickable SearchHit.
	 */
	private static void drawItemDetails(Graphics2D graphics, Font font, String purpose, boolean purposeIsActive, String venue, boolean venueIsActive,
			int maxWidth, int margin, int top, int refresh, LayoutElement layout, AgendaSection item, DocumentViewerData dvdata) {

		// Derived from the heading's scaled font, so detail text grows with refresh just like the
		// heading.
		Font drawFont = FontManager.deriveCurrentFont(Font.PLAIN, (int) Math.ceil(font.getSize() * fontScaleFactor));

		graphics.setColor(Color.GRAY);
		graphics.setFont(drawFont);
		// Line step is font height plus padding; with a 20 px font height it is 22.
		int lineHeight = graphics.getFontMetrics().getHeight() + padding;
		int textY = top + lineHeight;

		if (purposeIsActive) {
			// Purpose text is cut off after two wrapped lines.
			List<String> lines = TextWrapper.wrapLinesGraphicsToLimit(2, graphics, purpose, drawFont, maxWidth);
			for (String string : lines) {
				// use attributed string to enable font fallbacks for
				// characters not supported in the base font
				AttributedString centered = FontManager.attributeFallbackFonts(string, drawFont);
				graphics.drawString(centered.getIterator(), margin, textY);
				textY += lineHeight;
			}
		}

		// Unlike the purpose, the presenter line needs no system parameter: any non-blank venue is
		// drawn, prefixed with the PRESENTED_BY text.
		if (venueIsActive) {
			List<String> lines = TextWrapper.wrapLinesGraphicsToLimit(5, graphics,
					UiText.PRESENTED_BY.getText() + venue, drawFont, maxWidth);
			for (String string : lines) {
				AttributedString centered = FontManager.attributeFallbackFonts(string, drawFont);
				graphics.drawString(centered.getIterator(), margin, textY);
				textY += lineHeight;
			}
		}

		// A leading cover item is not counted. With nothing left, no attachment row or region is
		// created.
		List<AgendaItem> attachments = getVisibleAttachments(item);
		if (attachments.isEmpty())
			return;

		// Leaves one empty line between the details and the attachment row.
		textY += lineHeight;
		java.awt.Image attachmentImage = attachmentIcon.get();
		// The icon is shrunk to the font ascent so it is about as tall as the capital letters of
		// the row.
		attachmentImage = scaleImageHeight(attachmentImage, graphics.getFontMetrics().getAscent());
		int midY = Math.abs((graphics.getFontMetrics().getHeight() - attachmentImage.getHeight(null))) / 2 - attachmentImage.getHeight(null);
		graphics.drawImage(attachmentImage, margin, textY + midY, null);

		// Plural or singular text is chosen by count: 3 attachments use
		// AGENDA_SEPARATOR_ATTACHMENTS with 3, a single one uses AGENDA_SEPARATOR_ATTACHMENT with
		// 1.
		String text = attachments.size() > 1 ? UiText.AGENDA_SEPARATOR_ATTACHMENTS.format(attachments.size())
				: UiText.AGENDA_SEPARATOR_ATTACHMENT.format(attachments.size());
		graphics.setColor(AgendaCoverPainter.LINK_COLOR);
		AttributedString string = FontManager.attributeFallbackFonts(text, drawFont);
		// Text starts right after the icon width so the two do not overlap.
		int startX = margin + attachmentImage.getWidth(null);
		graphics.drawString(string.getIterator(), startX, textY);

		// row space add attachment files
		Rectangle2D bounds = graphics.getFontMetrics().getStringBounds(text, graphics);

		// getStringBounds is relative to the baseline origin, with y negative above the baseline.
		// Adding startX and textY moves the box onto the drawn text.
		bounds.setRect(bounds.getX() + startX, bounds.getY() + textY, bounds.getWidth(), bounds.getHeight());
		if (layout != null) {
			// The box is on the supersampled canvas, so the refresh factor is passed to
			// unscaleRect before it is stored in the layout.
			org.eclipse.draw2d.geometry.Rectangle p = ZoomScale.unscaleRect((int) bounds.getX(), (int) bounds.getY(),
					(int) bounds.getWidth(), (int) bounds.getHeight(), refresh);
			// Each render adds a new PopupToggleTask, so the popup open or closed state does not
			// carry over between renders.
			layout.getRows().add(
					SearchHit.builder(p).scale(layout.getScale()).heading(item.getHeading()).action(new PopupToggleTask(attachments, dvdata, p)).build());
		}
	}

	/**
	 * Keeps the aspect ratio with one ratio for both sides. For example, a 32x64 source scaled to
	 * height 16 uses ratio 0.25 and becomes 8x16.
	 */
	private static java.awt.Image scaleImageHeight(final java.awt.Image src, int height) {
		// Resize the image.
		int prevWidth = src.getWidth(null);
		int prevHeight = src.getHeight(null);
		float scaledHeightRatio = 1f * height / prevHeight;

		height = (int) (prevHeight * scaledHeightRatio);
		int width = (int) (prevWidth * scaledHeightRatio);

		return src.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
	}

	/**
	 * One popup entry per attachment, opened on the main shell. Restricted attachments show the
	 * restricted label instead of their name. The icon is chosen from the shown title, with
	 * ".vote" appended when the attachment has a note. Choosing an entry jumps to that
	 * attachment's page and closes the menu.
	 */
	private static AutoDismissPopup createVoteMenu(final List<AgendaItem> attachments, final DocumentViewerData dvdata, org.eclipse.draw2d.geometry.Rectangle location) {
		final AutoDismissPopup menu = new AutoDismissPopup(SwtUtils.getMainShell());
		menu.setAutoDismiss(true);
		menu.setDismissOnSelect(true);
		for (final AgendaItem attachment : attachments) {
			final String title = (attachment.isRestricted()) ? UiText.VIEWER_AGENDA_RESTRICTED.getText() : attachment.getLabel();
			final ComboBoxItem item = new ComboBoxItem(() -> title);
			String extension = attachment.hasNote() ? ".vote" : StringUtils.EMPTY;
			item.setIcon(FileIcons.getFileIcon(title + extension, "modal").getImage());
			item.setLabelAction((ActionHandler) () -> {
				// The attachment's page index is mapped through findPageInfo, and the page index
				// found there is the target page.
				int pageNumber = dvdata.findPageInfo(attachment.getPageIndex(), 0).getPageIndex();
				applyVoteAction(dvdata, pageNumber);
				menu.close();
			});
			menu.addItem(item, 0);
		}

		// The stored row rectangle is in unzoomed page units, so it is scaled by the zoom in
		// effect when the menu opens.
		final org.eclipse.draw2d.geometry.Rectangle p = ZoomScale.scaleRect(new Rectangle(location.x,
				location.y, location.width, location.height),
				dvdata.getZoom());

		PageViewer pageviewer = SwtUtils.getCurrentViewer().getScreen().getMainViewerController();
		SidePageListView sidePage = SwtUtils.getCurrentViewer().getScreen().getSideViewerState();
		AbstractSearchToolbar searchToolbar = SwtUtils.getCurrentViewer().getScreen().getViewerToolbar();
		ResolutionDisplayer display = pageviewer.getCenteredX();

		int x, y;
		// Converts the zoomed position to screen position by adding the viewer's offset minus the
		// viewport scroll. When the side page list is visible, its width is added too.
		x = p.x + (display.getBounds().x - display.getViewport().getViewLocation().x);
		if (sidePage.isVisible())
			x += sidePage.getBounds().width;
		// The menu is placed under the row, hence p.y + p.height. When the toolbar is shown, its
		// height is added.
		y = p.y + p.height + (display.getBounds().y - display.getViewport().getViewLocation().y);
		if (!dvdata.isToolbarHidden())
			y += searchToolbar.getContentArea().getBounds().height;

		menu.setVerticalBounds(searchToolbar.getContentArea().getBounds().height, y - p.height);
		menu.setLocation(x, y);
		menu.open();
		return menu;
	}

	/**
	 * The action of an agenda page's attachment row: opens the attachment menu below the row, or
	 * closes it when it is already open.
	 */
	private static final class PopupToggleTask implements Runnable {
		private final List<AgendaItem> attachments;
		private final DocumentViewerData dvdata;
		private final org.eclipse.draw2d.geometry.Rectangle location;
		/**
		 * The last popup this task opened; null until the first run.
		 */
		private AutoDismissPopup menu;

		PopupToggleTask(List<AgendaItem> attachments, DocumentViewerData dvdata, org.eclipse.draw2d.geometry.Rectangle location) {
			this.attachments = attachments;
			this.dvdata = dvdata;
			this.location = location;
		}

		@Override
		public void run() {
			// A second click while the popup is open closes it. Otherwise a new popup is built
			// each time rather than reopening the old one.
			if (menu != null && menu.isOpen()) {
				menu.close();
				return;
			}
			menu = createVoteMenu(attachments, dvdata, location);
		}
	}

	/**
	 * If the document can be opened outside sync mode and the viewer is busy, only a pending page
	 * flag is set and no navigation happens. Otherwise the page is recorded as pending, the page
	 * ref is reset and the viewer goes to the page. In sync mode the page's relative index is also
	 * sent over the server connection.
	 */
	private static void applyVoteAction(DocumentViewerData dvdata, int pageNumber) {

		if (dvdata.canOpenDocument() && !dvdata.isSyncMode()) {
			if (dvdata.isBusy()) {
				dvdata.setPendingPage(true);
				return;
			} else
				dvdata.setPendingPage(pageNumber);
		}

		dvdata.setPageRef(new PageRef(dvdata, 0));
		dvdata.goToPage(pageNumber);

		int viewIndex = dvdata.getRelativePage(pageNumber);

		if (dvdata.canOpenDocument() && dvdata.isSyncMode()) {
			dvdata.getServerConnection().gotoPage(viewIndex);
		}
	}

	/**
	 * Returns an empty list for null or empty items. It copies the list so that removing a leading
	 * cover item leaves the section's own list unchanged. Only the first item is checked for being
	 * a cover.
	 */
	private static List<AgendaItem> getVisibleAttachments(AgendaSection item) {
		List<AgendaItem> items = item.getItems();
		if (items == null || items.isEmpty())
			return Collections.emptyList();
		List<AgendaItem> attachments = new ArrayList<AgendaItem>(items);
		if (items.get(0).isCover())
			attachments.remove(0);
		return attachments;
	}

	/**
	 * add to the row space hot spot region an area of a hyperlink
	 */
	private static void addLinkRegion(LayoutElement layout, AgendaSection item, Rectangle2D heading_bounds, int refresh) {
		// The heading bounds are on the supersampled canvas, so refresh is passed to unscaleRect.
		// The region carries the URL as its text, plus the section heading.
		org.eclipse.draw2d.geometry.Rectangle p = ZoomScale.unscaleRect((int) heading_bounds.getX(),
				(int) heading_bounds.getY(), (int) heading_bounds.getWidth(), (int) heading_bounds.getHeight(),
				refresh);

		layout.getRows().add(
				SearchHit.builder(p).scale(layout.getScale()).text(item.getUrl())
						.heading(item.getHeading()).build());
	}

	/**
	 * measures the height needed for the purpose and venue lines
	 */
	private static int measureDetailHeight(Graphics2D f, String purpose, boolean purposeIsActive, boolean atAgendaVenue,
			int maxWidth) {
		int margin = 0;
		Font font = FontManager.deriveCurrentFont(Font.PLAIN, (int) Math.ceil(14d * fontScaleFactor));
		f.setFont(font);
		int base = f.getFontMetrics().getAscent() + 2;

		if (purposeIsActive) {
			List<String> lines = TextWrapper.wrapLinesGraphicsToLimit(2, f, purpose, font, maxWidth);
			for (int i = 0; i < lines.size() && i < 2; i++) {
				margin += base;
			}
		}

		if (atAgendaVenue) {
			margin += base * presentedByMaxLines;
		}

		return margin;
	}

	/**
	 * Creates the heading layout, underlined when the heading is a link.
	 */
	static TextFitter createTextLayout(String heading, Rectangle bounds, boolean agendaForLinks) {

		Map<TextAttribute, Object> styles = new HashMap<TextAttribute, Object>();

		if (agendaForLinks) {
			// apply heading underline
			styles.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}

		// The heading font has the hintHeight point size, with an underline attribute only when
		// the heading is a link.
		Font font = FontManager.deriveCurrentFont(Font.PLAIN, hintHeight).deriveFont(
				styles);
		TextFitter titleLayout = new TextFitter(font, heading, bounds, hintWidth, hintHeight);

		return titleLayout;
	}

	/**
	 * Single-pass version with no supersampling. The background image is cached by the file-name
	 * tail of imagePath and the page height. The title is prefixed with the group number and
	 * wrapped to at most 8 lines. Title and details form one block that is centred horizontally
	 * using its widest line and placed around the vertical middle by line count. Heading lines
	 * with a URL get an underline and a click region.
	 */
	public static BufferedImage renderAgendaPage(LayoutElement layout, AgendaSection item, int page_width,
			int page_height, String imagePath, float scale) {

		BufferedImage image = new BufferedImage(page_width, page_height, BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics = image.createGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// scale sets every size: at scale 1.5 the title is floor(34.5) = 34 px and the detail font
		// is floor(34 - 12) = 22 px.
		int titleFontSize = (int) Math.floor(23f * scale);
		Font titleFont = FontManager.deriveCurrentFont(Font.PLAIN, titleFontSize);

		if (!StringUtils.isBlank(imagePath)) {
			java.awt.Image lastImage = null;
			// The key is the text from the last separator on, separator included, so paths in
			// different folders with the same file name share the key.
			String quickHash = imagePath.substring(imagePath.lastIndexOf(File.separator));

			lastImage = ImageCache.getImage(quickHash, page_height);
			if (lastImage == null) {
				lastImage = renderPdfPage(imagePath, page_width, page_height);
				ImageCache.cacheTemplate(lastImage, quickHash, page_height);
			}

			if (lastImage != null)
				graphics.drawImage(lastImage, 0, 0, page_width, page_height, null);
			else {
				graphics.setColor(backgroundColor);
				graphics.fillRect(0, 0, page_width, page_height);
			}
		} else {
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, page_width, page_height);
		}

		graphics.setColor(Color.BLACK);
		graphics.setFont(titleFont);

		// 100 * scale is kept free across the width: an 800 px page at scale 1 wraps titles at 700
		// px.
		int maxTitleWidth = page_width - (int) Math.floor(100 * scale);
		String title = item.getTitle();
		String group = item.getGroup();
		int itemNumberLength = 0;
		int itemNumberWidth = 0;
		// A group "3" becomes the prefix "3. " (period and whitespace tokens), itemNumberLength is
		// 3 and its pixel width is measured with the title font.
		if (!StringUtils.isEmpty(group)) {
			group += AppConstants.PERIOD_TOKEN.getText() + AppConstants.WHITESPACE_TOKEN.getText();
			title = group + title;
			itemNumberLength = group.length();
			itemNumberWidth = SwtUiUtils.stringWidthScaled(graphics, titleFont, group, 1);
		}

		List<String> lines = TextWrapper.wrapLinesGraphicsToLimit(8, graphics, title, titleFont,
				maxTitleWidth);

		// venue
		String venue = item.getVenue();
		boolean atAgendaVenue = !StringUtils.isBlank(venue);

		String purpose = item.getRef();
		boolean hasPurpose = !StringUtils.isBlank(purpose);
		boolean purposeIsActive = hasPurpose && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled();

		int titleWidth = maxStringWidth(lines, graphics, titleFont);

		// Colour and font are saved so the detail font can be measured, then restored so the
		// vertical layout uses title metrics.
		Color previousColor = graphics.getColor();
		Font previousFont = graphics.getFont();
		graphics.setColor(Color.GRAY);
		Font detailFont = FontManager.deriveCurrentFont(Font.PLAIN, (int) Math.floor(titleFontSize - 8 * scale));
		graphics.setFont(detailFont);

		// Detail lines wrap in a narrower width because they are later indented by the item number
		// width.
		int maxWidth = maxTitleWidth - itemNumberWidth;

		List<String> plines = new ArrayList<String>();
		int purposeWidth = 0;
		if (purposeIsActive) {
			plines = TextWrapper.wrapLinesGraphicsToLimit(2, graphics, purpose, detailFont, maxWidth);
			purposeWidth = maxStringWidth(plines, graphics, detailFont);
		}

		List<String> vlines = new ArrayList<String>();
		int venueWidth = 0;
		if (atAgendaVenue) {
			vlines = TextWrapper.wrapLinesGraphicsToLimit(5, graphics, UiText.PRESENTED_BY.getText() + venue, detailFont,
					maxWidth);
			venueWidth = maxStringWidth(vlines, graphics, detailFont);
		}
		// The widest line of title, purpose or presenter sets the block width, so every line
		// shares one left edge.
		int width = Math.max(Math.max(titleWidth, purposeWidth), venueWidth);

		graphics.setColor(previousColor);
		graphics.setFont(previousFont);
		// y = half height - base * floor(lineCount / 2) + base. lineCount counts purpose as 1 line
		// whatever its wrapped count. For example, height 600, base 30, 3 title lines, 2 presenter
		// lines and a purpose give 6 / 2 = 3, so y = 300 - 90 + 30 = 240.
		int base = graphics.getFontMetrics().getAscent() + 2;
		int y = (int) ((page_height / 2) - base * Math.floor(
				(lines.size() + (atAgendaVenue ? vlines.size() : 0)
						+ (purposeIsActive ? 1 : 0)) / 2) + base);

		// base drops the +2 here because the loop adds 2 itself; the link region height uses the
		// bare ascent.
		base = graphics.getFontMetrics().getAscent();

		// Regions from an earlier render are dropped before this render adds its own.
		if (layout != null)
			layout.getRows().clear();

		for (int i = 0; i < lines.size(); i++) {
			String string = lines.get(i);
			// x is reset on each line because the first line moves it past the number prefix.
			int x = (page_width - width) / 2;

			// On the first line only, the number prefix is drawn separately and x moves past it,
			// so underlines and link regions leave the number out. The first wrapped line must
			// hold the whole prefix for the substring to work.
			if (i == 0 && !StringUtils.isEmpty(group)) {
				String firstItem = string.substring(0, itemNumberLength);
				graphics.drawString(FontManager.attributeFallbackFonts(firstItem, titleFont).getIterator(), x, y);
				x += TextWrapper.measureTextWidth(graphics, titleFont, firstItem);
				string = string.substring(itemNumberLength);
			}

			// register a clickable region and underline when a url is available
			if (layout != null && SysPar.ENABLE_AGENDA_URL.isEnabled() && StringUtils.isNotEmpty(item.getUrl()) && StringUtils.isNotBlank(string)) {
				int linkWidth = TextWrapper.measureTextWidth(graphics, graphics.getFont(), string);
				int underlineOffset = graphics.getFontMetrics().getDescent() / 2;
				// The region starts at the text top (y - base + 2) shifted by half the descent and
				// is base tall. It is passed to scaleRect with the page scale before being stored.
				org.eclipse.draw2d.geometry.Rectangle linkRegion = ZoomScale.scaleRect(x, y - base + 2 + underlineOffset, linkWidth, base,
						scale);
				layout.getRows().add(
						SearchHit.builder(linkRegion).scale(layout.getScale()).text(item.getUrl())
								.heading(item.getHeading()).build());
				// The colour stays set, so the title text drawn next on this line, and any later
				// lines, appear in the link colour.
				graphics.setColor(AgendaCoverPainter.LINK_COLOR);
				graphics.drawLine(x, y + underlineOffset, x + linkWidth, y + underlineOffset);
			}

			// centre string
			graphics.drawString(FontManager.attributeFallbackFonts(string, titleFont).getIterator(), x, y);

			y += base + 2;
		}
		// undo additional whitespace
		y -= base + 2;

		// Adds a 2 px gap after the title block, then one detail line step so the first detail
		// baseline sits below it.
		y += 2;
		graphics.setColor(Color.GRAY);
		graphics.setFont(detailFont);
		base = graphics.getFontMetrics().getAscent() + 2;
		y += base;

		// Details are indented by the item number width so they line up with the title text after
		// the number.
		int x = itemNumberWidth + (page_width - width) / 2;

		if (purposeIsActive) {
			for (String string : plines) {
				AttributedString centered = FontManager.attributeFallbackFonts(string, detailFont);
				graphics.drawString(centered.getIterator(), x, y);
				y += base;
			}
		}

		if (atAgendaVenue) {
			for (String string : vlines) {
				AttributedString centered = FontManager.attributeFallbackFonts(string, detailFont);
				graphics.drawString(centered.getIterator(), x, y);
				y += base;
			}
		}

		graphics.dispose();

		return image;
	}

	/**
	 * Returns 0 for an empty list; otherwise the widest line measured in the given font.
	 */
	private static int maxStringWidth(List<String> lines, Graphics2D f, Font font) {

		int width = 0;
		for (String string : lines) {
			width = Math.max(width, TextWrapper.measureTextWidth(f, font, string));
		}

		return width;
	}

	/**
	 * A white page with the restricted-page text in gray, centred horizontally. The baseline is
	 * half the height minus one line height (font height + 1) plus 12.
	 */
	public static BufferedImage renderRestrictedPage(int width, int height, float scale) {
		BufferedImage restrictedPage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = restrictedPage.createGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		Font font = FontManager.deriveCurrentFont(Font.PLAIN, (int) Math.floor(32 * scale));
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		g2d.setColor(new Color(135, 135, 135));
		g2d.setFont(font);

		int lineHeight = g2d.getFontMetrics(font).getHeight() + 1;
		String text = UiText.VIEWER_AGENDA_RESTRICTED_PAGE.getText();
		int y = (height / 2) - lineHeight + 12;
		g2d.drawString(FontManager.attributeFallbackFonts(text, font).getIterator(), (width - g2d.getFontMetrics().stringWidth(text)) / 2, y);
		g2d.dispose();
		return restrictedPage;
	}

	/**
	 * Render blank image reflecting page size
	 * 
	 * @param width Width of page
	 * @param height Height of page
	 * @param scale Scale factor of page
	 * @return Blank image reflecting page
	 */
	public static BufferedImage createBlankImage(int width, int height, float scale) {
		// A new TYPE_INT_RGB image starts with every pixel zero, which is black; nothing is drawn
		// on it.
		BufferedImage blankImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		return blankImage;
	}

	/**
	 * Returns null for an empty path or when JPedal throws PdfException; any other exception
	 * propagates. Font replacements are set before every decode, and the file is closed in finally
	 * even when rendering fails.
	 */
	public static java.awt.Image renderPdfPage(String filepath, int screenWidth, int screenHeight) {

		if (StringUtils.isEmpty(filepath))
			return null;

		try {
			FontMappings.setFontReplacements();

			PdfDecoderServer decoder = new PdfDecoderServer(true);

			decoder.openPdfFile(filepath);
			try {
				Map<Integer, Object> objectHints = new HashMap<Integer, Object>();
				// Asks JPedal to extract the page at the given pixel width and height, with the
				// page size taking priority over embedded image size and a best-quality scaling
				// cap of 3.
				objectHints.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE, new String[] { String.valueOf(screenWidth), String.valueOf(screenHeight) });
				objectHints.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, true);
				objectHints.put(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING, 3);

				// Only the first page is rendered; JPedal numbers pages from 1.
				BufferedImage pageImage = decoder.getPageAsHiRes(1, objectHints);

				return pageImage;
			} finally {
				decoder.closePdfFile();
			}
		} catch (PdfException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Builds the schedule straight from the remote meeting: no cover sheet is inserted and smart
	 * agenda mode is used. Agendas are sorted by their natural order first. The item number and
	 * indent level are parsed as integers, so non-numeric values throw NumberFormatException.
	 * Sections without files are still added.
	 */
	public static HashedKeyPdfSearcher buildRendererFromMeeting(RemoteMeetingDetails meeting) {
		List<String> fids = new ArrayList<String>();
		List<ExportOptions> exportOptions = new ArrayList<ExportOptions>();
		String groupId = meeting.getOnlineMeetingId();
		String title = meeting.getTitle();
		MeetingScheduleBuilder meetingBuilder = new MeetingScheduleBuilder().withId(meeting.getId()).withOnlineMeetingId(meeting.getOnlineMeetingId())
				.withAgendaCoverSheet(Integer.toString(CoverInsertMode.DONT_INSERT.getCode())).withName(title).withAgendaMode(AgendaMode.SMART_AGENDA_MODE.toString());
		ArrayList<AgendaItem2> agendas = meeting.getAgendas();

		Collections.sort(agendas);

		AgendaSection agenda = null;
		for (AgendaItem2 agendaItem : agendas) {
			agenda = new AgendaSection();
			agenda.setIndex(Integer.parseInt(agendaItem.getItemNo()));
			agenda.setHeading(agendaItem.getMtgAgendaId());
			agenda.setTitle(agendaItem.getTitle());
			agenda.setGroup(agendaItem.getDisplayedItemNo());
			agenda.setSequence(Integer.parseInt(agendaItem.getIndentLevel()));
			agenda.setRef(agendaItem.getPurpose());

			meetingBuilder.addItem(agenda);
			ArrayList<com.tortaro.anywherepad.meeting.MeetingFile> mfiles = agendaItem.getFiles();
			if (CollectionUtils.isEmpty(mfiles))
				continue;
			// Each file adds one fid and one export option in the same iteration, keeping the two
			// arrays parallel. It is also added to the section under the same fid and title.
			for (com.tortaro.anywherepad.meeting.MeetingFile mFile : mfiles) {
				ExportOptions exportOption = new ExportOptions();
				exportOption.setColorScheme(mFile.getInfoClassAsObject());
				exportOption.setComment(mFile.getInfoClassNote());
				
				String fid = mFile.getDocId();
				String file_title = mFile.getName();
				// The file path is built from the meeting's actual online meeting id, while the
				// set's group id uses getOnlineMeetingId.
				exportOption.setFile(AppFiles.getHelpFile(meeting.getActualOnlineMeetingId(), fid));
				exportOption.setTitle(file_title);
				fids.add(fid);
				agenda.addItem(fid, file_title, mFile.getItemNo(), false, null, StringUtils.EMPTY);
				exportOptions.add(exportOption);

			}
		}
		MeetingSchedule schedule = meetingBuilder.build();
		return newFixedRenderer(groupId, title, fids.toArray(new String[0]), exportOptions.toArray(new ExportOptions[0]),
				schedule, FileSource.HELP);
	}
}
