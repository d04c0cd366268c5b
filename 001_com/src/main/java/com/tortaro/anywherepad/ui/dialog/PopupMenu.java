/*
 * Builds a vertically scrolling popup of item rows and keeps it sized and placed inside its shell.
 * Each add method wraps its text in a ComboBoxItem and calls createItem. createItem builds a row
 * composite, wraps it in a PopupItem, wires hover, click, touch and click-when-not-dragged
 * listeners, and appends the row to items. createControls installs the main-shell resize listener,
 * the key filter and the focus-on-hover listener, then runs updateLayout; onHide and dispose
 * remove the listeners again. updateLayout combines computePreferredSize with the position
 * override, the anchor and growToFit to pick the final location and size.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.DragScroller;
import com.tortaro.a.decoration.DecoratedLabel;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.mouse.ClickWhenNotDraggedListener;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.navigation.HighlightNavigator;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.ui.theme.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * A {@linkplain ComboBoxPopup} that is used to display a list of images
 * and labels.
 * <br>
 * Items are laid out vertically and can be added by using the
 * {@linkplain #addTextItem} and {@linkplain #addCustomItem(ComboBoxItem, int)} methods.
 */
public class PopupMenu extends PopupPanel {

	/**
	 * Shared by every row: PopupItem swaps between these two check images when a checked row is
	 * highlighted or unhighlighted, and paints its rows with the colors below.
	 */
	static final ImageResource checkIcon = new ImageResource("toolbar_menu_check.png");
	static final ImageResource checkSelectedIcon = new ImageResource("toolbar_menu_check_selected.png");
	static final ColorResource highlightBackground = Theme.popupMenuHoverBgColor;
	static final ColorResource highlightForeground = Theme.popupMenuHoverFgColor;
	static final ColorResource activeForeground = Theme.sublabelColor;
	static final ColorResource enabledForeground = Theme.popupMenuDefaultFgColor;
	static final ColorResource background = Theme.popupMenuDefaultBgColor;
	static final ColorResource disabledForeground = Theme.popupMenuDisabledFgColor;
	private static final String ENABLED_DATA_KEY = "enabled";
	/**
	 * Row margins are read from message resources once, when the class loads. horizontalMargin
	 * also sets the gap between the check column and the text, and between the image and the text.
	 */
	public static final int horizontalMargin = Messages.getIntValue(
        "anywhere_pad_popup_menu_item.horizontal_margin");
	private static final int verticalMargin = Messages.getIntValue(
        "anywhere_pad_popup_menu_item.vertical_margin");
	/**
	 * In isOutsideClick, widgets whose data under this key equals a non-empty menuName count as
	 * inside the menu.
	 */
	public static final String MENU_NAME_KEY = "menu-name";

	private Composite itemsComposite;
	ScrolledComposite scrolledComposite;
	private ControlListener resizeListener;
	private Listener filterListener;
	private MouseTrackListener hoverListener;
	/**
	 * Rows in creation order. setSelectedIndex and setItemText index this list,
	 * notifyItemListeners walks it, and clearItems empties it together with the row widgets.
	 */
	private List<PopupItem> items = new ArrayList<>();
	/**
	 * Bindings of localized items; refreshAll calls refreshUI on each of them during refresh().
	 */
	private List<Refreshable> refreshables = new ArrayList<>();
	private String menuName;
	private int paddingTop = 0, paddingBottom = 0, paddingLeft = 0, paddingRight = 0;
	/**
	 * Passed straight to computeSize as the width hint, where SWT.DEFAULT is -1, so -1 lets the
	 * rows take their natural width.
	 */
	private int fixedWidth = -1;
	/**
	 * Width of the vertical scroll bar while it is shown and 0 while it is hidden;
	 * onScrollBarChanged keeps it current.
	 */
	private int verticalBarWidth = 0;
	private boolean includeScrollBar = true;
	/**
	 * -1 in either coordinate makes updateLayout keep the popup's current location on that axis.
	 */
	private final Point positionOverride = new Point(-1, -1);
	/**
	 * The anchor counts only when both edges are greater than 0, so the default -1, or an edge at
	 * 0, leaves the popup unanchored.
	 */
	private int anchorTop = -1;
	private int anchorBottom = -1;
	/**
	 * Read by PopupResizeListener: when set, a resize of the main shell hides the popup instead of
	 * laying it out again.
	 */
	boolean deferResize = false;
	/**
	 * Read when each row is created, to let its text label grab spare width, and in updateLayout,
	 * to shrink a popup wider than the shell. Rows created before it is set keep their old layout
	 * data.
	 */
	private boolean growToFit;
	/**
	 * Fixed at construction. It adds a check column to each row and enables setSelectedIndex.
	 */
	private final boolean withCheckColumn;

