/*
 * Abstract composite acting as a hidden popup over its parent, excluded from the parent's layout,
 * shown by show() and hidden by hide(), Escape, or a display-wide mouse-down filter that spots
 * clicks outside its bounds. The constructor runs init, which sets up layout, creates the inner
 * content composite and calls the subclass hooks initContent and buildContents, then applies theme
 * colors and registers with the widget refresh registry. Because these hooks run from the super
 * constructor, subclass field initializers have not yet run when they are called. show() calls
 * createControls, installs the filter and raises the panel, deferring to the UI thread when
 * needed; filters and the registry entry are dropped by dispose listeners.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.dialog.ClickExempt;
import com.tortaro.anywherepad.ui.dialog.ItemActionHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public abstract class PopupPanel extends Composite implements UiUpdatable, ItemActionHandler {

	private static final int DEFAULT_MARGIN = 0;
    /**
     * Border color used as the panel's own background when the theme background is on; subclasses
     * can swap it through getDefaultColors.
     */
    private static final ColorResource colors = Theme.textFieldBorderColor;
    /**
     * Inner composite that holds the subclass's controls; the panel frames it with a margin as
     * wide as the border.
     */
    private Composite content;
	/**
	 * Checked when filters are registered and when the mouse-down filter is removed on hide; while
	 * false, registerFilter installs nothing.
	 */
	private boolean autoHide;
	/**
	 * Created by the first addHideFilter() and reused, so every show registers the same listener
	 * instance.
	 */
	private Listener outsideClickFilter;
	private boolean useThemeBackground = false;
	/**
	 * Event-type and listener pairs that already have a dispose-time removal, so showing again
	 * adds no duplicate dispose listeners.
	 */
	private final Set<Map.Entry<Integer, Listener>> registeredFilters = new HashSet<>();

	public PopupPanel(Composite parent) {
		this(parent, 0);
	}

	/**
	 * init must build content before refresh, since the color methods set content's background.
	 */
	public PopupPanel(Composite parent, int style) {
		super(parent, style);
		autoHide = true;
		init();
		refresh();
		registerForUpdates();
	}

	public void init() {
		setupLayout();
		createContent();
		initContent(content);
		buildContents(content);
		addDisposeListener(e -> disposeContents());
	}

	protected void setupLayout() {
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
		// Excluded from the parent's grid layout so the panel floats wherever setLocation puts it
		// instead of taking a cell.
		gridData.exclude = true;
		setLayoutData(gridData);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setVisible(false);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		// A margin the size of the border leaves a band of the panel's own background around
		// content, painted in the border color when the theme background is on.
		layout.marginHeight = layout.marginWidth = SwtUiUtils.regBorderWidth;
		setLayout(layout);
		addListener(SWT.Traverse, new HideOnEscapeListener(this));
	}

	private void createContent() {
		content = createContainer();
		content.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
		content.setLayoutData(gridData);
	}

	protected Composite createContainer() {
		return new Composite(this, SWT.NONE);
	}

	public void show() {
		// Controls are built, the filter is registered and the panel is made visible on the UI
		// thread.
		if (SwtUtils.isUiThread()) {
			createControls();
			addHideFilter();
			showPanel();
		} else {
			SwtUtils.runOnUi(() -> {
				createControls();
				addHideFilter();
			}, false);
			// Posted after the task that builds controls and adds the filter, so the panel is
			// revealed last.
			SwtUtils.runOnUi(new ShowPanelTask(this), false);
		}
	}

	protected void addHideFilter() {
		if (outsideClickFilter == null) {
			outsideClickFilter = createOutsideClickListener();
		}
		registerFilter(SWT.MouseDown, outsideClickFilter);
	}

	/**
	 * Reuses the outside-click filter for another event type, so it needs addHideFilter() to have
	 * created it first; only the mouse-down registration is removed on hide, others stay until
	 * dispose.
	 */
	protected void addHideFilter(int eventType) {
		registerFilter(eventType, outsideClickFilter);
	}

	/**
	 * Adds the display filter on every call while autoHide is on, but ties only the first
	 * registration of each pair to a dispose listener that removes it.
	 */
	protected void registerFilter(int event, Listener listener) {
		if (autoHide) {
			Display display = Display.getDefault();
			display.addFilter(event, listener);
			if (registeredFilters.add(new AbstractMap.SimpleEntry<>(event, listener))) {
				addDisposeListener(e -> display.removeFilter(event, listener));
			}
		}
	}

	private Listener createOutsideClickListener() {
		return new HideOnOutsideClickListener(this);
	}

	/**
	 * Maps the event point from the source control into shell coordinates and tests it against
	 * this panel's bounds; a click at (5,5) in a control at shell position (100,200) maps to
	 * (105,205), outside bounds (0,0,300,150). Non-control and ClickExempt sources never count as
	 * outside.
	 */
	public boolean isOutsideClick(Event event) {
		Widget widget = event.widget;
		if (widget != null && isControl(widget) && !isExcludedWidget(widget)) {
			Point point = getDisplay().map((Control) widget, getShell(), event.x, event.y);
			return !getBounds().contains(point);
		}
		return false;
	}

	/**
	 * Same mapping as isOutsideClick without the exemption check; null when the source is not a
	 * control.
	 */
	public Point mapEventPoint(Event event) {
		Widget widget = event.widget;
		if (widget != null && isControl(widget)) {
			return getDisplay().map((Control) widget, getShell(), event.x, event.y);
		}
		return null;
	}

	/**
	 * Override to exempt more widgets from closing the panel.
	 */
	protected boolean isExcludedWidget(Widget widget) {
		return widget instanceof ClickExempt;
	}

	public Rectangle getScreenBounds() {
		Point location = getShell().toDisplay(getLocation());
		Point size = getSize();
		return new Rectangle(location.x, location.y, size.x, size.y);
	}

	public boolean isControl(Widget widget) {
		return Control.class.isInstance(widget);
	}

    /**
     * moveAbove(null) raises the panel above its siblings so it draws over them; used directly by
     * show and through ShowPanelTask.
     */
    void showPanel() {
		setVisible(true);
		moveAbove(null);
		focusContent();
	}

	/**
	 * onHide runs on the calling thread, even off the UI thread, while doHide always runs on the
	 * UI thread.
	 */
	public void hide() {
		onHide();
		if (SwtUtils.isUiThread()) {
			doHide();
		} else {
			SwtUtils.runOnUi(this::doHide, false);

		}
	}

	/**
	 * No-op once disposed; moveBelow(null) sends the panel under its siblings.
	 */
	void doHide() {
		if (!isDisposed()) {
			if (autoHide && outsideClickFilter != null) {
				Display.getDefault().removeFilter(SWT.MouseDown, outsideClickFilter);
			}
			setVisible(false);
			moveBelow(null);
		}
	}

	/**
	 * Override to keep the panel open on Escape; the key is consumed either way.
	 */
	protected boolean canHideOnEscape() {
		return true;
	}

	/**
	 * Disposes the content's children but leaves content itself in place.
	 */
	protected void disposeChildren() {
		Control[] children = content.getChildren();
		for (Control child : children) {
			child.dispose();
		}
	}

	/**
	 * Called by hide before the panel is hidden, on the caller's thread.
	 */
	protected abstract void onHide();

	/**
	 * Called on the UI thread by each show, before the filter is added and the panel shown.
	 */
	protected abstract void createControls();

	/**
	 * Called once from init after initContent, with the content composite.
	 */
	protected abstract void buildContents(Composite content);

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public boolean getAutoHide() {
		return autoHide;
	}

	protected abstract void initContent(Composite content);

	/**
	 * Content is laid out first so the panel then sizes around it.
	 */
	protected void relayout() {
		content.layout();
		this.layout();
	}

	public Point getPreferredSize() {
		return computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Takes effect at once through refresh.
	 */
	public void setUseThemeBackground(boolean useThemeColor) {
		this.useThemeBackground = useThemeColor;
		refresh();
	}

    protected ColorResource getDefaultColors() {
    	return colors;
    }

	protected ColorResource getAlternateColors() {
		return Theme.emptyColor;
	}

	/**
	 * applyContentColor runs last, so with a non-null alternate color content ends with that color
	 * even when applyBackgroundColor gave it the parent's background.
	 */
	@Override
	public void refresh() {
		applyBackgroundColor();
		applyContentColor();
	}

	/**
	 * Acts only with the theme background on: the panel takes the border color, seen as the margin
	 * band.
	 */
	protected void applyBackgroundColor() {
		ColorResource colorResource = getDefaultColors();
		if (useThemeBackground && !isDisposed() && colorResource != null) {
			this.setBackground(colorResource.getColor());
			content.setBackground(getParent().getBackground());
		}
	}

	/**
	 * Sets the panel background only when the theme background is off, but always sets content's
	 * background when a color exists.
	 */
	protected void applyContentColor() {
		ColorResource colorResource = getAlternateColors();
		if (colorResource != null && !isDisposed() && !content.isDisposed()) {
			if (!useThemeBackground) {
				setBackground(colorResource.getColor());
			}
			content.setBackground(colorResource.getColor());
		}
	}

	@Override
	public void registerForUpdates() {
		WidgetRefreshRegistry.register(this);
		// Unregisters on dispose so the registry keeps no disposed panel.
		addDisposeListener(e -> WidgetRefreshRegistry.unregister(this));
	}

	@Override
	public void reset() {
		// Disposing fires the dispose listeners that remove filters and the registry entry.
		dispose();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void handle(DocumentViewerData documentViewerData) {
	}

	@Override
	public boolean canHandle(DocumentViewerData documentViewerData) {
	    // The panel never claims an item action, so handle stays empty.
	    return false;
	}

	/**
	 * Places the panel directly below parent at its absolute location plus its height; uses the
	 * panel's current size, so size it first.
	 */
	protected void positionRelativeTo(Composite parent, int alignment) {
		Point size = parent.getSize();
		Point loc = SwtUiUtils.getAbsoluteLocation(parent);
		setLocation(computeX(alignment, loc.x, size.x), loc.y + size.y);
	}

	/**
	 * With parent x 100 and width 200 and panel width 80: RIGHT gives 220, CENTER 100 + 120/2 =
	 * 160, LEFT or any other value 100; odd differences truncate.
	 */
	private int computeX(int alignment, int locX, int sizeX) {
		int x = locX;
		Point p = getSize();
		switch (alignment) {
		case SWT.RIGHT:
			x = locX + sizeX - p.x;
			break;
		case SWT.CENTER:
			x += (sizeX - p.x)/2;
			break;
		case SWT.LEFT:
		default:
			break;

		}
		return x;
	}

	// ---- meetings: for lists/sidepanel/ListsSidePanel.java:593/691 (overrides)

	/**
	 * Gives the keyboard focus to the panel's content once it is shown; a panel with its own
	 * focus target overrides it.
	 */
	protected void focusContent() {
		if (content != null && !content.isDisposed()) {
			content.setFocus();
		}
	}

	/**
	 * Lets a panel commit and save what it shows before it is disposed; nothing by default.
	 */
	public void disposeContents() {
	}
}
