package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.link.ViewMode;
import com.tortaro.anywherepad.overlay.HeaderFooterNote;
import com.tortaro.anywherepad.overlay.RenderChain;
import com.tortaro.anywherepad.overlay.WatermarkRendererFactory;
import com.tortaro.pad.page.index.Page;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * A PageView to be used in the SidePage view in the document viewer. Draws the page thumbnail, its page number and a
 * selection border.
 *
 */

public class SidePageView extends PageView {

    protected static final ColorResource selectionColor = Theme.viewerSidePageSelectedColor;
    private static final float PAGE_ASPECT_RATIO = 0.7727975f;
    private static final IntegerSupplier pageWidth = LayoutDimension.SIDE_PAGE_WIDTH;
    /**
     * Evaluated on each call, so it follows the current side page width. For example, a width of
     * 170 gives 170 / 0.7727975 = 219.98, truncated to 219.
     */
    private static final IntegerSupplier pageHeight = () -> (int) (pageWidth.get() / PAGE_ASPECT_RATIO);
    /**
     * Margins are read from Messages once, when the class loads, and do not change afterwards.
     */
    private static final int rightMargin = Messages.getIntValue("side_page_view.right_margin");
    private static final int leftMargin = Messages.getIntValue("side_page_view.left_margin");
    private static final int topMargin = Messages.getIntValue("side_page_view.top_margin");
    private static final int bottomMargin = Messages.getIntValue("side_page_view.bottom_margin");
    private static final int pageNoHeightBuffer = Messages.getIntValue("side_page_view.page_no_height_buffer");
    /**
     * Space below the page content: the bottom margin plus room for the page number.
     */
    private static final int verticalMargins = bottomMargin + pageNoHeightBuffer;
    protected static final int selBorderInnerWidth = Messages.getIntValue("side_page_view.sel_border_inner_width");
    protected static final int selBorderOuterWidth = Messages.getIntValue("side_page_view.sel_border_outer_width");
    protected static final int selBorderArc = Messages.getIntValue("side_page_view.sel_border_arc");
    static final int scrollStep = 10;
    // Cached scaled thumbnail
    private Image thumbnailImage;
    /**
     * One loader per view. It remembers the pending task and blocks repeat requests while loading
     * is set.
     */
    private ThumbnailLoader thumbnailLoader = new ThumbnailLoader(this);
    private LayeredPane layeredPane;
    protected RectangleFigure pageFigure;

    /**
     * Default constructor
     * 
     * @param listView
     *            the {@link SidePageListView} this instance belongs to
     * @param model
     *            the document data this instance shows
     * @param renderer
     *            the delegate that will be used to perform rendering operations
     * @param pageIndex
     *            the index of the page that this component fronts
     * @param theStyle
     *            the annotation renderer
     */
    public SidePageView(SidePageListView listView, DocumentViewerData model, EventDispatcher renderer, int pageIndex, AnnotationRenderer theStyle) {
        super(listView, model, renderer, pageIndex, theStyle);
        setBackgroundColor(SidePageListView.highlightColor.getColor());
        getPage().markUnloaded();
        refreshPageData();
        setCursor(CursorFactory.create(SWT.CURSOR_HAND));
    }

    @Override
    public void initView() {
        // addLayer writes into layeredPane, so this must run before any layer is added.
        layeredPane = new LayeredPane();
        setContents(layeredPane);
    }// initView

    /**
     * Adds a layer to the layered pane
     * 
     * @param layer
     *            the layer to add to the layered pane
     * @param key
     *            the key identifying the layer
     */
    @Override
    public void addLayer(Layer layer, Object key) {
        layeredPane.add(layer, key);
    }

    @Override
    protected void createLayers(AnnotationRenderer theStyle) {
        // pageFigure is created here and read by paintFigure, onPageDataLoaded and register, which
        // all assume it exists.
        pageFigure = new RectangleFigure();
        // Unfilled, so the figure only supplies bounds; the thumbnail itself is drawn in
        // paintFigure.
        pageFigure.setFill(false);

        // layer holding the centred page figure
        final Layer rendererPage = new Layer();
        rendererPage.setLayoutManager(new GridLayout());
        // Centred in both directions and grabbing spare space, so the page stays in the middle of
        // the view.
        rendererPage.add(pageFigure, new GridData(SWT.CENTER, SWT.CENTER, true, true));
        // add it to the renderer
        addLayer(rendererPage, "layer_annotation_key");

    }// createLayers