	/**
	 * Constructs a new popup.
	 * @param parent the parent shell
	 */
	public PopupMenu(Shell parent) {
		this(parent, "");
	}

	public PopupMenu(Shell parent, String menuName) {
		this(parent, menuName, false);
	}

	public PopupMenu(Shell parent, String menuName, boolean withCheckColumn) {
		super(parent);
		this.withCheckColumn = withCheckColumn;
		this.menuName = menuName;
		setUseThemeBackground(true);
		// The resize listener and key filter are attached to the main shell and the display, which
		// outlive the popup, so they are removed on dispose as well as on hide.
		this.addDisposeListener(e -> uninstallListeners());
	}

	private void installListeners() {
		// Each listener is created once and reused, so uninstallListeners removes the same
		// instances. scrolledComposite must already exist, because buildContents creates it and
		// both the navigator and the hover listener attach to it.
		if (resizeListener == null) {
			resizeListener = new PopupResizeListener(this);
		}

		if (filterListener == null) {
			filterListener = new HighlightNavigator(scrolledComposite);
		}
		if (hoverListener == null) {
			hoverListener = new PopupHoverFocusListener(this);
		}
		SwtUtils.getMainShell().addControlListener(resizeListener);
		SwtUtils.getDisplay().addFilter(SWT.KeyUp, filterListener);
		EventForwarder.addMouseTrackListenerToTree(scrolledComposite, hoverListener);
	}

	/**
	 * Defines an anchor for this popup to position itself. If the pop-up
	 * overflows the bottom of the shell, it will try to be lined up with the
	 * anchor's bottom edge.
	 */
	public void setAnchor(int top, int bottom) {
		anchorTop = top;
		anchorBottom = bottom;
	}

	/**
	 * Sets the position of this pop-up's top left corner.
	 */
	public void setPosition(int x, int y) {
		positionOverride.x = x;
		positionOverride.y = y;
	}

	private void updateLayout() {
		Point desired = computePreferredSize();
		desired.x += SwtUiUtils.regBorderWidth * 2;
		desired.y += SwtUiUtils.regBorderWidth * 2;
		int x = positionOverride.x != -1 ? positionOverride.x : getLocation().x;
		int y = positionOverride.y != -1 ? positionOverride.y : getLocation().y;

		// movement logic:
		// - if the popup overflows to the right, shift it to the left
		// - if the popup overflows to the bottom, align it with the anchor or shrink it
		setLocation(x, y);
		Rectangle displayBounds = getShell().getClientArea();
		// Worked example: with a client width of 800, x 700 and a desired width of 200, the popup
		// overflows (900 > 800) and moves to x 600. A desired width of 900 would move it to -100,
		// or with growToFit keep it at 0 and shrink it to 800.
		if (x + desired.x > displayBounds.width) {
			// move left (may move off-screen)
			int available = displayBounds.width - desired.x;
			if (growToFit && available < 0) {
				desired.x += available;
				available = 0;
			}
			setLocation(available, y);
		}
		// Worked example: with a client height of 600, y 450 and a desired height of 300,
		// belowSpace is 150. With an anchor from 100 to 440 the anchored space is min(340, 300) =
		// 300, which is at least 150, so the popup moves to y 140 at full height. Without an
		// anchor it stays at y 450 and shrinks to 150, leaving the rest to scrolling.
		if (y + desired.y > displayBounds.height) {
			// overflows the bottom; align with the anchor or shrink
			int belowSpace = displayBounds.height - y;
			int preferredAbove = Math.min(desired.y, belowSpace);
			boolean anchored = anchorTop > 0 && anchorBottom > 0;
			int anchoredSpace = Math.min(anchorBottom - anchorTop, desired.y);
			if (anchored && anchoredSpace >= preferredAbove) {
				// line the popup's bottom edge up with the anchor's bottom edge
				setLocation(getLocation().x, anchorBottom - anchoredSpace);
				desired.y = anchoredSpace;
			} else {
				desired.y = preferredAbove;
			}
		}
		setSize(desired);
		scrolledComposite.layout();
		// Focus goes to the scroll area after every layout, so keyboard input lands there.
		SwtUtils.focusWidget(scrolledComposite);
	}

