/*
 * Builds and runs a scrollable draw2d list of agenda items, one ItemFigure row with a CaretItem
 * editor per agenda section, plus a "no agenda" label when editing is off. buildContent creates
 * the ItemCanvas and a content panel, and onEditEnabled rebuilds the rows from the context's
 * agenda items. The panel tracks one active editor. Its text is committed before focus moves, and
 * its shared caret is scrolled into view after focus changes, on key presses and on resizes.
 * ResizeHandler keeps the row widths in step with the canvas width and consumes the one-shot
 * pendingScroll flag.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.ModalPopup;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.osk.OskTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class AgendaPanel extends MinutesToolWindow<ItemFigure> {
	/**
	 * The editor whose text commitActiveText saves. It is set through setActiveItem and showPage,
	 * cleared by focusWindow, and compared with each row's editor to find the active row.
	 */
	private CaretItem activeItem;
	private ItemCanvas scroller;
	private Panel contentPanel;
	private GridData gridData;
	private Caret caret;
	/**
	 * Package-visible so ResizeHandler can read it and clear it after one caret scroll.
	 */
	boolean pendingScroll;
	private ModalPopup copyPopup;
	/**
	 * Headings of the rows in build order. The list is cleared on every rebuild and filled only
	 * while the pages map exists.
	 */
	private final List<String> itemKeys = new ArrayList<>();

	public AgendaPanel(Shell parentShell, DocumentViewerData viewData) {
		super(parentShell, viewData);
		attachTouchKeyboard();
	}

	private void attachTouchKeyboard() {
		new OskTouchListener().attachWithUtil(contentPanel);
	}

	private void createToolbarContent(Composite parent) {
		scroller = new ItemCanvas(parent, SWT.NONE);
		// Disarmed here; requestCaretScroll arms it and ResizeHandler consumes it.
		pendingScroll = false;
		final ResizeHandler listener = new ResizeHandler(this);
		scroller.addControlListener(listener);
		scroller.addKeyListener(new KeyScrollHandler(this));
	}

	@Override
	protected void buildContent(Composite parent) {
		super.buildContent(parent);
		createToolbarContent(parent);

		contentPanel = new Panel();
		GridLayout layout = FigureUtils.createGridLayout();
		layout.marginHeight = MINUTES_MARGIN_HEIGHT;
		layout.verticalSpacing = MINUTES_VERTICAL_SPACING;

		layout.marginWidth = 0;

		contentPanel.setLayoutManager(layout);
		contentPanel.setBackgroundColor(Theme.modalBgColor.getColor());
		Panel layer = new Panel();

		GridLayout layerLayout = FigureUtils.createGridLayout();
		layerLayout.marginWidth = 0;
		layer.setLayoutManager(layerLayout);

		// Kept as a field because updateWidths rewrites its widthHint whenever the canvas width
		// changes.
		gridData = FigureUtils.createGridData(false, true);

		scroller.setContents(layer);
		layer.add(contentPanel, gridData);
		layoutAll();

	}

	void requestCaretScroll() {
		pendingScroll = true;
	}

	@Override
	public void onEditEnabled() {
		if (pages != null) {
			disposePages();
		}
		itemKeys.clear();
		boolean first = true;
		// Read once before the loop, so every editor is sized from the same canvas size.
		Point size = scroller.getSize();
		for (final AgendaSection item : context.getAgendaItems().values()) {
			String id = item.getHeading();
			// Only the first row gets false for the last argument, because first is cleared at the
			// end of each pass.
			final ItemFigure rowItem = new ItemFigure(this, context, contentPanel,
					minutesController.getAgenda(id), isReadOnly(), !first);
			final CaretItem io = rowItem.getEditor();
			// The width is the canvas width less the vertical bar and both side margins. With a
			// 500-wide canvas, a 16-wide bar and a margin of 8, that gives 500 - 16 - 16 = 468.
			// The bar is subtracted here even when it is hidden, unlike in updateWidths.
			io.setSize(new Dimension(
					size.x - scroller.getVerticalBar().getSize().x
							- MinutesStyle.MARGIN_WIDTH * 2,
					size.y));
			if (!isReadOnly()) {
				io.attachListener(new ItemFocusListener(this, rowItem));
			}
			// Without a pages map the row is still built into contentPanel, but it cannot be found
			// by key, by showPage or by findActiveKey.
			if (pages != null) {
				itemKeys.add(id);
				pages.put(id, rowItem);
			}
			first = false;
		}
		refreshContent(true);
	}

	@Override
	public void layoutAll() {
		super.layoutAll();
		updateWidths();
		// Cached sizes are discarded first, so the revalidation lays out the rows with the widths
		// updateWidths just set.
		contentPanel.invalidateTree();
		contentPanel.revalidate();
	}

	@Override
	protected void refreshContent(boolean editChange) {
		layoutAll();
	}

	@Override
	public void onEditDisabled() {
		// show no agenda meeting message
		final Label noAgenda = new Label();
		noAgenda.setText(MessageKey.MINUTES_TOOL_NO_AGENDA_MEETING.getText());
		noAgenda.setFont(SwtUiUtils.getBodyBoldFont());
		final GridData gridData = FigureUtils.createGridData(true, false);

		gridData.horizontalAlignment = SWT.CENTER;

		// The label goes into the same contentPanel as the rows, so disposePages' removeAll also
		// clears it.
		contentPanel.add(noAgenda, gridData);
		layoutAll();
	}

	@Override
	public void commitActiveText() {
		if (activeItem != null) {
			if (activeItem.isActive() && !isReadOnly()) {
				activeItem.commitText();
			}
		}
	}

	@Override
	protected void onMinutesReset() {
		scroller.scrollToY(0);
	}

	public void focusItem(ItemFigure minutesItemFigure) {
		minutesItemFigure.focusEditor();
		// The scroll runs as a later UI task after the editor has focus. The disposed check covers
		// a canvas that was closed before the task ran.
		SwtUtils.runOnUi(() -> {
			if (!scroller.isDisposed()) {
				scroller.scrollToY(minutesItemFigure.getLocation().y);
			}
		}, true);
	}

	public void scrollToCaret() {
		Caret itemCaret = getCaret();
		Rectangle bounds = itemCaret.getBounds();
		// Caret bounds are relative to the canvas's visible area. Adding the viewport's y offset
		// turns them into a content position for scrollVertically.
		FigureUtils.scrollVertically(scroller, scroller.getViewport().getViewLocation().y + bounds.y, bounds.height);
	}

	@Override
	public void loadMessage(String message) {
		if (activeItem != null) {
			enabled = false;// the next focus gain skips item selection unless
							// the message names the active item
			if (!StringUtils.isEmpty(message)) {
				// findActiveKey returns null when no row holds the active editor. The comparison
				// is then false, so the next focus gain skips selection.
				enabled = StringUtils.equals(message, findActiveKey());
			}

			SwtUtils.runOnUi(activeItem::requestFocus, true);
		}
	}

	private String findActiveKey() {
		String activeKey = null;
		// Editors are compared by identity, and the first row holding the active editor gives the
		// key.
		for (Map.Entry<String, ? extends ItemView> entry : pages.entrySet()) {
			if (((ItemFigure) entry.getValue())
					.getEditor() == activeItem) {
				activeKey = entry.getKey();
				break;
			}
		}
		return activeKey;
	}

	@Override
	public int getScrollerHeight() {
		return scroller.getSize().y;
	}

	/**
	 * Runs before an item's editor becomes the active one: the text of the item active so far is
	 * committed (as commitActiveText does).
	 */
	void beforeFocusChange() {
		commitActiveText();
	}

	/**
	 * Runs after an item's editor became the active one: its caret is brought into view.
	 */
	void afterFocusChange() {
		scrollToCaret();
	}

	public void setActiveItem(CaretItem io) {
		this.activeItem = io;
	}

	@Override
	public void showPage(int id) {
		ItemView page = findPageById(id);
		// A page whose content is not a CaretItem is ignored, and refreshDefault is not called for
		// it.
		if (page != null && !page.isDisposed() && page.getContent() instanceof CaretItem) {
			CaretItem io = (CaretItem) page.getContent();
			if (!io.equals(activeItem)) {
				setActiveItem(io);
			}
			refreshDefault();
		}
	}

	public Caret getCaret() {
		// The one caret is shared by all editors and created lazily on the canvas. It is recreated
		// after disposal and disposed with the panel in onDisposed.
		if (caret == null || caret.isDisposed()) {
			caret = new Caret(scroller, SWT.NONE);
		}
		return caret;
	}

	@Override
	protected void focusWindow() {
		super.focusWindow();
		// With no active editor, commitActiveText and loadMessage do nothing until an editor is
		// set again.
		activeItem = null;

	}

	protected int getScrollerWidth() {
		return scroller.getSize().x;
	}

	protected int getVerticalBarWidth() {
		ScrollBar bar = scroller.getVerticalBar();
		return bar.isVisible() ? bar.getSize().x : 0;
	}

	/**
	 * Sets the content width and every row's width from the canvas. A 400-wide canvas with margin
	 * 0 (buildContent sets it) and a visible 15-wide bar gives 385. With the bar hidden it gives
	 * 400.
	 */
	final void updateWidths() {
		GridLayout layout = (GridLayout) contentPanel.getLayoutManager();
		int margin = layout.marginWidth;
		int width = scroller.getSize().x - margin * 2 - getVerticalBarWidth();
		gridData.widthHint = width;
		if (pages != null) {
			for (ItemView row : pages.values()) {
				((ItemFigure) row).setRowWidth(width, false);
			}
		}

	}

	@Override
	protected void onDisposed() {
		super.onDisposed();
		disposeIfPresent(caret);
		// The null check in disposeIfPresent covers a caret or popup that was never created.
		disposeIfPresent((Widget) copyPopup);
	}

	private void disposeIfPresent(Widget widget) {
		if (widget != null) {
			widget.dispose();
		}
	}

	@Override
	protected void disposePages() {
		super.disposePages();
		// Clears every figure from the content panel, including the no-agenda label, before rows
		// are rebuilt.
		contentPanel.removeAll();
	}

	public boolean isActiveItem(final ItemFigure item) {
		return activeItem != null && item != null && activeItem.equals(item.getEditor());
	}

	private void createCopyPopup() {
		this.copyPopup = new ModalPopup(getShell());
		copyPopup.setMessage(UiText.COPIED.getText());
		copyPopup.setAutoClose(true);
	}

	protected void showCopyPopupAt(ItemRow row) {
		// The popup is built on first use and rebuilt once it has been disposed.
		if (copyPopup == null || copyPopup.isDisposed()) {
			createCopyPopup();
		}
		// The bounds are copied so translating them to absolute coordinates does not move the row
		// itself.
		final org.eclipse.draw2d.geometry.Rectangle figureBounds = row.getBounds()
				.getCopy();
		row.translateToAbsolute(figureBounds);
		final Rectangle bounds = new Rectangle(figureBounds.x, figureBounds.y, figureBounds.width, figureBounds.height);
		// Converts the absolute figure rectangle from canvas coordinates into shell coordinates,
		// where the popup is anchored.
		final Rectangle display = SwtUtils.getDisplay()
				.map(scroller, getShell(), bounds);

		copyPopup.setAnchorBounds(display);
		copyPopup.show();
	}


	@Override
	public boolean isPageValid(ItemFigure page) {
		// A page counts as valid only while its editor is the active one.
		return isActiveItem(page);
	}


	@Override
	public void onPageSelected(ItemFigure page) {
		focusItem(page);
	}

}
