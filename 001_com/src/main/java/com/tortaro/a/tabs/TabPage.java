/*
 * Builds one tab as three nested composites: an outer container that TabPainter draws on and that
 * carries the hover and press listeners, a body whose background shows the hover state, and an
 * inner composite that holds the factory-made content. EventForwarder ties the mouse and
 * mouse-track events of each inner widget to its enclosing composite, so the container's listeners
 * respond wherever the pointer is. TabPainter and the listeners read the selected flag and the
 * colors, and setSelected runs the click listeners that TabBar uses for selection.
 */
package com.tortaro.a.tabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.a.H.listener.ClickListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Represents a page in a {@link TabBar}.
 */
public class TabPage {

	/**
	 * These receive the boolean passed to applyState; TabBar adds an ActiveTabListener here.
	 */
	private final List<Consumer<Boolean>> selectionListeners = new ArrayList<>();
	private final List<ClickListener> clickListeners = new ArrayList<>();

	final Composite container;
	final GridLayout layout;
	private final Composite body;
	private final GridLayout bodyLayout;
	private final Composite content;
	private final String id;

	Color topColor;
	Color borderColor;
	private Color hoverBackground;
	private Color defaultBackground;

	boolean selected;

	public TabPage(Composite parent, String id) {
		this.id = id;
		this.container = new Composite(parent, SWT.NONE);

		// Create the container and layout
		layout = new GridLayout();
		// The one-pixel margin keeps the body off the edge pixels where TabPainter draws its
		// borders, for example x = 0 and x = width - 1.
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		container.setLayout(layout);
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);
		container.addPaintListener(new TabPainter(this));
		container.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		container.addMouseTrackListener(new HoverListener(this));
		container.addMouseListener(new PressListener(this));

		// Create the content body and layout
		body = new Composite(container, SWT.NONE);
		body.setBackgroundMode(SWT.INHERIT_DEFAULT);
		bodyLayout = new GridLayout();
		bodyLayout.horizontalSpacing = 0;
		bodyLayout.verticalSpacing = 0;
		bodyLayout.marginWidth = 0;
		bodyLayout.marginHeight = 0;
		body.setLayout(bodyLayout);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		EventForwarder.forwardMouseTrack(body, container);
		EventForwarder.forwardMouse(body, container);

		// Create the composite that will hold the concrete content
		content = new Composite(body, SWT.NONE);
		content.setBackgroundMode(SWT.INHERIT_DEFAULT);
		content.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		EventForwarder.forwardMouseTrack(content, body);
		EventForwarder.forwardMouse(content, body);
	}

	public String getId() {
		return id;
	}

	/**
	 * If selected boolean is <code>true</code> the hover background will be set, otherwise the default background is
	 * used.
	 */
	void applyState(boolean selected) {
		if (selected) {
			// A null hover color leaves the body unchanged, but listeners are still notified.
			if (hoverBackground != null) {
				body.setBackground(hoverBackground);
			}
		} else {
			body.setBackground(defaultBackground);
		}

		for (Consumer<Boolean> selectionListener : selectionListeners) {
			selectionListener.accept(selected);
		}
	}

	public void setLayoutData(Object layoutData) {
		container.setLayoutData(layoutData);
	}

	public <T extends TabContent> T createContent(TabContentFactory<T> factory) {
		T content = factory.create(this.content);
		// This must run after the factory so its widgets exist; children added later get no event
		// forwarding.
		installListeners(this.content);
		return content;
	}

	private void installListeners(Composite parent) {
		// Walks the widget tree depth first and links every descendant to the content composite.
		for (Control control : parent.getChildren()) {
			EventForwarder.forwardMouseTrack(control, content);
			EventForwarder.forwardMouse(control, content);
			if (control instanceof Composite) {
				installListeners((Composite) control);
			}
		}
	}

	public void setDefaultBackground(Color color) {
		defaultBackground = color;
		// Only the container is set; the body inherits this color through INHERIT_DEFAULT until
		// applyState sets the body's background explicitly.
		container.setBackground(color);
	}

	public void setHoverBackground(Color color) {
		hoverBackground = color;
		container.redraw();
	}

	public void setBorderColor(Color color) {
		borderColor = color;
		container.redraw();
	}

	public void refreshLayout() {
		container.requestLayout();
	}

	/**
	 * The margin setters only change layout values, and nothing moves until the next layout, for
	 * example after refreshLayout.
	 */
	public void setMarginWidth(int tabMarginWidth) {
		bodyLayout.marginWidth = tabMarginWidth;
	}

	public void setMarginHeight(int tabMarginHeight) {
		bodyLayout.marginHeight = tabMarginHeight;
	}

	public void setTopColor(Color selectedTopColor) {
		topColor = selectedTopColor;
	}

	public void setMarginTop(int marginTop) {
		layout.marginTop = marginTop;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// Only selecting fires click listeners and deselecting just repaints, so the calls
		// TabSelectAction makes to setSelected(false) cause no recursion.
		if (selected) {
			for (ClickListener clickListener : clickListeners) {
				clickListener.onClick();
			}
		}
		// Both composites are redrawn so TabPainter switches between the open border and the
		// closed border.
		container.redraw();
		body.redraw();
	}

	public void addSelectionListener(Consumer<Boolean> selectionListener) {
		selectionListeners.add(selectionListener);
	}

	public void addClickListener(ClickListener clickListener) {
		clickListeners.add(clickListener);
	}
}
