package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A popover shell opened by clicking a figure (the anchor): it shows the content of its subclass in a
 * scrollable area no larger than the maximum size, below the click point, and hides when it loses
 * the focus.
 */
public abstract class PopoverBase {

	/** Width of the content, also the widest the popover gets. */
	protected int maxWidth = 300;
	protected int maxHeight = 300;

	private final Shell popupShell;
	private final ScrolledComposite scroller;
	private Composite content;

	public PopoverBase(Shell parent, Figure anchor) {
		popupShell = new Shell(parent, SWT.NO_TRIM | SWT.ON_TOP);
		popupShell.setLayout(new FillLayout());
		popupShell.setBackground(Theme.viewerHelpTooltipBgColor.getColor());
		scroller = new ScrolledComposite(popupShell, SWT.V_SCROLL);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		popupShell.addListener(SWT.Deactivate, event -> hidePopover());
	}

	/** Builds the popover's controls in the given parent, which has a one-column grid. */
	protected abstract void createContent(Composite parent);

	public Shell getPopupShell() {
		return popupShell;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setWidth(int width) {
		setMaxWidth(width);
	}

	public void setHeight(int height) {
		setMaxHeight(height);
	}

	/** Lets a touch drag or the mouse wheel over the control scroll the popover's content. */
	protected void enableTouchScroll(Control control) {
		control.addListener(SWT.MouseVerticalWheel, event -> {
			Point origin = scroller.getOrigin();
			scroller.setOrigin(origin.x, origin.y - event.count * 10);
		});
	}

	public void show() {
		buildContent();
		Point size = popupShell.computeSize(maxWidth, SWT.DEFAULT);
		Point cursor = popupShell.getDisplay().getCursorLocation();
		Rectangle screen = popupShell.getDisplay().getClientArea();
		int width = Math.min(size.x, maxWidth);
		int height = Math.min(size.y, maxHeight);
		// Kept on the screen: a popover that would pass the right or bottom edge is moved back.
		int x = Math.max(screen.x, Math.min(cursor.x, screen.x + screen.width - width));
		int y = Math.max(screen.y, Math.min(cursor.y, screen.y + screen.height - height));
		popupShell.setBounds(x, y, width, height);
		popupShell.open();
	}

	/** Builds the content again, for example after the data it shows has changed. */
	public void refreshContent() {
		if (popupShell.isDisposed()) {
			return;
		}
		buildContent();
		popupShell.layout(true, true);
	}

	public void hidePopover() {
		if (!popupShell.isDisposed()) {
			popupShell.dispose();
		}
	}

	private void buildContent() {
		if (content != null) {
			content.dispose();
		}
		content = new Composite(scroller, SWT.NONE);
		content.setBackground(popupShell.getBackground());
		content.setLayout(new GridLayout(1, false));
		createContent(content);
		scroller.setContent(content);
		scroller.setMinSize(content.computeSize(maxWidth, SWT.DEFAULT));
	}
}