	private void uninstallListeners() {
		// Each listener is removed only if it was ever created, so calling this before
		// createControls removes nothing.
		if (resizeListener != null) {
			SwtUtils.getMainShell().removeControlListener(resizeListener);
		}
		if (filterListener != null) {
			SwtUtils.getDisplay().removeFilter(SWT.KeyUp, filterListener);
		}
		if (hoverListener != null) {
			EventForwarder.removeMouseTrackListenerFromTree(scrolledComposite, hoverListener);
		}

	}

	/**
	 * Adds a simple icon-less popup item with the given label.
	 */
	public CLabel addItem(String label, Runnable action) {
		// Items added this way are selected, so they get enabled colors, can be highlighted and
		// run their action when clicked.
		return addTextItem(label, action, 0, true);
	}

	/**
	 * Adds a simple icon-less popup item with the given label.
	 */
	public CLabel addLocalizedItem(StringSupplier supplier, Runnable action) {
		// The label starts with the supplier's current text. The binder added to refreshables runs
		// again on every refresh().
		CLabel menuItem = addTextItem(supplier.get(), action, 0, true);
		new CLabelBinder()
		.setTarget(menuItem)
		.withDataSource(supplier)
		.addToList(refreshables);
		return menuItem;
	}

	/**
	 * Adds a 'custom' item. This method is more flexible than
	 * {@linkplain #addTextItem(String, Runnable, int, boolean)}, inasmuch as the
	 * item may carry an icon and a message.
	 */
	public CLabel addCustomItem(ComboBoxItem item, int minWidth) {
		return createLabel(item, minWidth);
	}

	/**
	 * isSelected decides, through bindItem, both the row's colors and whether it highlights. A
	 * null action leaves the combo item without a label action.
	 */
	public CLabel addTextItem(String text, Runnable action, int minWidth, boolean isSelected) {
		ComboBoxItem item = new ComboBoxItem(() -> text, isSelected);
		if (action != null) {
			item.setLabelAction(action::run);
		}
		return createLabel(item, minWidth);
	}

	public void createContent() {
		SwtUiUtils.createPanel(itemsComposite);
	}

	private void createScrolledContent(Composite parent) {
		// The area has only a vertical bar. Expanding in both directions, with the minimum height
		// set by updateSize, makes the content fill the width and scroll only when it is taller
		// than the viewport.
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolledComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		// Showing or hiding the bar changes the width the popup needs, so both events run the
		// layout again through onScrollBarChanged.
		scrolledComposite.getVerticalBar().addListener(SWT.Show, this::onScrollBarChanged);
		scrolledComposite.getVerticalBar().addListener(SWT.Hide, this::onScrollBarChanged);
		GridData scrolledData = SwtUiUtils.createGridData(0, 0, true, true);
		scrolledComposite.setLayoutData(scrolledData);
		itemsComposite = new Composite(scrolledComposite, SWT.NONE);

		GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
		itemsComposite.setLayoutData(gd);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.verticalSpacing = 0;
		itemsComposite.setLayout(layout);
		scrolledComposite.setContent(itemsComposite);
		// Dragging inside the items scrolls the list.
		DragScroller dragScroller = new DragScroller(scrolledComposite);
		dragScroller.attach(itemsComposite);
		EventForwarder.forwardAll(itemsComposite, scrolledComposite);
	}

