/*
 * Builds a bordered search field and routes its input to a panel's search method. The constructor
 * nests an outer composite, whose one-pixel margins show a border colour, around a three-column
 * row holding the dropdown button, the text field and the clear button. It then wires
 * SearchToolbarListener, registers for updates and applies the theme bindings. Return submits the
 * text with the current category, while Escape or the clear button resets it. Picking a menu item
 * switches the category, rewrites the placeholder and resets the search.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.LabelImageBinding;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.tortaro.ui.theme.CursorFactory;

/**
 * A bordered search field: category dropdown, text and clear button. Subclasses must set
 * currentCategory in initCategory before calling super, and list categories in addCategories.
 */
public abstract class SearchToolbar<S extends SearchCategory> extends Composite implements UiUpdatable {

	/**
	 * Receives every search, and clearSearch also asks it for the widget to focus afterwards.
	 */
	private WorkspaceAwarePanel<S, ?, ?, ?> searchHandler;

	CLabel menuButton;

	protected Text searchText;

	protected CLabel clearButton;

	protected PopupMenu categoryMenu;

	/**
	 * Sent with each submitted query. resetSearch sends null in its place but leaves this field
	 * unchanged.
	 */
	protected S currentCategory;

	/**
	 * Field initialisers run after super(parent, SWT.NONE) returns but before the constructor
	 * body, so this listener and the controls list exist before they are used below.
	 */
	private SearchToolbarListener listener = new SearchToolbarListener(this);

	/**
	 * Stored on the menu button as its "menu-name" data and given to each new PopupMenu, which
	 * ties the button and the menu under one name.
	 */
	private static final String categoryMenuName = "SEARCH_CATEGORY_MENU";

	private static final ImageResource dropdownIcon = new ImageResource("search_dropdown_icon.png");

	private static final ImageResource cancelIcon = new ImageResource("search_cancel.png");

	/**
	 * Theme bindings collected while the widgets are built; refresh reapplies them in insertion
	 * order.
	 */
	private List<Refreshable> controls = new ArrayList<>();

	protected Composite contentComposite;

	public SearchToolbar(Composite parent, WorkspaceAwarePanel<S, ?, ?, ?> searchHandler) {
		super(parent, SWT.NONE);
		this.searchHandler = searchHandler;
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginRight = LayoutDimension.PREMEETING_SEARCH_TOOLBAR_RIGHT_MARGIN.getDimension();
		setLayout(layout);

		Composite composite = createComposite(this, SWT.NONE);
		controls.add(new ControlColorBinding(composite, Theme.searchFieldBorderColor, Theme.searchFieldBorderColor));
		GridLayout frameLayout = SwtUiUtils.createSpacedGridLayout(1);
		// One-pixel margins on all four sides leave a strip of this composite's border-coloured
		// background showing around the content, and that strip forms the field's border.
		frameLayout.marginTop = frameLayout.marginBottom = frameLayout.marginRight = frameLayout.marginLeft = 1;
		composite.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
		composite.setLayout(frameLayout);

		contentComposite = createComposite(composite, SWT.NONE);
		contentComposite.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
		GridLayout contentLayout = SwtUiUtils.createSpacedGridLayout(3);
		// No spacing between columns, so the button, text and clear button sit flush against each
		// other.
		contentLayout.horizontalSpacing = 0;
		contentComposite.setLayout(contentLayout);
		controls.add(new ControlColorBinding(contentComposite, Theme.searchFieldBgColor, Theme.searchFieldBgColor));
		// This calls the overridable initCategory from the constructor, before subclass field
		// initializers run, so overrides must not depend on them.
		layoutControls(contentComposite);
		addListeners();
		registerForUpdates();
		// Applies every binding once at the end, so the widgets get their colours and images
		// before the first paint.
		refresh();
	}

	/**
	 * Creation order sets the grid columns: button, then text, then clear button. initCategory
	 * comes last because applyTextStyle needs searchText to exist.
	 */
	public void layoutControls(Composite parent) {
		createMenuButton(parent);
		createSearchText(parent);
		createClearButton(parent);
		initCategory();
	}

	protected void initCategory() {
		applyTextStyle();
	}

	private void applyTextStyle() {
		searchText.setFont(SwtUiUtils.getDefaultFont());
		// The placeholder is the UiText template formatted with the current category's display
		// name, so switching to a different category changes the hint text.
		searchText.setMessage(UiText.GLOBAL_SEARCH_TOOLBAR_PLACEHOLDER.formatMessage(currentCategory.getDisplayName()));
	}

	protected abstract void addCategories();

	/**
	 * This only adds a menu item. The category changes when the item's action runs, which first
	 * hides the menu and then calls setCategory.
	 */
	protected void selectCategory(S category) {
		categoryMenu.addItem(category.getDisplayName(), () -> {
			categoryMenu.hide();
			setCategory(category);
		});
	}

