/*
 * Hosts a draw2d figure tree inside an SWT canvas: a layered pane holds a content layer, where a
 * ScrollPane with hidden scroll bars shows a single-column panel of page views, and a transparent
 * overlay layer above it. Page views are made on demand by the subclass's create(index), cached by
 * page index, and all disposed together with the canvas. Key presses go to handleKey and to a zoom
 * shortcut listener, mouse enter gives the canvas focus, and layoutPage subscribes a data listener
 * to the subclass's events plus event 300. The canvas starts with redraw turned off.
 */
package com.tortaro.anywherepad.widgets.viewer;

import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.PageFactory;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.figure.BaseFigure;
import com.tortaro.figure.ConstrainedGridLayout;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Viewer
 */
public abstract class AbstractPageViewer<T extends PageView> extends BufferedCanvas implements UiUpdatable, PageFactory<T> {
	/**
	 * SWT key codes of the '=' and '-' characters, matched together with the keypad codes for
	 * zooming.
	 */
	public static final int KEY_EQUALS = 61; // =
	public static final int KEY_MINUS = 45; // -
	public static final int EVENT_PAGE_CHANGED = 500;
	public static final int EVENT_SCROLL = 501;
	public static final int DEFAULT_SPACING = 10;

	/**
	 * Cache of page views by page index; an entry can hold a disposed view, which getPage
	 * replaces.
	 */
	private final Map<Integer, T> pages;
	private final NewViewerScreen viewerContext;
	/**
	 * Package-visible so the mouse listener can pass releases to it directly.
	 */
	Panel contentPanel;
	private ScrollPane scrollPane;
	private Layer overlayLayer;

	public DocumentViewerData document;
	public EventDispatcher renderer;
	
	private boolean redrawEnabled = false;

	private Listener focusListener;