	private void onScrollBarChanged(Event e) {
		int newWidth = (e.type == SWT.Show) ? scrolledComposite.getVerticalBar().getSize().x
		        : 0;
		// The early return when the width is unchanged stops repeated relayouts, since
		// updateLayout resizes the popup and that can show or hide the bar again.
		if (newWidth == verticalBarWidth) {
			return;
		}
		verticalBarWidth = newWidth;
		updateLayout();
	}

	private CLabel createLabel(ComboBoxItem item, int minWidth) {
		return createItem(item, minWidth, withCheckColumn).textLabel;
	}

	/**
	 * Row structure: an optional check icon column, then a label composite holding an optional
	 * image, the text and an optional message. Nulls passed to PopupItem mark the parts that were
	 * left out.
	 */
	protected PopupItem createItem(ComboBoxItem item, int minWidth, boolean withCheckColumn) {
		Composite composite = new Composite(itemsComposite, SWT.NONE);
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData gd = SwtUiUtils.createGridData(0, 0, true, false);
		composite.setLayoutData(gd);
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(withCheckColumn ? 2 : 1);
		gridLayout.marginWidth = horizontalMargin;
		gridLayout.marginHeight = verticalMargin;
		composite.setLayout(gridLayout);
		Label iconLabel = null;
		if (withCheckColumn) {
			gridLayout.horizontalSpacing = horizontalMargin;
			iconLabel = new Label(composite, SWT.NONE);
			// The icon column is as wide as the check image even while it is empty, so the text
			// lines up across checked and unchecked rows.
			GridData iconGridData = SwtUiUtils.createGridData(
			    checkIcon.getImage().getBounds().width, 0, false, true);
			iconLabel.setLayoutData(iconGridData);
		}
		Composite labelComposite = new Composite(composite, SWT.NONE);
		GridLayout labelLayout = SwtUiUtils.createSpacedGridLayout(1);
		labelComposite.setLayout(labelLayout);
		labelComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		DecoratedLabel decoratedIconLabel = null;
		Image image = item.getIcon();
		if (image != null) {
			Label label = new Label(labelComposite, SWT.NONE);
			GridData labelGridData = SwtUiUtils.createGridData(0, 0, false, true);
			label.setLayoutData(labelGridData);
			decoratedIconLabel = new DecoratedLabel(label);
			decoratedIconLabel.setImage(image);
			// With an image the grid gets a second column, which puts the image and text side by
			// side. The message label then falls into the first cell of a second row.
			labelLayout.horizontalSpacing = horizontalMargin;
			labelLayout.numColumns += 1;
		}
		CLabel textLabel = new CLabel(labelComposite, SWT.NONE);
		// Ampersands are doubled because SWT labels otherwise treat & as a mnemonic marker and do
		// not show it.
		textLabel.setText(SwtUiUtils.escapeAmpersand(item.getLabel()));
		GridData textGridData = new GridData();
		textGridData.minimumWidth = minWidth;

		// label grows to fit its containing composite
		if (growToFit) {
			textGridData.grabExcessHorizontalSpace = true;
		}
		textGridData.horizontalAlignment = SWT.FILL;
		textGridData.verticalAlignment = SWT.CENTER;
		textLabel.setLayoutData(textGridData);
		textLabel.setFont(SwtUiUtils.getDefaultFont());
		textLabel.setMargins(0, 0, 0, 0);
		CLabel messageLabel = null;
		if (StringUtils.isNotBlank(item.getMessage())) {
			messageLabel = new CLabel(labelComposite, SWT.NONE);
			messageLabel.setText(SwtUiUtils.escapeAmpersand(item.getMessage()));
			messageLabel.setLayoutData(SwtUiUtils.createGridData(minWidth, 0, true, true));
			messageLabel.setFont(SwtUiUtils.getDefaultFont());
			messageLabel.setMargins(0, 0, 0, 0);
		}
		var popupItem =
		    new PopupItem(composite, textLabel, messageLabel, iconLabel, decoratedIconLabel);

		EventForwarder.addMouseTrackListenerToTree(composite, createHoverListener(popupItem));
		EventForwarder.addMouseListenerToTree(composite, new PopupItemClickListener(this, popupItem));
		// Runs on a click that was not a drag: highlightable rows run the label action, and other
		// rows run the message action if there is one.
		var clickWhenNotDragged = new ClickWhenNotDraggedListener(scrolledComposite, () -> {
			if (popupItem.isHighlighted()) {
				item.getLabelAction().handleAction();
			} else {
				ActionHandler messageAction = item.getMessageAction();
				if (messageAction != null) {
					messageAction.handleAction();
				}
			}
		});
		clickWhenNotDragged.attachRecursively(composite);
		setupItemListeners(popupItem);
		bindItem(popupItem, item);
		composite.pack();
		itemsComposite.layout();
		// The row is appended only after its listeners and colors are set; updateSize then grows
		// the scrollable area to include it.
		items.add(popupItem);
		updateSize();
		return popupItem;
	}
	
