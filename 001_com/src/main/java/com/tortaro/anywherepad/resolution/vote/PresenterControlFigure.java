/*
 * A draw2d rectangle that works as a floating button over the document viewer and switches between
 * cast-my-vote and back-to-document modes. The constructor sizes the figure, places it near the
 * bottom-right of the main shell, adds a centred label and then fits the width to the label text.
 * setMode changes the label text, the colours and the paint alpha together. The pressed and
 * dragging flags are only stored here, for a controller to set and read. Alpha is kept in a field
 * and applied to the Graphics each time the figure paints.
 */
package com.tortaro.anywherepad.resolution.vote;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;

public class PresenterControlFigure extends RectangleFigure {

	/**
	 * Fully opaque; used for every mode except cast-my-vote.
	 */
	private static final int MAX_ALPHA = 0xff;
	private static final ColorResource backToDocumentColor = Theme.viewerDefaultBgColor;

	private static final ColorResource castMyVoteColor = Theme.presenterControlBgSelectColor;

	// alpha used while in cast-my-vote mode
	private static final int CAST_MY_VOTE_ALPHA = 0xe5;

	private static final ColorResource defaultColor = Theme.viewerDefaultBgColor;

	private static final ColorResource labelColor = Theme.viewerResolutionPageFgColor;

	// margin to document area
	public static final int MARGIN = Theme.presenterWindowMargin;
	private static final int PADDING = Theme.presenterControlPadding;

	private int height = Theme.presenterControlHeight;
	private LayoutDimension widthSetting = LayoutDimension.PRESENTER_CONTROL_WIDTH;
	private Label label;

	private final DocumentViewerData presenter;

	/**
	 * Plain flags with no logic in this class; initialize resets both to false.
	 */
	private boolean pressed, dragging;
	private VoteAction mode = VoteAction.CAST_MY_VOTE;
	/** Draw2D 3.2's shapes carry no alpha of their own: it is applied when the figure paints. */
	private int alpha = MAX_ALPHA;

	public PresenterControlFigure(DocumentViewerData presenter) {
		this.presenter = presenter;

		initialize();
		createLabel();
		resizeToText();
	}

	/**
	 * Initialize this figure's bounds, layout and colours.
	 */
	private void initialize() {
		// Starting width comes from the layout setting; the constructor replaces it later through
		// resizeToText.
		setSize(widthSetting.getDimension(), height);

		// This value does not stay: colorForMode runs a few lines later and, since the starting
		// mode is CAST_MY_VOTE, sets alpha to CAST_MY_VOTE_ALPHA.
		setAlpha(MAX_ALPHA);
		setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

		updateLocation();

		setLayoutManager(new BorderLayout());
		Color color = colorForMode();
		setBackgroundColor(color);
		setForegroundColor(color);
		setPressed(false);
		setDragging(false);
	}

	public void updateLocation() {
		Rectangle shellBounds = SwtUtils.getMainShell().getBounds();

		// Measured from the main shell, not from the parent figure. Example: shell 1000 wide,
		// width setting 200, MARGIN 10 gives x = 790; y leaves the control height plus two margins
		// below it.
		int x = shellBounds.width - (widthSetting.getDimension() + MARGIN);
		int y = shellBounds.height - (height + 2 * MARGIN);
		this.setLocation(new Point(x, y));
	}

	/**
	 * Sets the alpha as a side effect, so every caller gets the colour and the alpha for the
	 * current mode in step. Any mode other than the two named ones falls back to full alpha and
	 * the default colour.
	 */
	private Color colorForMode() {
		switch (mode) {
		case CAST_MY_VOTE:
			setAlpha(CAST_MY_VOTE_ALPHA);
			return castMyVoteColor.getColor();
		case BACK_TO_DOCUMENT:
			setAlpha(MAX_ALPHA);
			return backToDocumentColor.getColor();
		default:
			setAlpha(MAX_ALPHA);
			return defaultColor.getColor();
		}
	}

