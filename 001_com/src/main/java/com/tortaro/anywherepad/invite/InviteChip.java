package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * <p>
 * Display a chip containing the name of the selected participant for the invite
 * workflow. An excess name is text-wrapped and padded with a cancel icon to the
 * right of the text. Handles presentation of rounded box design. Measures the
 * text and decides appropriate size based on view constraints.
 * </p>
 * <p>
 * To use this, create an instance of this class and set the name of the
 * attendee to display using {@link #setName(String)}. Note that the attendee
 * name is automatically truncated, if necessary.
 * </p>
 * 
 */
public class InviteChip extends Composite {

	// Constants
	// For the cancel icon
	private static final ImageResource INVITE_ICON = new ImageResource("invite_user_x.png");
	private static final ColorResource BACKGROUND_COLOR = new ColorResource("panel.bg_color");

	private static final ColorResource BORDER_COLOR = new ColorResource("panel.border_color");

	/**
	 * Margins are read once per chip, when it is created.
	 */
	private int iconMargin = LayoutDimension.INVITE_MODAL_NAME_PANEL_MARGIN_ICON.getValue();
	private int horizontalMargin = LayoutDimension.INVITE_MODAL_NAME_PANEL_MARGIN_WIDTH.getValue();
	private int verticalMargin = LayoutDimension.INVITE_MODAL_NAME_PANEL_MARGIN_HEIGHT.getValue();
	private String name;

	/**
	 * Construct the layout and state.
	 * 
	 * @param parent the composite
	 */
	public InviteChip(Composite parent) {
		super(parent, SWT.NONE);
		addPaintListener(this::paint);
	}

	/**
	 * Set the name of the attendee for the name panel. A name that is too long is
	 * truncated to fit the width of the outer panel when painted.
	 * 
	 * @param newName name of the attendee
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Draw the name panel. This performs painting for the round rectangle style
	 * panel and the cancel icon to the right of the name. Text and icon are
	 * vertically centered against each other.
	 * 
	 * @param e swt paint event
	 */
	void paint(PaintEvent e) {
		final GC gc = e.gc;

		drawBubble(gc);

		// Measure the text and get icon size
		final Point textSize = measureText(name);
		final Point iconSize = getIconSize();

		// Shrinks the name to one line at the clamped width measured above.
		String finalName = TextWrapper.wrapLimitedText(true, 1, getFont(), name, textSize.x);
		int horizontalIconMargin = 0;
		int horizontalTextMargin = 0;

		// Determine the icon adjustment for aligning with the minimum text size
		if (textSize.y > iconSize.y) {
			horizontalIconMargin = (textSize.y - iconSize.y) / 2;
		} else if (iconSize.y > textSize.y) {
			horizontalTextMargin = (iconSize.y - textSize.y) / 2;
		}

		final int verticalIconMargin = horizontalIconMargin + verticalMargin;
		final int verticalTextMargin = horizontalTextMargin + verticalMargin;

		// Draw the text and icon
		gc.drawText(finalName, horizontalMargin, verticalTextMargin, true);
		// The icon starts right after the clamped text width plus iconMargin.
		gc.drawImage(INVITE_ICON.getImage(), horizontalMargin + textSize.x + iconMargin, verticalIconMargin);
	}

	private void drawBubble(GC gc) {
		// Context
		final Color bg = gc.getBackground();
		final Color fg = gc.getForeground();
		// Uses the preferred size rather than the assigned bounds, so the bubble matches
		// computeSize.
		final Point dim = computeSize(SWT.DEFAULT, SWT.DEFAULT);

		gc.setBackground(BACKGROUND_COLOR.getColor());
		gc.fillRoundRectangle(0, 0, dim.x, dim.y, 5, 5);
		gc.setForeground(BORDER_COLOR.getColor());
		// The border is inset by one pixel so its right and bottom edges fall inside the fill.
		// Corner arcs are 5.
		gc.drawRoundRectangle(0, 0, dim.x - 1, dim.y - 1, 5, 5);

		// Restore
		gc.setBackground(bg);
		gc.setForeground(fg);

	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		final Point txt = measureText(name);
		final Point img = getIconSize();
		txt.y = Math.max(img.y, txt.y);
		txt.x += img.x + iconMargin + horizontalMargin * 2;
		txt.y += verticalMargin * 2;
		return txt;
	}

	/**
	 * Measure the text and truncate the text to fit the parent control. The width
	 * reported will include cropping only if it doesn't fit in the physical parent
	 * control.
	 * 
	 * @param wrapped text to measure
	 * @return dimensions of the text to render
	 */
	private Point measureText(String wrapped) {
		final Point measured = measureTextInternal(wrapped);

		// Use the hint
		final Composite parent = getParent();
		final Rectangle parentArea = parent.getClientArea();

		// Space left in the parent after the icon, its margin, the parent layout margins and both
		// side margins.
		final int maxWidth = parentArea.width - getIconSize().x - iconMargin
				- SwtUtils.getHorizontalMargins(getParent().getLayout()) - horizontalMargin * 2;

		measured.x = Math.min(maxWidth, measured.x);

		return measured;
	}

	/**
	 * Measures the text based on font and GC.
	 * 
	 * @param text text to measure
	 * @return extent of the text, or the font height for empty text
	 */
	private Point measureTextInternal(String text) {
		final Point fontDim = new Point(0, 0);
		// Each call creates a GC and disposes it in finally, since it holds a native resource.
		final GC gc = new GC(this);
		try {
			// Empty text defaults to font y-size
			if (text != null && text.length() > 0) {
				final Point textExt = gc.textExtent(text);
				// Four extra pixels are added to the measured text width.
				fontDim.x = textExt.x + 4;
				fontDim.y = Math.max(fontDim.y, textExt.y);
			} else {
				// Null or empty text gives width 0 and one font line of height, so an empty chip
				// keeps its height.
				fontDim.y = Math.max(fontDim.y, gc.getFontMetrics().getHeight());
			}
		} finally {
			gc.dispose();
		}

		return fontDim;
	}

	private Point getIconSize() {
		final Rectangle bounds = INVITE_ICON.getImage().getBounds();
		return new Point(bounds.width, bounds.height);
	}
}