	public AbstractPageViewer(final Composite parent, final int style, final DocumentViewerData doc, final EventDispatcher dispatcher, final NewViewerScreen viewerContext) {
		super(parent, style);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.viewerContext = viewerContext;
		pages = new HashMap<>();

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				
				// Shuts down the shared PageView executors before disposing each cached view, then
				// empties the cache.
				PageView.shutdownExecutors();
				
				for (final PageView v : pages.values()) {
					v.dispose();
				}
				pages.clear();
			}
		});

		addMouseListener(new ViewerMouseListener(this));

		// Ties the draw2d figure tree to this canvas for painting and events.
		final LightweightSystem lws = new LightweightSystem(this);
		
		final GridLayout gl = new GridLayout(1, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		
		this.document = doc;
		this.renderer = dispatcher;

		// The same cached listener instance is added here and by attachFocusListener, which is
		// what lets detachFocusListener remove it.
		addListener(SWT.MouseEnter, createFocusListener(this));
		addKeyListener(createKeyListener());
		addKeyListener(createZoomKeyListener());

		final LayeredPane containerLayer = new LayeredPane();
		lws.setContents(containerLayer);

		final Layer contentWrapper = new Layer();
		contentWrapper.setLayoutManager(new StackLayout());

		scrollPane = new ScrollPane();
		// Scroll bars are never shown; scrolling goes through scrollTo and scrollBy.
		scrollPane.setScrollBarVisibility(ScrollPane.NEVER);

		// One column of pages, spaced vertically by getVerticalSpacing, which subclasses may
		// override.
		final GridLayout contentLayout = new ConstrainedGridLayout();
		contentLayout.numColumns = 1;
		contentLayout.marginHeight = 0;
		contentLayout.marginWidth = 0;
		contentLayout.verticalSpacing = getVerticalSpacing();
		contentLayout.makeColumnsEqualWidth = false;

		contentPanel = new Panel();
		contentPanel.setLayoutManager(contentLayout);

		scrollPane.setContents(contentPanel);
		overlayLayer = new Layer();
		overlayLayer.setLayoutManager(new DelegatingLayout());
		overlayLayer.setOpaque(false);

		contentWrapper.add(scrollPane);
		containerLayer.add(contentWrapper);
		// Added after the content wrapper, so the overlay lies on top of the pages.
		containerLayer.add(overlayLayer);

		// Drawing stays off until setRedraw(true) is called; isRedrawEnabled reports the current
		// state.
		setRedraw(false);
		
		registerForUpdates();
	}

	/**
	 * Returns a copy, so changes to it do not touch the cache.
	 */
	public final Map<Integer, T> getPageSnapshot() {
		return new HashMap<>(pages);
	}

	/**
	 * Pages within the preload count before and after the given page index
	 */
	public final List<T> getPagesAround(final int index) {
		// Example: 10 pages, preload 2, index 1 gives pages 0 to 3 and index 9 gives 7 to 9; with
		// no pages the list is empty. Each entry comes from getPage, so missing views are created.
		final int step = getPreloadCount();
		final int fromPage = Math.max(0, index - step);
		final int toPage = Math.min(document.getPageTotal() - 1, index + step);
		final List<T> pages = new ArrayList<>();
		for (int x = fromPage; x <= toPage; x++) {
			pages.add(getPage(x));
		}
		return pages;
	}
	
	public abstract int getPreloadCount();

	protected int[] getWatchedEvents() {
		// The subclass's events plus 300, which ViewerDataListener treats as a trigger for a new
		// row layout.
		return ArrayUtils.add(getViewerEvents(), 300);
	}
	
	protected int getVerticalSpacing() {
		return DEFAULT_SPACING;
	}

	protected void layoutPage(final EventDispatcher renderer, final ViewerDataListener dataListener) {
		// Builds nothing itself: it subscribes the listener to every watched event type.
		renderer.addListener(dataListener, getWatchedEvents());
	}

	/** The viewer takes input again (the minutes window closed). */
	public void enable() {
		setEnabled(true);
	}

	/** The viewer takes no input while the minutes window is open. */
	public void disable() {
		setEnabled(false);
	}

	public void attachFocusListener() {
		addListener(SWT.MouseEnter, createFocusListener(this));
	}

	public void detachFocusListener() {
		removeListener(SWT.MouseEnter, createFocusListener(this));
	}

	private Listener createFocusListener(final AbstractPageViewer<T> viewer) {
		if (focusListener == null) {
			// Built once and reused. It skips focusing while the viewer context's toolbar is a
			// ToolbarPanel showing its conversation.
			focusListener = event -> {
				final AbstractSearchToolbar viewerToolbar = getViewerContext().getViewerToolbar();
				if (viewerToolbar instanceof ToolbarPanel && ((ToolbarPanel) viewerToolbar).isConversationVisible()) {
					return;
				}
				viewer.setFocus();
			};
		}
		return focusListener;
	}

	private KeyListener createKeyListener() {
		return new ViewerZoomKeyListener(this);
	}

	private KeyListener createZoomKeyListener() {
		return new ViewerKeyListener(this);
	}

	protected T removePage(final int index) {
		return pages.remove(index);
	}

	public void clearPages() {
		pages.clear();
		// Copies the children first because the loop removes figures from the panel. Every child
		// is cast to PageView, so the panel must hold only page views. Ends by laying out rows
		// again for the current page.
		final List<IFigure> list = new ArrayList<>(getContentFigure().getChildren());
		for (final IFigure f : list) {
			getContentFigure().remove(f);

			final PageView v = (PageView) f;
			v.dispose();
			v.unregister();
			getPageSnapshot().remove(v.getPageIndex());
		}
		updateRowLayout(document.getCurrentPage());
	}

	/** The document's current page (its page info, as PageView.getPage gives for a page view). */
	public Page getPage() {
		return document.getCurrentPageInfo();
	}

	public T getPage(final int index) {

		// Out-of-range indices, including every index when the document has no pages, give null.
		if ((index < 0) || (index > (document.getPageTotal() - 1))) {
			return null;
		}

		T view = pages.get(index);
		if ((view == null) || view.isDisposed()) {

			// The view is created through SwtUtils.runOnUi and the Holder carries it out of the
			// lambda; whatever it holds right after the call is cached and returned.
			final Holder<T> holder = new Holder<>();
			SwtUtils.runOnUi((Runnable) () -> {
				holder.value = create(index);
			}, false);

			pages.put(index, holder.value);
			view = holder.value;
		}
		return view;
	}
	
	public DocumentViewerData getDocumentModel() {
		return document;
	}

	protected ViewerDataListener createDataListener() {
		return new ViewerDataListener(this);
	}

	public IFigure getContentFigure() {
		return contentPanel;
	}

	public Viewport getViewport() {
		return scrollPane.getViewport();
	}

	public ScrollBar getVerticalScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}

	public ScrollBar getHorizontalScrollBar() {
		return scrollPane.getHorizontalScrollBar();
	}

	/**
	 * When centerHorz is set, the x of p is ignored and getCenteredX is used.
	 */
	protected void scrollTo(final Point p, final boolean centerHorz) {
		scrollPane.scrollTo(new Point(centerHorz ? getCenteredX() : p.x, p.y));
	}

	protected void scrollTo(final int x, final int y) {
		scrollTo(new Point(x, y), false);
	}
	
	public void scrollToY(final int y) {
		// Scrolls vertically and resets the horizontal position to 0.
		scrollTo(0, y);
	}
	
	public void scrollTo(final Point p) {
		scrollTo(p, false);
	}

	protected Point getScrollPosition() {
		return new Point(getScrollX(), getScrollY());
	}

	protected int getScrollX() {
		// 0 when the scroll pane has no such bar.
		return getHorizontalScrollBar() != null ? getHorizontalScrollBar().getValue() : 0;
	}

	protected int getScrollY() {
		return getVerticalScrollBar() != null ? getVerticalScrollBar().getValue() : 0;
	}

	private int getCenteredX() {
		// Centers wide content: content width 1400 in a 1000 px client area gives 200; with the
		// horizontal bar disabled it gives 0.
		if (getHorizontalScrollBar().isEnabled()) {
			return (document.getContentWidth() - getClientArea().width) / 2;
		}
		return 0;
	}

	public abstract void handleKey(int type);
	
	public abstract void handleScroll(int horizontalInc, int verticalInc);
	
	protected abstract void updateRowLayout(final int layout);

	protected abstract BaseFigure createRenderer();

	protected abstract Color getBackgroundColor();

	protected abstract int[] getViewerEvents();

	public abstract KineticDragTracker<? extends AbstractPageViewer<T>> createPageFactory();

	public boolean isRedrawEnabled() {
		return redrawEnabled;
	}
	
	@Override
	public void setRedraw(final boolean redraw) {
		this.redrawEnabled = redraw;
		super.setRedraw(redraw);
	}

	public Layer getOverlayLayer() {
		return overlayLayer;
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	public NewViewerScreen getViewerContext() {
		return viewerContext;
	}
	
	public boolean scrollBy(final int dx, final int dy) {
		// The offsets are added to the current bar values; the result is always true.
		scrollTo(dx + getScrollX(), dy + getScrollY());
		return true;
	}
	
	@Override
	public void registerForUpdates() {
		// Registered for theme refreshes until the canvas is disposed; refresh reapplies the
		// subclass's background color.
		WidgetRefreshRegistry.register(this);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				WidgetRefreshRegistry.unregister(AbstractPageViewer.this);
			}
		});
	}
	
	@Override
	public void refresh() {
		setBackground(getBackgroundColor());
	}
}
