/*
 * Prints a page range on a background thread. run turns the dialog's scope into a page range,
 * starts a job, ends any job it started and disposes the printer. printPageRange walks the pages
 * and sets the orientation for each. printPage fits each page to the printable area and opens a
 * GC. printPageImage renders the page with watermark and header/footer, draws the chosen
 * annotations onto that image, then draws it to the printer. Pages, GCs and images are released in
 * finally blocks, so an exception still closes them.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.overlay.HeaderFooterNote;
import com.tortaro.anywherepad.overlay.RenderChain;
import com.tortaro.anywherepad.overlay.WatermarkRendererFactory;
import com.tortaro.anywherepad.ui.pdfcache.PdfPageRenderer;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.LoggingThread;
import com.tortaro.pad.page.index.Page;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

public class PrintingThread extends LoggingThread {

	private final PrinterData printerData;
	private final PrintDocumentData printData;
	private final DocumentViewerData document;

	public PrintingThread(PrinterData data, final PrintDocumentData printData, final DocumentViewerData document) {
		super("Printing Thread " + printData.getDocumentName());
		printerData = data;
		this.printData = printData;
		this.document = document;
	}

	@Override
	public void run() {
		LOG.info("p783 Printing document id " + printData.getId() + ", initial page " + printData.getInitialPageNo()
				+ ", end page " + printData.getEndPageNo() + ", no of page " + printData.getNoOfPages()
				+ ", include annot type " + printData.getIncludedAnnotTypes());
		final Printer printer = new Printer(printerData);

		try {
			// Scope 0 is SWT's ALL_PAGES; every other scope goes to the range branch, which uses
			// startPage and endPage.
			final boolean printAll = printerData.scope == 0;

			int pageStart, pageEnd;
			if (printAll) {
				pageStart = printData.getInitialPageNo();
				pageEnd = pageStart + printData.getNoOfPages();
			} else {
				// Dialog pages are 1-based and inclusive, while the document offsets are 0-based.
				// For example, initial page 10 with dialog range 2 to 4 gives pageStart 11 and
				// pageEnd 14, so indexes 11, 12 and 13 print.
				pageStart = printData.getInitialPageNo() + printerData.startPage - 1;
				pageEnd = pageStart + (printerData.endPage - printerData.startPage) + 1;
			}

			LOG.info("p783 Printing from page " + pageStart + " to " + pageEnd);

			// endJob runs only after startJob succeeded; a refused job is only logged, with the
			// name masked.
			if (printer.startJob(printData.getDocumentName())) {
				try {
					printPageRange(printer, pageStart, pageEnd);
				} finally {
					printer.endJob();
				}
			} else {
				LOG.error(String.format("p783 Printer job not started for %s",
						LogUploader.maskString(printData.getDocumentName())));
			}

		} catch (Exception e) {
			// Any exception stops the rest of the job and is only logged, so pages after the
			// failure are not printed.
			LOG.error(String.format("p783 Error printing of document ID: %s, document Name: %s", printData.getId(),
					LogUploader.maskString(printData.getDocumentName())), e);
		} finally {
			LOG.info("p783 Printing document done... ");
			if (!printer.isDisposed()) {
				printer.dispose();
			}
		}

	}

	protected void printPageRange(final Printer printer, final int pageStart, final int pageEnd) {
		Rectangle clientArea = printer.getClientArea();
		final Point printerSize = new Point(clientArea.width, clientArea.height);
		Page page;
		boolean landscape;
		for (int i = pageStart; i < pageEnd; i++) {
			LOG.debug("p783 Printing local page no " + i);
			page = document.getPageInfo(i);
			// Orientation is chosen per page from its rendered width and height. The same flag
			// swaps the trim offsets in printPageImage.
			landscape = page.getRenderedWidth() > page.getRenderedHeight();
			printer.getPrinterData().orientation = landscape ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT;
			printPage(printer, page, landscape, printData.getIncludedAnnotTypes(), printerSize);
		}
	}

	private void printPage(final Printer printer, final Page page, boolean landscape,
			final List<AnnotationType> annotationTypes, final Point printerSize) {
		// A failed startPage is only logged; drawing and endPage still go ahead.
		if (!printer.startPage()) {
			LOG.error("p783 Unable to start page " + page.getPageIndex());
		}

		try {
			final Point renderedDimension = new Point(page.getRenderedWidth(), page.getRenderedHeight());
			// w and h, derived from the page's rendered size and the printer area, are used both
			// as the render size and as the destination size on paper.
			final Point computedFitSize = ZoomScale.scaleToFit(renderedDimension, printerSize);
			final int w = computedFitSize.x;
			final int h = computedFitSize.y;
			GC gc = new GC(printer);
			try {
				printPageImage(printer, page, landscape, w, h, gc, annotationTypes);
				gc.dispose();
			} finally {
				if (!gc.isDisposed()) {
					gc.dispose();
				}
			}
		} finally {
			printer.endPage();
		}
	}

	public void printPageImage(final Printer printer, final Page page, boolean landscape, final int w, final int h,
			GC gc, final List<AnnotationType> annotationTypes) {
		Image image = renderPage(printer, page, w, h);
		if (image != null) {
			LOG.info("p783 Printing image for page " + page.getPageIndex() + " w: " + w + ", h: " + h);
			Rectangle trim;
			try {
				// computeTrim of an empty rectangle gives the printer's trim, and negating it
				// gives the draw offset. x and y are swapped when the page is landscape.
				trim = printer.computeTrim(0, 0, 0, 0);
				final int offsetX = landscape ? -trim.y : -trim.x;
				final int offsetY = landscape ? -trim.x : -trim.y;

				// Annotations are drawn at the rendered image's own size, which can differ from w
				// and h; drawImage then stretches the whole image to w by h.
				final ImageData data = image.getImageData();
				final int width = data.width;
				final int height = data.height;

				if (annotationTypes != null && !annotationTypes.isEmpty()) {
					drawAnnotations(image, page, width, height, annotationTypes);
				}

				gc.drawImage(image, 0, 0, width, height, offsetX, offsetY, w, h);
				image.dispose();
			} finally {
				if (!image.isDisposed()) {
					image.dispose();
				}
			}
		} else {
			LOG.error("p783 Generated image for printing is null w: " + w + ", h: " + h);
		}
	}

	protected Image renderPage(final Device device, final Page page, final int w, final int h) {
		// The page's full default-size region is rendered into a w by h image, and the render
		// chain then adds the watermark and header/footer. The chain's output is what gets
		// printed.
		Image img = ImageConverter.toSwtImage(page.renderPageRegion(w, h,
				new Rectangle(0, 0, PdfPageRenderer.defaultSize.width, PdfPageRenderer.defaultSize.height)), device);
		final RenderChain chain = createPageLayer(page, img.getImageData(), img.getBounds());
		return chain.renderImage(img);
	}

	private RenderChain createPageLayer(Page page, ImageData data, Rectangle targetSize) {
		// The chain's scale is derived from the image width against the page's rendered width, so
		// overlays match the rendered image.
		final RenderChain pageLayer = new RenderChain(targetSize,
				ZoomScale.scaleFromRatio(data.width, page.getRenderedWidth()));

		pageLayer.addRenderer(new WatermarkRendererFactory(document.getItemSource(), document, page, true));
		pageLayer.addRenderer(HeaderFooterNote.factoryFor(page));

		return pageLayer;
	}

	private void drawAnnotations(final Image image, final Page page, final int width, final int height,
			final List<AnnotationType> annotationTypes) {
		GC gc = new GC(image);
		final int renderedWidth = page.getRenderedWidth();
		// This uses the same width ratio as the render chain, so annotations line up with the page
		// image. The container is laid out over the image's full size, while setRenderSize keeps
		// the page's rendered size as the base.
		final float scale = ZoomScale.scaleFromRatio(width, renderedWidth);
		final AnnotationLayerContainer annotContainer = createAnnotationContainer(page, scale, annotationTypes);
		// When there is no current viewer channel, no annotations are drawn but the page still
		// prints.
		if (annotContainer != null) {
			final org.eclipse.draw2d.geometry.Rectangle destRect = new org.eclipse.draw2d.geometry.Rectangle(0, 0,
					width, height);
			annotContainer.applyBounds(destRect);
			annotContainer.setBounds(destRect);
			annotContainer.setRenderSize(renderedWidth, page.getRenderedHeight());
			annotContainer.validate();
			Graphics g = new SWTGraphics(gc);
			g.pushState();
			annotContainer.paint(g);
			g.popState();
			g.dispose();
			annotContainer.stop();
		}
		gc.dispose();
	}

	private AnnotationLayerContainer createAnnotationContainer(final Page page, final float scale,
			final List<AnnotationType> annotationTypes) {
		// A new annotation view and container are built for each page from the current viewer's
		// data channel, with the chosen types driving the view's filters.
		final NewViewerScreen view = SwtUtils.getCurrentViewer().getDataChannel();
		if (view != null) {
			final AnnotationRenderer provider = view.getPageNavigator();
			final PrintAnnotationLayer annotationLayer = new PrintAnnotationLayer(view.getMainViewerController(),
					document, document.getEventBus(), page.getPageIndex(), provider, scale, annotationTypes);
			return new AnnotationLayerContainer(annotationLayer, provider);
		}
		return null;
	}

}