	protected void bindItem(PopupItem popupItem, ComboBoxItem item) {
		// Override point for subclasses. By default the selected state sets both the colors and
		// the highlighted flag, and that flag is what later lets hover and click repaint the row.
		popupItem.applyColors(item.isSelected());
		popupItem.setHighlighted(item.isSelected());
	}

	private void updateSize() {
		// Sizing the content to its preferred size and using its height as the minimum lets the
		// scrolled composite show a bar once the rows are taller than the viewport.
		Point size = itemsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		itemsComposite.setSize(size);
		scrolledComposite.setMinHeight(size.y);
		scrolledComposite.layout();
	}

	private void refreshItems() {
		if (items == null) {
			return;
		}
		for (var it : items) {
			// Repaints every highlightable row in its normal colors as part of refresh().
			it.unhighlight();
		}
	}

	private void setupItemListeners(PopupItem item) {
		item.setTouchEnabled(ScreenInfo.isTouchEnabled());
		// On touch screens a tap highlights the row in the same way a mouse press does.
		MouseListeners.addTouchListener(item.composite, (TouchListener) e -> highlightItem(item));
	}

	private MouseTrackAdapter createHoverListener(PopupItem item) {
		return new PopupItemHoverListener(this, item);
	}

	void highlightItem(PopupItem item) {
		item.highlight();
	}

	final void notifyItemListeners() {
		for (var item : items) {
			// The synthetic MouseExit reaches the hover listener on each row composite, and that
			// listener's mouseExit unhighlights the row.
			item.composite.notifyListeners(SWT.MouseExit, new Event());
		}
	}

	private Point computePreferredSize() {
		// Laying out first makes the computed size of the items reflect their current content.
		this.layout();
		Point size = itemsComposite.computeSize(fixedWidth, SWT.DEFAULT);
		Rectangle r = computeTrim(0, 0, size.x, size.y);
		// Example: trim width 150 with x offset 0, padding 4 and 4 and a 12-pixel bar.
		// includeScrollBar adds 12 to reach 170, and with no fixed width the bar is added again,
		// giving 182. With a fixed width the second step adds twice the trim's x offset instead.
		int sbw = includeScrollBar ? verticalBarWidth : 0;
		r.width += paddingLeft + paddingRight + sbw;
		// if we explicitly change the width, don't add a margin for the vertical
		// scrollbar;
		// otherwise add one.
		if (fixedWidth < 0) {
			r.width += verticalBarWidth;
		} else {
			r.width += (2 * r.x);
		}
		r.height += paddingTop + paddingBottom;
		return new Point(r.width, r.height);
	}

	/**
	 * The index must be valid for items, or List.get throws. Every row is unchecked first, so this
	 * call leaves exactly that row checked.
	 */
	public void setSelectedIndex(int index) {
		if (!withCheckColumn) {
			return;
		}
		for (var item : items) {
			item.setChecked(false);
		}
		items.get(index).setChecked(true);

	}

