/*
 * Draws a rounded Draw2D figure with a centred label holding an icon and text, at the bottom right
 * of the main shell. Its size and margins come from theme settings. setLabel fits the text to a
 * maximum width, then resizeToText sets the width to the measured text plus padding and pulls the
 * figure back inside its parent. The background fill uses the figure's alpha, and the label keeps
 * a separate alpha.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.actionitem.figures.AlphaLabel;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.text.wrap.TextWrapper2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Rounded figure with an icon and a text label, placed at the bottom right of the
 * main shell.
 */
public class PresenterControl extends RoundedRectangle {
	
	/**
	 * SWT alpha runs from 0 to 255, so 255 draws fully opaque.
	 */
	protected static final int OPAQUE_ALPHA = 255;
	// Presenter control (appearance)
	private static final ColorResource backgroundColor = Theme.viewerPresenterFollowingBgColor;
	private static final ColorResource foregroundColor = Theme.viewerPresenterControlFgColor;
	
	/**
	 * Margin from the shell edge. It is applied once on the right and twice at the bottom.
	 */
	public static final int PADDING = Theme.presenterWindowMargin;
	private static final int TEXT_EXTRA_WIDTH = Theme.presenterControlPadding;
	private static final int ICON_TEXT_GAP = Theme.presenterControlIconTextGap;
	public static final ImageResource ARROW_ICON =
			new ImageResource("toolbar_presentingArrow_white.png");
	private static final IntegerSupplier HEIGHT_SETTING =
			() -> Theme.presenterControlHeight;
	private static final IntegerSupplier WIDTH_SETTING =
			LayoutDimension.PRESENTER_CONTROL_WIDTH;
	private static final IntegerSupplier MAX_WIDTH_SETTING =
			LayoutDimension.PRESENTER_CONTROL_MENU_MAX_WIDTH;
	private static final Dimension CORNER_SIZE = new Dimension(Theme.presenterControlCornerDimension, Theme.presenterControlCornerDimension);
	
	/**
	 * The suppliers are read on every call, so a changed theme value takes effect the next time
	 * the figure is sized or placed.
	 */
	private IntegerSupplier heightSetting = HEIGHT_SETTING;
	private IntegerSupplier widthSetting = WIDTH_SETTING;
	
	private AlphaLabel label;
	/**
	 * Only fillShape reads this, so it affects the background and not the label.
	 */
	private int alpha = OPAQUE_ALPHA;
	
	public PresenterControl() {
		init();
	}
	
	private void init() {
		setupShape();
		createLabel();
	}
	
	private void setupShape() {

		setSize(widthSetting.get(), heightSetting.get());
		setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
		// This runs after setSize, so the absolute location replaces any x shift made by the
		// overridden setSize.
		positionAtBottomRight();
		setLayoutManager(new BorderLayout());
		setCornerDimensions(CORNER_SIZE);
		setOutline(false);
		alpha = getDefaultAlpha();
	}

	/** Fills the shape smoothed and with the figure alpha; the label keeps its own alpha. */
	@Override
	protected void fillShape(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.setAlpha(alpha);
		super.fillShape(graphics);
	}
	
	public void positionAtBottomRight() {
		Rectangle shellBounds = SwtUtils.getMainShell().getBounds();
		// Example: shell 1280x800, width 200, height 40, PADDING 10 gives x = 1280 - 210 = 1070
		// and y = 800 - 60 = 740.
		int x = shellBounds.width - (widthSetting.get() + PADDING);
		int y = shellBounds.height - (heightSetting.get() + PADDING * 2);
		setLocation(new Point(x, y));
	}
	
	private void createLabel() {
		label = new AlphaLabel();
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setTextPlacement(PositionConstants.WEST);
		label.setTextAlignment(PositionConstants.CENTER);
		label.setIconTextGap(ICON_TEXT_GAP);
		label.setAlpha(OPAQUE_ALPHA);
		add(label, BorderLayout.CENTER);
	}
	
	public void resizeToText() {
		setSize(
				 SwtUiUtils.measureTextWidth(label.getText(), label.getFont()) + TEXT_EXTRA_WIDTH,
				heightSetting.get());
		keepInsideParent();
	}
	