    @Override
    protected void paintFigure(Graphics graphics) {

        // If this is the current page, draw a differently coloured border
        // around it.
        final Rectangle innerBorderRect = new Rectangle(pageFigure.getBounds()).expand(selBorderInnerWidth, selBorderInnerWidth);
        final Rectangle outerBorderRect = new Rectangle(innerBorderRect).expand(selBorderOuterWidth, selBorderOuterWidth);

        if (getPageIndex() == getDocumentViewer().getCurrentPageIndex()) {
            graphics.setBackgroundColor(selectionColor.getColor());
            graphics.fillRoundRectangle(outerBorderRect, selBorderArc, selBorderArc);
            graphics.setBackgroundColor(SidePageListView.highlightColor.getColor());
            graphics.fillRoundRectangle(innerBorderRect, selBorderArc, selBorderArc);
        } else {
            graphics.setBackgroundColor(SidePageListView.highlightColor.getColor());
            graphics.fillRoundRectangle(innerBorderRect, selBorderArc, selBorderArc);
            graphics.fillRoundRectangle(outerBorderRect, selBorderArc, selBorderArc);
        }

        // All we're doing now is drawing the smaller image within
        // PageFigure.
        graphics.translate(getBounds().x, getBounds().y);

        Dimension size = new Dimension(getPage().getCropWidth(), getPage().getCropHeight());

        // do the paint of the loading image
        if (thumbnailImage == null) {
            // Image not loaded, paint a loading screen.
            thumbnailImage = new Image(null, size.width, size.height);
            // A blank image of the crop size stands in until the loader delivers the real
            // thumbnail through showImage.
            thumbnailImage.setBackground(FALLBACK_IMAGE.getColor());
            // Non-priority, so rendering starts after 200 ms. The request is ignored while the
            // loader's loading flag is set.
            thumbnailLoader.requestThumbnail(false);
        }

        graphics.setForegroundColor(FALLBACK_IMAGE.getColor());
        graphics.setFont(SwtUiUtils.getScaledFontStyled(Theme.fontSizeContent, SWT.BOLD));

        drawPageNumber(graphics, size, String.valueOf(getDocumentViewer().getDisplayPageNumber(getPageIndex())));

        // We draw the image where it should go ...
        // Note the center
        int x = (getBounds().width - size.width) / 2;
        int y = (getBounds().height - size.height) / 2;
        // The page number is drawn 2 pixels below the bottom edge of this centred image.
        graphics.drawImage(thumbnailImage, x, y);

    }

    /**
     * Text width is estimated as average character width times digit count, then centred on the
     * side page width. For example, 7 px and "12" give 14, so mid = (170 - 14) / 2 = 78. The
     * number must parse as an integer; zero and negative numbers are not drawn.
     */
    protected void drawPageNumber(Graphics graphics, final Dimension size, String pageNumber) {
        // and the page number
        int textWidth = graphics.getFontMetrics().getAverageCharWidth() * pageNumber.length();
        int mid = (pageWidth.get() - textWidth) / 2;
        int textY = size.height / 2 + getBounds().height / 2 + 2;
        if (Integer.parseInt(pageNumber) > 0) {
            graphics.drawString(pageNumber, mid, textY);
        }
    }

    @Override
    public void showImage(final Image image) {

        // A disposed view will never draw the image, so it is freed here.
        if (isDisposed()) {
            // quick exit, will be disposed anyway
            image.dispose();
            return;
        }

        // new image arrived, kill the old one
        if (this.thumbnailImage != null) {
            // The view owns each image it is given; the previous one is disposed when it is
            // replaced.
            this.thumbnailImage.dispose();
            this.thumbnailImage = null;
        }

        this.thumbnailImage = image;
    }

    @Override
    public void repaintPage() {

        // Dropping the image and clearing loading makes the next paint show a blank placeholder
        // and request a new render. With no image, the loading flag is left as it is.
        if (thumbnailImage != null) {
            // dispose the small image, and
            thumbnailImage.dispose();
            thumbnailImage = null;
            // allow the thumbnail to be requested again
            thumbnailLoader.setLoading(false);
        }
    }

