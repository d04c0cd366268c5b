/*
 * Builds a single row of tab pages and tracks which tab id is selected. addTab creates a TabPage,
 * styles it with the colors and margins stored here, wires a TabSelectAction for selection and an
 * ActiveTabListener for its content, and registers the page by id. Clicking a page or calling
 * selectTab reaches TabSelectAction, which updates selectedId, deselects the other pages and
 * notifies the listeners added here.
 */
package com.tortaro.a.tabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Represents a TabBar that contains and displays various {@link TabContent}.
 * The TabBar does not do anything apart from providing the title to the user, it relies on listeners to display the
 * correct {@link TabPage} content when the current tab changes.
 */
public class TabBar {

	/**
	 * Pages keyed by id; HashMap order is unspecified, while the order on screen follows the order
	 * of creation in the container.
	 */
	final Map<String, TabPage> tabs;
	/**
	 * Called with (previousId, newId) after each selection; previousId is null for the first one.
	 */
	final List<BiConsumer<String, String>> selectionListeners = new ArrayList<>();
	private final Composite container;
	private final RowLayout layout;
	private int marginWidth;
	private int tabMarginWidth;
	private int marginTop;
	private Color borderColor;
	private Color topColor;
	private Color hoverBackground;
	/**
	 * Null until the first selection; TabSelectAction writes it.
	 */
	String selectedId;

	public TabBar(Composite parent) {
		tabs = new HashMap<>();

		// Create the container and layout
		container = new Composite(parent, SWT.NONE);
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);
		layout = new RowLayout();
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.spacing = 0;
		// Tabs stay in one row with no wrapping, and with pack off every tab is sized like the
		// largest one.
		layout.wrap = false;
		layout.pack = false;
		container.setLayout(layout);
		// Visible line at the tab's bottom
		container.addPaintListener(event -> {
			Point size = container.getSize();

			// Draw the border
			if (borderColor != null) {
				// The line runs along the last pixel row, so a 200x30 bar gets a line from (0, 29)
				// to (200, 29).
				event.gc.setForeground(borderColor);

				// Bottom border
				event.gc.drawLine(0, size.y - 1, size.x, size.y - 1);
			}
		});
	}

	/**
	 * Each style setter stores its value for tabs added later and pushes it to existing pages;
	 * margin changes appear only after the next layout, for example after refreshLayout.
	 */
	public void setBorderColor(Color color) {
		borderColor = color;
		for (TabPage page : tabs.values()) {
			page.setBorderColor(color);
		}
	}

	public void setTopColor(Color color) {
		topColor = color;
		for (TabPage page : tabs.values()) {
			page.setTopColor(color);
		}
	}

	public void setHoverBackground(Color color) {
		hoverBackground = color;
		for (TabPage page : tabs.values()) {
			page.setHoverBackground(color);
		}
	}

	public void setMarginTop(int margin) {
		marginTop = margin;
		for (TabPage page : tabs.values()) {
			page.setMarginTop(margin);
		}
	}

	public void setMarginWidth(int tabMarginWidth) {
		this.marginWidth = tabMarginWidth;
		for (TabPage page : tabs.values()) {
			page.setMarginWidth(tabMarginWidth);
		}
	}

	public void setTabMarginWidth(int tabWidth) {
		this.tabMarginWidth = tabWidth;
		for (TabPage page : tabs.values()) {
			// The stored value becomes each page's body margin height, both here and in addTab.
			page.setMarginHeight(tabWidth);
		}
	}

	public void setMarginLeft(int marginLeft) {
		layout.marginLeft = marginLeft;
	}

	public void refreshLayout() {
		container.requestLayout();
	}

	public <T extends TabContent> T addTab(String id, TabContentFactory<T> tabFactory) {
		// Duplicate ids are rejected before any widget is created.
		if (tabs.containsKey(id)) {
			throw new IllegalArgumentException("Attempted to add another tab with the same Id");
		}

		// Create the tab with the desired content
		TabPage page = new TabPage(container, id);
		page.setLayoutData(new RowData());
		page.setMarginWidth(marginWidth);
		page.setMarginHeight(tabMarginWidth);
		page.setMarginTop(marginTop);
		page.setHoverBackground(hoverBackground);
		page.setTopColor(topColor);
		page.setBorderColor(borderColor);
		page.addClickListener(new TabSelectAction(this, id, page));
		tabs.put(id, page);

		// Initialize the tab with the correct TabContent subclass
		T content = page.createContent(tabFactory);

		// Register event for activation / deactivation
		page.addSelectionListener(new ActiveTabListener(this, content));

		return content;
	}

	public void setLayoutData(Object layoutData) {
		container.setLayoutData(layoutData);
	}

	public void addSelectionListener(BiConsumer<String, String> onSelect) {
		selectionListeners.add(Objects.requireNonNull(onSelect));
	}

	public void selectTab(String id) {
		TabPage page = tabs.get(id);
		if (page == null) {
			throw new IllegalArgumentException("The given tab id does not exist.");
		}
		// Selection goes through the page's click listeners, so selecting the tab that is already
		// selected still notifies listeners, with equal previous and new ids.
		page.setSelected(true);
	}

	public String getSelectedId() {
		return selectedId;
	}

	public Set<String> getTabIds() {
		// Returns a copy, so callers cannot change the registered tabs through it.
		return new HashSet<>(tabs.keySet());
	}
}