	/**
	 * Creates the label for this figure.
	 */
	private void createLabel() {
		// Starts with the cast-my-vote text to match the starting mode field.
		label = new Label(UiText.RESOLUTIONS_TEXT_ID_CAST_MY_VOTE.getText());
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setTextPlacement(PositionConstants.WEST);
		label.setTextAlignment(PositionConstants.CENTER);
		label.setForegroundColor(labelColor.getColor());
		add(label, BorderLayout.CENTER);
	}

	/**
	 * Keeps the right edge in place when the size changes.
	 * 
	 * @see org.eclipse.draw2d.Figure#setSize(int, int)
	 */
	@Override
	public void setSize(int w, int h) {
		// Copied before super.setSize changes the bounds, so the old width is still there to
		// compare with.
		org.eclipse.draw2d.geometry.Rectangle oldBounds = getBounds().getCopy();

		super.setSize(w, h);

		if (oldBounds.width != this.bounds.width || oldBounds.height != this.bounds.height) {

			org.eclipse.draw2d.geometry.Rectangle mBounds = getBounds();

			// Moves x by the change in width so the right edge stays put. Example: x 500, width
			// 200 shrinking to 150 gives x 550, and the right edge stays at 700.
			mBounds.x += oldBounds.width - mBounds.width;

			// Keeps the left edge at least two margins from the origin, even if the right edge
			// then shifts.
			mBounds.x = Math.max(mBounds.x, 2 * MARGIN);
		}
	}

	/**
	 * Resizes this figure to reflect the width of the child text with account for padding.
	 */
	private void resizeToText() {
		// The width becomes the measured text width plus PADDING; the height stays fixed.
		setSize(SwtUiUtils.measureTextWidth(label.getText(), label.getFont()) + PADDING, height);
		keepInsideParent();
	}

	/**
	 * Ensures that this figure never spills out of its parent's bounds.
	 */
	private void keepInsideParent() {
		IFigure parent = getParent();
		// The constructor calls this before the figure is added to any layer, so that first call
		// returns here without doing anything.
		if (parent == null) {
			return;
		}
		org.eclipse.draw2d.geometry.Rectangle bounds = getBounds();
		int pWidth = parent.getSize().width;
		int x = bounds.x;
		// Overshoot past the parent's width minus two margins. Example: parent 800, MARGIN 10, x
		// 650, width 200 gives diff 850 − 780 = 70, so x becomes 580.
		int diff = (x + getSize().width) - (pWidth - 2 * MARGIN);
		if (diff > 0) {
			bounds.x = x - diff;
		}
	}

	/**
	 * Sets the label's text and resizes itself to fit the text.
	 * 
	 * @param text
	 */
	private void setLabelText(String text) {
		label.setText(text);
		label.setForegroundColor(labelColor.getColor());
		resizeToText();
	}

	private void applyColors() {
		Color color = colorForMode();
		setBackgroundColor(color);
		setForegroundColor(color);
	}

	/**
	 * The text is cast-my-vote only for CAST_MY_VOTE; every other mode shows back-to-document. The
	 * colours still come from the three-way switch in colorForMode.
	 */
	public void setMode(VoteAction mode) {
		this.mode = mode;
		setLabelText((mode == VoteAction.CAST_MY_VOTE ? UiText.RESOLUTIONS_TEXT_ID_CAST_MY_VOTE
				: UiText.RESOLUTIONS_TEXT_ID_BACK_TO_DOCUMENT).getText());
		applyColors();
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isDragging() {
		return dragging;
	}

	/** True while the control is being moved by the presenter (see isDragging). */
	public boolean isPresenting() {
		return isDragging();
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public VoteAction getMode() {
		return mode;
	}

	public DocumentViewerData getPresenter() {
		return presenter;
	}


	/**
	 * Repaints so that the new alpha shows, because the value is only read in paintFigure.
	 */
	private void setAlpha(int alpha) {
		this.alpha = alpha;
		repaint();
	}

	@Override
	public void paintFigure(Graphics graphics) {
		// Sets the alpha on the Graphics before the superclass fills and outlines the rectangle.
		graphics.setAlpha(alpha);
		super.paintFigure(graphics);
	}
}