    @Override
    protected void onLayout() {
        // Called by the load task after showImage, so the new thumbnail gets painted.
        repaint();
    }

    @Override
    protected int getPageWidth() {
        return getPage().getCropWidth();
    }

    @Override
    protected int getPageHeight() {
        return getPage().getCropHeight();
    }

    @Override
    public ViewMode getViewMode() {
        return ViewMode.SIDE;
    }

    /**
     * Example with width 170, height 219, left and right margins 5, top 5, bottom margin 5 and
     * buffer 15: content is 160 x 194. A scale of 0.5 gives width 97, centred; a scale of 1.0
     * gives height 160 and a preferred height of 185.
     */
    @Override
    public void onPageDataLoaded() {
        final Page page = getPage();
        float scale = page.getScale();
        // assume that we use all available width, then proceed with calculating the rest of the values
        int newContentWidth = pageWidth.get() - leftMargin - rightMargin;
        int newContentHeight = pageHeight.get() - topMargin - verticalMargins;
        // check the page aspect ratio - taller than the side page ratio then fit the height, otherwise fit the width
        int translateX = leftMargin;
        if (scale < PAGE_ASPECT_RATIO) {
            // this is a taller page: keep the height, derive the width and centre it horizontally
            newContentWidth = (int) (newContentHeight * scale);
            setPreferredSize(pageWidth.get(), pageHeight.get());
            // Centres within the side page width, matching the preferred size just set.
            translateX = (pageWidth.get() - newContentWidth) / 2;
        } else {
            // keep the width, derive the height
            newContentHeight = (int) (newContentWidth / scale);
            // also update the size ...
            setPreferredSize(pageWidth.get(), newContentHeight + topMargin + verticalMargins);

        }
        // The zoom fits the page's full height into the content height.
        float zoom = ZoomScale.fitScale(newContentHeight, page.getHeight());
        // Paint code later reads these crop bounds through getCropWidth and getCropHeight.
        page.setCropBounds(translateX, topMargin, newContentWidth, newContentHeight);
        page.setZoom(zoom);
        pageFigure.setSize(newContentWidth, newContentHeight);
    }

    @Override
    protected void register() {
        // Mouse handling is attached to pageFigure, which exists only after createLayers has run.
        new PageMouseListener(this).addListenersTo(pageFigure);
    }

    @Override
    public void dispose() {
        // The task is cancelled after the image is freed. A result arriving once the view reports
        // isDisposed goes to showImage, which disposes it.
        if (thumbnailImage != null) {
            thumbnailImage.dispose();
            thumbnailImage = null;
            // allow a new thumbnail request
            thumbnailLoader.setLoading(false);
        }
        // and also cancel any pending load
        thumbnailLoader.cancelLoad();
        super.dispose();
    }

    private Image transformImage(Image image) {
        return createImageRenderer(image.getBounds()).renderImage(image);
    }

    /**
     * Creates the render chain that adds the watermark and the header/footer note to a page image
     * 
     * @param bounds
     *            the bounds of the image to render
     * @return the render chain
     */
    public RenderChain createImageRenderer(org.eclipse.swt.graphics.Rectangle bounds) {
        // The watermark renderer is added before the header/footer note. The chain's area is the
        // view scale expanded by the outer selection border.
        RenderChain root = new RenderChain(expandSelection(FigureUtils.toDraw2dRectangle(bounds)), this.getScale());
        root.addRenderer(new WatermarkRendererFactory(getDocumentViewer().getItemSource(), getDocumentViewer(), getPage(), false));
        root.addRenderer(HeaderFooterNote.factoryFor(getPage()));
        return root;
    }

    /**
     * Expands a rectangle by the outer selection border width on every side
     * 
     * @param rectangle
     *            the rectangle to expand
     * @return the expanded copy
     */
    protected Rectangle expandSelection(Rectangle rectangle) {
        // For an outer width of 4, (10, 10, 100, 50) becomes (6, 6, 108, 58); the input rectangle
        // is not modified.
        return new Rectangle(rectangle.x - selBorderOuterWidth, rectangle.y - selBorderOuterWidth, rectangle.width + 2 * selBorderOuterWidth,
                rectangle.height + 2 * selBorderOuterWidth);
    }

}// SidePageView
