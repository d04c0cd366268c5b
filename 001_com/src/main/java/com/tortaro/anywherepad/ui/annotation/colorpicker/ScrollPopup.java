/*
 * Base for scrollable popups: subclasses fill a content composite inside a ScrolledComposite
 * through populate, and rebuild clears, repopulates and resizes that content. createControls sizes
 * the popup from preferred and maximum dimensions, keeps it inside the shell's right edge,
 * registers it with the viewer context and helper, listens for shell resizes and disables the
 * viewer while shown. onHide and the dispose listener undo the registrations, and FocusRestorer
 * keeps focus on the scroll pane. An optional right-aligned toolbar of text buttons can be created
 * below the scroll pane.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.ModeButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public abstract class ScrollPopup extends PopupPanel {

	public static final ColorResource backgroundColor = Theme.toolbarDropdownContentBgColor;
	/**
	 * Created by buildScrollArea; null until then, which FocusRestorer checks.
	 */
	protected ScrolledComposite scrollPane;
	private GridLayout compositeLayout;
	private GridLayout contentLayout;
	private GridData scrollLayoutData;
	/**
	 * Child of scrollPane holding the rows; clearContent and rebuild assume it exists.
	 */
	protected Composite contentArea;
	private Composite toolbarArea;
	private Composite toolbar;
	protected DocumentViewerData context;
	private EventDispatcher controller;
	private PopupBase owner;
	/**
	 * -1 equals SWT.DEFAULT, so unset preferred sizes let SWT compute the natural size.
	 */
	private int preferredWidth = -1;
	private int preferredHeight = -1;
	/**
	 * 0 means no height cap in createControls.
	 */
	private int maxHeight;

	/**
	 * Extra height added to the button height for the toolbar area.
	 */
	private static final int TOOLBAR_GAP = 18;
	private static final int MARGIN = 10;
	private DragScroller scrollHelper;
	protected boolean autoClose;
	protected ScrollPopup parentPopup;
	/**
	 * Created once on first createControls and reused, so the same instance can be removed later.
	 */
	private ControlListener shellListener;

	public ScrollPopup(Shell parent, DocumentViewerData context, EventDispatcher controller, PopupBase owner, ScrollPopup parentPopup) {
		// Child-popup variant: same setup plus auto-close and a link to the popup that opened it.
		this(parent, context, controller, owner);

		this.setAutoClose(true);

		this.parentPopup = parentPopup;

	}

	public ScrollPopup(Shell parent, DocumentViewerData context, EventDispatcher controller, PopupBase owner) {
		super(parent);
		this.context = context;
		this.controller = controller;
		this.owner = owner;
		setUseThemeBackground(true);

		FocusRestorer focusRestorer = new FocusRestorer(this);
		// The filter is registered on the whole display, so it must be removed on dispose or it
		// would keep running for a dead popup.
		getDisplay().addFilter(SWT.MouseEnter, focusRestorer);
		// Dispose undoes what createControls and this constructor registered, since a popup may be
		// disposed without onHide.
		addDisposeListener(e -> {
			removeShellResizeListener();

			SwtUtils.viewerHelper.unregister(this);

			if (contentArea != null && !contentArea.isDisposed() && contentArea.getMenu() != null) {
				for (MenuItem item : contentArea.getMenu().getItems()) {
					item.dispose();
				}
			}

			getDisplay().removeFilter(SWT.MouseEnter, focusRestorer);
		});
	}

	/**
	 * Vertical scrolling only unless a subclass overrides this.
	 */
	protected int getScrollStyle() {
		return SWT.V_SCROLL;
	}

	protected void buildScrollArea(Composite parent) {
		scrollPane = new ScrolledComposite(parent, getScrollStyle());
		scrollPane.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		// Expanding both ways makes the content fill the viewport; setMinHeight in
		// updateScrollSize then decides when the vertical bar appears.
		scrollPane.setExpandHorizontal(true);
		scrollPane.setExpandVertical(true);
		scrollLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
		scrollPane.setLayoutData(scrollLayoutData);
		contentArea = new Composite(scrollPane, SWT.NONE);
		contentArea.setBackground(backgroundColor.getColor());
		contentArea.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Lets the content be scrolled by dragging; attachScrollHelper can add further targets.
		scrollHelper = new DragScroller(scrollPane);

		attachScrollHelper(contentArea);

		GridData data = SwtUiUtils.createGridData(0, 0, true, true);
		contentArea.setLayoutData(data);
		contentLayout = SwtUiUtils.createSpacedGridLayout(1);
		contentLayout.verticalSpacing = 0;
		contentArea.setLayout(contentLayout);
		// Setting the content last lets the ScrolledComposite manage the already configured
		// composite.
		scrollPane.setContent(contentArea);
	}

	@Override
	protected void initContent(Composite parent) {
		compositeLayout = SwtUiUtils.createSpacedGridLayout(1);
		compositeLayout.verticalSpacing = 0;
		parent.setLayout(compositeLayout);
	}

	@Override
	protected void onHide() {
		// Mirrors the dispose listener so a hidden popup no longer reacts to shell resizes or
		// stays registered.
		removeShellResizeListener();

		SwtUtils.viewerHelper.unregister(this);

		// Re-enables the viewer that createControls disabled, but only while the popup is still
		// visible.
		if (isVisible()) {
			SwtUtils.setViewerEnabled(true);
		}
		PopupBase ownerPopup = getOwner();
		if (ownerPopup != null && !ownerPopup.isDisposed()) {
			// ModeButton owners keep their shown state; other owners are marked not shown and
			// refreshed asynchronously.
			if (!(ownerPopup instanceof ModeButton)) {
				ownerPopup.setShown(false);
				ownerPopup.refreshAsync();
			}
		}
		getContext().unregisterPopup(this);
		getContext().notifyPopupClosed(this);
	}

	protected Composite getContentArea() {
		return contentArea;
	}

	protected void setContentSpacing(int verticalSpacing) {
		contentLayout.verticalSpacing = verticalSpacing;
	}

	/**
	 * Disposes every row and any context menu with its items, leaving contentArea empty for the
	 * next populate.
	 */
	public void clearContent() {
		for (Control child : contentArea.getChildren()) {
			child.dispose();
		}
		if (contentArea.getMenu() != null) {
			for (MenuItem item : contentArea.getMenu().getItems()) {
				item.dispose();
			}
			contentArea.getMenu().dispose();
		}
	}

	/**
	 * Order matters: old rows go first, new rows are added, then the content is measured and the
	 * scroll pane laid out.
	 */
	protected void rebuild() {
		clearContent();

		populate(contentArea);

		updateScrollSize();

		scrollPane.layout();
	}

	@Override
	protected void createControls() {
		createContent();

		getContext().registerPopup(this);
		getContext().setPopupsClosed(false);

		SwtUtils.viewerHelper.register(this);

		scrollPane.setBackground(getAlternateColors().getColor());
		// Example: natural size 300x800, preferredWidth 250, maxHeight 550 gives 250x550.
		Point the = getPreferredSize();
		if (preferredWidth > 0) {
			the.x = preferredWidth;
		}
		if (preferredHeight > 0) {
			the.y = preferredHeight;
		}

		if (maxHeight > 0) {
			the.y = Math.min(the.y, maxHeight);
		}

		setSize(the);

		int left = getLocation().x;
		int top = getLocation().y;

		Rectangle bounds = getShell().getClientArea();
		// Shifts left to keep the right edge inside the shell, e.g. x 900 and width 200 in a
		// 1000-wide area move to x 800.
		if (left + the.x > bounds.width) {
			setLocation(bounds.width - the.x, top);
		}

		scrollPane.setFocus();
		scrollPane.layout();

		// Subclasses returning false leave the viewer usable while this popup is open.
		if (shouldClaimFocus()) {
			SwtUtils.setViewerEnabled(false);
		}
	}

	/**
	 * Whether the viewer is disabled while this popup is shown.
	 *
	 * @return whether to claim focus or not
	 */
	protected boolean shouldClaimFocus() {
		return true;
	}

	protected void updateScrollSize() {
		// Measures the content at the preferred width and height, SWT.DEFAULT when unset, and
		// makes that the scroll pane's minimum height so taller content scrolls.
		Point preferred = contentArea.computeSize(getPreferredWidth(), getPreferredHeight());
		contentArea.setSize(preferred);
		scrollPane.setMinHeight(preferred.y);
	}

	@Override
	public Point getPreferredSize() {
		return computeSize(getPreferredWidth(), getPreferredHeight());
	}

	@Override
	protected void buildContents(Composite parent) {
		createBody(parent);
	}

	protected abstract void populate(Composite contentArea);

	protected void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	protected void setPreferredHeight(int preferredHeight) {
		this.preferredHeight = preferredHeight;
	}

	protected int getPreferredHeight() {
		return preferredHeight;
	}

	protected void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	protected int getMaxHeight() {
		return this.maxHeight;
	}

	public DocumentViewerData getContext() {
		return context;
	}

	protected EventDispatcher getController() {
		return controller;
	}

	protected PopupBase getOwner() {
		return owner;
	}

	protected void createBody(Composite parent) {
		buildScrollArea(parent);
	}

	/**
	 * Needs createToolbar first; each call adds one grid column so buttons sit in one row, each as
	 * wide as its text.
	 */
	protected StyledButton addToolbarItem(String text) {
		((GridLayout) toolbar.getLayout()).numColumns++;
		StyledButton viewButton = SwtUtils.createTextButton(toolbar, text);
		viewButton.useDefaultColors();
		viewButton.setLayoutData(SwtUiUtils.createGridData(viewButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 0, false, true));
		toolbar.layout();
		return viewButton;
	}

	protected Composite getToolbarArea() {
		return toolbarArea;
	}

	protected void setToolbarHidden(boolean hidden) {
		if (toolbarArea == null) {
			return;
		}
		((GridData) toolbarArea.getLayoutData()).exclude = hidden;
		GridLayout layout = (GridLayout)toolbarArea.getLayout();
		layout.marginBottom = (hidden ? 0 : 10 );
		layout.marginTop = (hidden ? 0 : 10);
		((GridData) toolbar.getLayoutData()).exclude = hidden;
		// Relays out the parent without flushing cached sizes so the scroll pane takes or yields
		// the freed space.
		toolbarArea.getParent().layout(false);
	}

	protected void createToolbar() {
		// Idempotent while the toolbar area is alive.
		if (toolbarArea != null && !toolbarArea.isDisposed()) {
			return;
		}
		// Placed in the scroll pane's parent, after the scroll pane in the one-column layout.
		toolbarArea = new Composite(scrollPane.getParent(), SWT.NONE);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginBottom = MARGIN;
		layout.marginTop = MARGIN;
		layout.marginRight = MARGIN;
		layout.marginLeft = MARGIN;
		layout.horizontalSpacing = 0;
		layout.makeColumnsEqualWidth = false;
		toolbarArea.setLayoutData(SwtUiUtils.createGridData(0, Theme.buttonHeight + TOOLBAR_GAP, true, false));
		toolbarArea.setLayout(layout);
		GridLayout toolbarLayout = SwtUiUtils.createSpacedGridLayout(0);
		toolbarLayout.horizontalSpacing = 10;
		toolbarLayout.marginBottom = 0;
		toolbarLayout.marginTop = 0;
		toolbarLayout.marginRight = 0;
		toolbarLayout.marginLeft = 0;
		toolbarLayout.makeColumnsEqualWidth = false;
		toolbar = new Composite(toolbarArea, SWT.NONE);
		GridData toolbarData = SwtUiUtils.createGridData(0, Theme.buttonHeight, true, false);
		// Right-aligns the buttons inside the full-width toolbar area.
		toolbarData.horizontalAlignment = SWT.END;
		toolbar.setLayoutData(toolbarData);
		toolbar.setLayout(toolbarLayout);
	}

	protected void collapse() {
		if (isDisposed()) {
			return;
		}
		// Shrinks to 1x1 instead of hiding, so the popup stays open but takes almost no space.
		setSize(1, 1);
	}

	public void onOpen() {
		//do nothing
	}

	@Override
	public boolean isOutsideClick(Event event) {
		Widget widget = event.widget;
		// The pointer y is recorded on every click check, including clicks on the owner.
		Point point = mapEventPoint(event);
		if (point != null) {
			context.setLastPointerY(point.y);
		}
		// Clicks on the owning control never count as outside clicks.
		if (widget == owner) {
			return false;
		}
		return super.isOutsideClick(event);
	}

	private void createContent() {
		if (shellListener == null) {
			shellListener = new ShellResizeListener(this);
		}
		// Removed again in onHide and on dispose.
		getShell().addControlListener(shellListener);
	}

	protected void onShellResized() {
		// Default reaction to a shell resize; subclasses may override.
		hide();
	}

	private void removeShellResizeListener() {
		if (shellListener != null) {
			getShell().removeControlListener( shellListener);
		}
	}

	@Override
	protected ColorResource getAlternateColors() {
		return backgroundColor;
	}

	protected void attachScrollHelper(Composite target) {
		scrollHelper.attach(target);
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	// ---- Used by ui/annotation/colorpicker/PresenterToolbar.java (the popup's rows get the
	// margin of the viewer's popup style)

	/** Sets the margin around the content rows on every side, as setContentSpacing sets their spacing. */
	protected void setMargin(int margin) {
		contentLayout.marginLeft = margin;
		contentLayout.marginRight = margin;
		contentLayout.marginTop = margin;
		contentLayout.marginBottom = margin;
	}

	/** Hides the popup panel (see hide). */
	public void hidePanel() {
		hide();
	}
}