	public void createSearchText(Composite parent) {
		searchText = createText(parent, SWT.NONE);

		GridData searchTextData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
		searchTextData.verticalAlignment = SWT.CENTER;
		searchText.setLayoutData(searchTextData);
		searchText.addPaintListener(new HintTextPainter());
		controls.add(new ControlColorBinding(searchText, Theme.searchFieldFgColor, Theme.searchFieldBgColor));

		searchText.addMouseListener(new OskClickListener());
		searchText.addTraverseListener(new TraverseKeyListener());
        searchText.addPaintListener(new HintTextPainter());
	}

	public void createMenuButton(Composite parent) {
		menuButton = createLabel(parent, SWT.NONE);
		GridData menuButtonData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true);
		menuButtonData.verticalAlignment = SWT.CENTER;
		menuButtonData.horizontalAlignment = SWT.CENTER;
		menuButtonData.horizontalIndent = 5;
		menuButtonData.verticalIndent = 3;
		menuButton.setLayoutData(menuButtonData);
		menuButton.setData("menu-name", categoryMenuName);
		controls.add(new LabelImageBinding(menuButton, dropdownIcon));
		SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, menuButton, menuButton);
	}

	public void createClearButton(Composite parent) {
		clearButton = createLabel(parent, SWT.NONE);
		clearButton.setText("");
		clearButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		GridData clearButtonData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true);
		clearButtonData.horizontalAlignment = SWT.END;
		clearButton.setLayoutData(clearButtonData);
		// Hidden until submitSearch shows it, and hidden again by clearSearch.
		clearButton.setVisible(false);
		controls.add(new LabelImageBinding(clearButton, cancelIcon));
	}

	/**
	 * Clears the field and moves focus, but does not call the handler; resetSearch pairs it with
	 * an empty search.
	 */
	public void clearSearch() {
		clearButton.setVisible(false);
		this.searchText.setText("");
		SwtUtils.focusWidget(searchHandler.getDefaultFocusWidget());
	}

	public void addListeners() {
		searchText.addTraverseListener(listener);
		clearButton.addMouseListener(listener);
		menuButton.addMouseListener(listener);
	}

	/**
	 * Every category switch also clears the text and sends an empty search, so shown results never
	 * belong to a category other than the one displayed.
	 */
	private void setCategory(S category) {
		this.currentCategory = category;
		applyTextStyle();
		resetSearch();
	}

	public void showCategoryMenu() {
		// a second click on the button closes an open menu
		if (categoryMenu != null && !categoryMenu.isDisposed() && categoryMenu.isVisible()) {
			categoryMenu.hide();
			return;
		}
		// The old menu is disposed and a new one is built on each opening. addCategories therefore
		// runs every time and can list different items, as DocumentSearchToolbar does with its
		// offline check.
		disposeMenu();
		categoryMenu = new PopupMenu(getShell(), categoryMenuName);
		addCategories();
		// Positioned only after addCategories, so the measured size already includes every item.
		positionMenu(categoryMenu);
	}

	private void positionMenu(PopupMenu menu) {
		Rectangle area = getDisplay().getClientArea();
		Point menuSize = menu.getSize();
		Rectangle bounds = getBounds();
		Point location = getDisplay().map(getParent(), getShell(), bounds.x, bounds.y);
		Point menuLocation = new Point(location.x, location.y + bounds.height);
		// The toolbar's top-left corner is mapped from its parent's coordinates into the shell's
		// and moved down by the toolbar's height. keepInBounds then fits the rectangle inside the
		// display's client area. For a toolbar at (10, 50), 30 pixels high, in a parent placed at
		// the shell's origin, the menu lands at (10, 80) unless that would run off screen.
		Rectangle rect = SwtUiUtils.keepInBounds(new Rectangle(menuLocation.x, menuLocation.y, menuSize.x, menuSize.y), area);
		menu.setLocation(rect.x, rect.y);
		menu.show();
	}

	private void disposeMenu() {
		// The field still refers to the disposed menu until the next assignment, which is why
		// showCategoryMenu checks isDisposed before calling isVisible.
		if (categoryMenu != null) {
			categoryMenu.dispose();
		}
	}

	protected void submitSearch() {
		// The clear button appears whenever a search is submitted, even one with empty text.
		clearButton.setVisible(true);
		performSearch(searchText.getText());
	}

	protected void performSearch(String query) {
		// Passes the raw field text untrimmed, so an empty or blank query also reaches the
		// handler.
		searchHandler.search(currentCategory, query);
	}

	protected void resetSearch() {
		clearSearch();
		// Sends a null category with an empty query, so every handler must accept a null category.
		searchHandler.search(null, "");
	}

	/**
	 * All widget creation goes through these overridable factories, which the constructor calls
	 * before any subclass field is initialised.
	 */
	protected Composite createComposite(Composite parent, int style) {
		return new Composite(parent, style);
	}

	protected Text createText(Composite parent, int style) {
		return new Text(parent, style);
	}

	protected CLabel createLabel(Composite parent, int style) {
		return new CLabel(parent, style);
	}

	@Override
	public void refresh() {
		for (Refreshable control : controls) {
			control.refreshUI();
		}
		// Runs after the bindings so that the font and placeholder are set again, including any
		// change in UiText text.
		applyTextStyle();
	}

	@Override
	public void registerForUpdates() {
		WidgetRefreshRegistry.register(this);
		
	}

}
