/*
 * Abstract toggle button for one decision option. A selected flag drives its font, border width
 * and state colors, and calls the base hover and press handlers. paintButton draws a rounded or
 * square bordered box, then hands the inner area to the subclass's paintContent, which can use
 * drawTextLines. applyColors builds the color sets around the subclass accent from getAccentColor
 * and runs again on refresh. A single primary-button click released inside the client area while
 * enabled calls the subclass onClick.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.FlatStyledButton;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Button that can be selected or unselected.
 * An unselected button has the default font and the unselected border width.
 * A selected button has the selected font and the selected border width.
 */
public abstract class AbstractDecisionButton extends FlatStyledButton {

	public static final ColorResource DEFAULT_STYLE = new ColorResource("resolution_decision_button_default");
	public static final ColorResource BACKGROUND_STYLE = new ColorResource("resolution_decision_button_background");

	/**
	 * Both border widths are read once, when the class loads, so later layout changes do not
	 * affect existing buttons.
	 */
	private static final int SELECTED_BORDER_WIDTH = LayoutDimension.RESOLUTION_BUTTON_BORDER_SELECTED.getValue();
	private static final int UNSELECTED_BORDER_WIDTH = LayoutDimension.RESOLUTION_BUTTON_BORDER_UNSELECTED.getValue();

	
	/**
	 * Starts false, so the updateBorderWidth call in configureButton applies the unselected width.
	 */
	private boolean selected=false;
	private Font selectedFont;
	private Font defaultFont;
	
	public AbstractDecisionButton(final Composite parent, final int style) {
		super(parent, style);
		// Runs from this constructor, so a subclass override executes before that subclass's own
		// fields are assigned.
		initialize();
	}

	protected void initialize(){
		configureButton();
		applyColors();
	}
	
	protected void configureButton(){
		setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
		updateBorderWidth();
		setToggleMode(true);
	}
	
	/** Sets the font to be used when the option is selected.
	 */
	public void setSelectedFont(Font font) {				
		// Only stored here; it takes effect on the next setSelected through applyFont.
		this.selectedFont=font;
	}
	