	@Override
	public Point getSize() {
		return computePreferredSize();
	}

	/**
	 * Argument order is left, right, top, bottom; the values are read on the next
	 * computePreferredSize.
	 */
	public void setPadding(int left, int right, int top, int bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	protected void createControls() {
		// Listeners go in before the first layout, which also focuses the scroll area.
		installListeners();
		updateLayout();
	}

	public void setDeferResize(boolean c) {
		deferResize = c;
	}

	@Override
	protected void onHide() {
		uninstallListeners();
	}

	public void setItemEnabled(int index, boolean isEnabled) {

		// Indexes at or beyond the number of children are ignored. Only the row composite gets the
		// data flag and the foreground; the labels' own foregrounds are not changed here.
		if (itemsComposite.getChildren().length > index) {
			Control item = itemsComposite.getChildren()[index];
			item.setData(ENABLED_DATA_KEY, isEnabled);

			if (isEnabled) {
				item.setForeground(enabledForeground.getColor());
			} else {
				item.setForeground(disabledForeground.getColor());
			}
		}

	}

	public void setItemText(int index, String text) {

		// The bound check counts the children of itemsComposite, while the text goes into items at
		// the same index.
		if (itemsComposite.getChildren().length > index) {
			items.get(index).textLabel.setText(text);
		}
	}

	public void clearItems() {
		// Disposing each row widget and then clearing items keeps the widgets and the list in
		// step.
		Control[] items = itemsComposite.getChildren();
		for (Control c : items) {
			c.dispose();
		}
		this.items.clear();
	}

	/**
	 * Takes effect on the next layout; -1 restores the natural width.
	 */
	public void setFixedWidth(int fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	@Override
	protected void buildContents(Composite parent) {
		createScrolledContent(parent);

	}

	@Override
	protected void initContent(Composite parent) {
		parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
	}

	@Override
	public void refresh() {
		// Order: the panel's own refresh, then the row colors, then the localized label bindings.
		super.refresh();
		refreshItems();
		refreshAll();
	}

	@Override
	protected ColorResource getAlternateColors() {
		return background;
	}

	private void refreshAll() {
		if (refreshables == null) {
			return;
		}

		for (Refreshable r : refreshables) {
			r.refreshUI();
		}
	}

	/** Whether the event hit this menu: the opposite of isOutsideClick. */
	public boolean containsEvent(Event e) {
		// A null widget makes isOutsideClick return false, so such an event counts as contained.
		return !isOutsideClick(e);
	}

	@Override
	public boolean isOutsideClick(Event e) {
		Widget widget = e.widget;
		if (widget == null) {
			return false;
		}
		if (widget instanceof ClickExempt) {
			return false;
		}
		// An empty menuName skips this check, so an unnamed menu matches no widget by name.
		if (!StringUtils.isEmpty(menuName)
		    && menuName.equals(widget.getData(MENU_NAME_KEY))) {
			return false;
		}
		if (isControl(widget)) {
			// The event point is in the widget's coordinates. Mapping it into the shell makes it
			// comparable with getBounds, which is relative to the popup's parent shell.
			Point p = getDisplay().map((Control) widget, getShell(), e.x, e.y);
			return !getBounds().contains(p);
		}
		// Widgets that are not controls also count as inside.
		return false;
	}
	
	public void setIncludeScrollBar(boolean includeScrollBar) {
		// When false, computePreferredSize skips its first addition of the scroll bar width.
		this.includeScrollBar = includeScrollBar;
	}

	public void setGrowToFit(boolean b) {
		growToFit = b;
	}

	/**
	 * Sizes and places the popup again for its current items, e.g. after a choice changed them.
	 */
	public void relayoutItems() {
		updateLayout();
	}

	/**
	 * Recomputes the size and position of the given popup.
	 */
	static void relayoutPopup(PopupMenu popup) {
		// Package-level entry point for PopupResizeListener, which cannot call the private
		// updateLayout.
		popup.updateLayout();
	}

}