	private void keepInsideParent() {
		IFigure parent = this.getParent();
		// A figure without a parent has nothing to be kept inside.
		if (parent == null) return;
		
		org.eclipse.draw2d.geometry.Rectangle controlBounds = this.getBounds();
		int parentWidth = parent.getSize().width;
		// Example: parent width 1000, PADDING 10, x 900, width 150 gives 900 + 150 - 980 = 70, so
		// x moves to 830.
		int excessRight = controlBounds.x + this.getSize().width - (parentWidth - PADDING * 2);
		
		if (excessRight > 0) {
			controlBounds.x = controlBounds.x - excessRight;
		}
	}
	
	public int getHeight() {
		return heightSetting.getValue();
	}
	
	public int getWidth() {
		return widthSetting.get();
	}
	
	protected void applyBackground(
			Color backgroundColor
	) {
		// A null colour falls back to the theme's presenter background.
		setBackgroundColor(
				backgroundColor == null ?
						PresenterControl.backgroundColor.getColor() :
						backgroundColor);
	}
	
	/**
	 * Sets the label text and icon; text wider than the maximum width is wrapped.
	 *
	 * @param text the label text
	 * @param icon the label icon
	 */
	public void setLabel(String text, Image icon) {
		// Wraps overlong text; applyLabel with wrap false truncates it instead.
		applyLabel(text, icon, true);
	}
	
	protected void applyLabel(String text, Image icon, boolean wrap) {
		label.setText(fitText(text, wrap));
		label.setIcon(icon);
		// The theme foreground is reapplied on every label change.
		label.setForegroundColor(foregroundColor.getColor());
		resizeToText();
	}
	
	@Override
	public void setSize(int w, int h) {
		// The copy holds the old size, because getBounds reflects the new size after
		// super.setSize.
		org.eclipse.draw2d.geometry.Rectangle oldBounds = this.getBounds().getCopy();
		super.setSize(w, h);
		
		// Keep the right edge in place when the size changes.
		org.eclipse.draw2d.geometry.Rectangle newBounds = this.getBounds();
		if (oldBounds.width == this.bounds.width && oldBounds.height == this.bounds.height) {
			return;
		}
		// Shifts x by the width change so the right edge stays put. For example, width 200 to 260
		// at x 1070 gives x 1010, and x never goes below twice PADDING.
		newBounds.x += oldBounds.width - newBounds.width;
		newBounds.x = Math.max(newBounds.x, PADDING * 2);
	}
	
	protected String fitText(String text, boolean wrap) {
		// Null or empty text gives an empty label.
		if (StringUtils.isEmpty(text)) {
			return "";
		}
		
		Font font = label.getFont();
		int textWidth = SwtUiUtils.measureTextWidth(text, font);
		int maxWidth = MAX_WIDTH_SETTING.get();
		
		if (textWidth <= maxWidth) {
			return text;
		}
		else {
			if (wrap) {
				// Text wider than the maximum width is wrapped to at most two lines, or cut on the
				// right when wrap is false.
				return TextWrapper2.createSWT(font, maxWidth).maxLines(2).build().wrap(text);
			}
			else {
				return SwtUiUtils.truncateText(text, font, maxWidth, TruncationMode.TRUNCATE_RIGHT);
			}
		}
	}
	
	protected int getDefaultAlpha() {
		return OPAQUE_ALPHA;
	}
	
	public Integer getAlpha() {
		return alpha;
	}

	public void setAlpha(Integer alpha) {
		setAlphas(alpha, alpha);
	}
	
	public void setAlpha(int alpha) {
		setAlphas(alpha, alpha);
	}
	
	public void setAlphas(Integer figureAlpha, Integer labelAlpha) {
		// A null alpha leaves the figure opaque.
		alpha = figureAlpha == null ? OPAQUE_ALPHA : figureAlpha;
		repaint();
		
		// Guards calls made before createLabel has run.
		if (label != null) {
			label.setAlpha(labelAlpha);
		}
	}
	
	protected void resetAlpha() {
		// The figure returns to the overridable default, and the label returns to fully opaque.
		setAlphas(getDefaultAlpha(), OPAQUE_ALPHA);
	}
}