	@Override
	protected void addListeners() {		
		addDisposeListener(this::onDispose);
		addPaintListener(this::paintButton);
		addListener(SWT.MouseUp, e -> {
			// The release must be a single primary-button click landing inside the client area.
			// Pressing and then dragging off the button therefore does not trigger onClick.
			if (e.button == 1 && e.count == 1 && enabled && getClientArea().contains(e.x, e.y)) {
				onClick();
			}
		});
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1) {
				onPress(e);
			}
		});
	}

	protected abstract void onClick();

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selects/unselects option and updates its font and border. No further action occurs.
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		// The flag is set first because the notify, font and border steps all read isSelected.
		this.selected = selected;
		notifySelectionChanged();
		applyFont();
		updateBorderWidth();
	}

	private void notifySelectionChanged() {
		if (isSelected()) {
			// A selected button goes through the same handler as a hover or press, with a null
			// event, so its highlight state is kept. Unselecting ends that state.
			onEvent(null);
		} else {
			onEventEnded(null);
		}
	}
	
	private void applyFont() {
		if (isSelected()) {
			// Calls super directly so the selected font is not stored as the default font by the
			// override below.
			super.setFont(selectedFont);
		} else {
			super.setFont(defaultFont);
		}
	}

	private void updateBorderWidth() {
		setBorderWidth(isSelected() ? AbstractDecisionButton.SELECTED_BORDER_WIDTH
				                 : AbstractDecisionButton.UNSELECTED_BORDER_WIDTH);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// Remembers the font set from outside so applyFont can restore it when the button is
		// unselected.
		defaultFont=font;
	}
	
	@Override
	protected void onEvent(Event event) { 
		super.onEvent(event);
		// After the base handling, the enabled color set is applied again from the current normal,
		// hover, pressed and disabled fields.
		applyEnabledColors(normalColor, hoverColor, pressedColor, disabledColor);
	}
	
	@Override
	protected void paintButton(PaintEvent event) {
		// Recomputes the state colors first, so borderColor and fillColor match the current
		// selection and hover state.
		updateStateColors();

		final GC gc = event.gc;
		gc.setAntialias(SWT.ON);
		gc.setAdvanced(true);

		// Takes half the border width off each dimension, so a 3-pixel border removes 1 pixel. The
		// width is also capped at the client area.
		final Point size = new Point(getBounds().width - borderWidth / 2, getBounds().height - borderWidth / 2);
		if (size.x > getClientArea().width) {
			size.x = getClientArea().width;
		}
		Rectangle rect = new Rectangle(0, 0, size.x, size.y);

		gc.setBackground(getParent().getBackground());
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setLineWidth(borderWidth);
		gc.setForeground(borderColor);
		gc.setBackground(fillColor);
		if (rounded) {
			int diameter, rx, ry;
			// The corner diameter is one tenth of the height, but never below 8. A height of 120
			// gives 12, and a height of 50 gives 8.
			diameter = Math.max(8, size.y / 10);
			rx = diameter;
			ry = diameter;
			paintBorder(gc, rect, (x, y, w, h) -> gc.drawRoundRectangle(x, y, w, h, rx, ry),
								  (x, y, w, h) -> gc.fillRoundRectangle(x, y, w, h, rx, ry));
		} else {
			paintBorder(gc, rect, gc::drawRectangle, gc::fillRectangle);
		}
		paintContent(gc, rect);
	}

	protected abstract void paintContent(GC gc, Rectangle rect);

	/**
	 * The first line's height is used for every line. The block is centered vertically and each
	 * line horizontally. With a rect height of 100, a line height of 20 and two lines, drawing
	 * starts at y = 30.
	 */
	protected void drawTextLines(GC gc, Rectangle rect, final List<String> strings) {
		if (strings.isEmpty()) {
			return;
		}
		gc.setFont(textFont);
		gc.setForeground(textColor);
		final int h = gc.stringExtent(strings.get(0)).y;
		int y = (rect.height - h * strings.size()) / 2;
		for (String s : strings) {
			int w = gc.textExtent(s).x;
			gc.drawText(s, (rect.width - w) / 2, y, SWT.DRAW_TRANSPARENT);
			y += h;
		}
	}

	private void paintBorder(GC gc, Rectangle rect, RectanglePainter strokePainter, RectanglePainter fillPainter) {
		gc.setForeground(borderColor);
		// Draws the outer stroke first and the fill over it, then an inner stroke in
		// innerBorderColor when a border is present.
		strokePainter.paintRectangle(rect);
		fillPainter.paintRectangle(rect);
		if (borderWidth > 0) {
			gc.setForeground(innerBorderColor);
			final var low = borderWidth / 2; // truncates, so low is 1 when borderWidth is 2 or 3
			// high is borderWidth / 2 rounded up. A width of 2 gives low 1 and high 1. A width of
			// 3 gives low 1 and high 2, so the inner rectangle is inset by low and shrunk by high.
			final var high = (borderWidth - 1) / 2 + 1;
			strokePainter.paintRectangle(rect.x + low, rect.y + low, rect.width - high, rect.height - high);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Applies the decision color sets again after the base refresh.
		applyColors();
	}

	protected void applyColors() {
		// The accent may be null, since a subclass may return null.
		final ColorResource accent = getAccentColor();
		applyEnabledColors(
				BACKGROUND_STYLE,
				DEFAULT_STYLE,
				DEFAULT_STYLE,
				Theme.modalFgColor);
		// The enabled and disabled sets use only the neutral styles, plus the modal foreground
		// color. The accent appears only in the highlight and clicked sets.
		applyDisabledColors(
				DEFAULT_STYLE,
				DEFAULT_STYLE,
				DEFAULT_STYLE,
				DEFAULT_STYLE);
		applyHighlightColors(
				DEFAULT_STYLE,
				DEFAULT_STYLE,
				accent,
				accent);
		applyClickedColors(
				BACKGROUND_STYLE,
				BACKGROUND_STYLE,
				accent,
				accent);
	}

	/**
	 * Supplies the color used when the button is highlighted or clicked.
	 */
	protected abstract ColorResource getAccentColor();

}
