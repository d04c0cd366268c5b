// Stand-in for the CustomButton widget (com.custom.button, not served by any registry), written
// from its callers (StyledButton and its users): a self-painted button with a gradient fill,
// border, label, optional image, a selection flag and one colour set (gradient start, gradient
// end, border, text) per state. The setters map to states as the callers' theme names show:
// setEnabledColors = normal, setDisabledColors = mouse over, setClickedColors = pressed,
// setHighlightColors = focused or selected, setSelectedColors = disabled.
package com.custom.button;

import com.custom.widgets.TextWidget;
import com.widget.button.ActionButton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CustomButton extends TextWidget implements ActionButton {

	protected static final int leftAlignment = SWT.LEFT;
	protected static final int centerAlignment = SWT.CENTER;

	private static final int NORMAL = 0, HOVER = 1, CLICKED = 2, FOCUSED = 3, DISABLED = 4;

	protected String text = "";
	protected Font font;
	protected Image image;
	protected int alignment = centerAlignment;
	protected int textMarginX = 8;
	protected int textMarginY = 4;
	protected int borderWidth = 1;
	protected int lastSize = 0;
	protected boolean rounded = true;
	protected boolean showFocus = false;
	protected boolean focused = false;
	protected boolean enabled = true;
	protected boolean selected = false;
	/** Whether a click also toggles the selection (a check/toggle button); off by default. */
	protected boolean checkable = false;
	protected boolean flat = false;
	protected boolean tabStop = true;
	/** Set while a non-tab-stop button passes focus on, so the next one that is also no tab stop keeps it. */
	private static boolean passingFocus;
	/** Gap between the image and the text. */
	protected int iconSpacing = 0;

	/** Colours of the state being shown, set by updateColors. */
	protected Color gradientStartColor, gradientEndColor, borderColor, textColor;
	/** Fill colour of the normal state, for outlines drawn around the fill. */
	protected Color outlineColor;
	/** Fill colours of the normal, mouse-over, pressed and disabled states. */
	protected Color normalColor, hoverColor, pressedColor, disabledColor;
	/** Fill and text colour of the normal state and fill of the highlight (focused) state, for applyColors. */
	protected Color normalBgColor, normalFgColor, highlightColor;
	/** Fill, inner border colour and font of the state being shown, set by updateStateColors. */
	protected Color fillColor, innerBorderColor;
	protected Font textFont;

	private final Color[][] stateColors = new Color[5][];
	private int state = NORMAL;
	private boolean hover;
	private boolean pressed;
	private boolean colorsDirty = true;
	private final List<SelectionListener> selectionListeners = new ArrayList<>();

	public CustomButton(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		font = getFont();
		Color white = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color gray = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		setEnabledColors(white, gray, gray, black);
		addListeners();
	}

	/**
	 * Registers the painting, disposal and input listeners; a subclass that handles the input
	 * itself overrides it (and then calls onPress / onEvent / onEventEnded as it needs).
	 */
	protected void addListeners() {
		addDisposeListener(this::onDispose);
		addPaintListener(this::paintButton);
		for (int type : new int[] { SWT.MouseEnter, SWT.MouseExit, SWT.MouseDown, SWT.MouseUp, SWT.FocusIn,
				SWT.FocusOut, SWT.KeyDown, SWT.Traverse }) {
			addListener(type, this::handleEvent);
		}
	}

	/** Nothing to free: the stand-in holds only system colours and the callers' own images. */
	protected void onDispose(DisposeEvent e) {
	}

	/** A left-button press: the pressed state is shown until the release. */
	protected void onPress(Event e) {
		if (enabled) {
			pressed = true;
			refreshState(e);
			// Ends the press on the next release, also for subclasses that handle MouseUp themselves.
			addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event up) {
					// A click whose handler closed the dialog leaves the button disposed here.
					if (isDisposed()) {
						return;
					}
					removeListener(SWT.MouseUp, this);
					if (pressed) {
						pressed = false;
						refreshState(up);
					}
				}
			});
		}
	}

	/** The button enters its selected (highlighted) state, e.g. an option that was chosen. */
	protected void onEvent(Event e) {
		selected = true;
		refreshState(e);
	}

	/** The button leaves its selected state again. */
	protected void onEventEnded(Event e) {
		selected = false;
		refreshState(e);
	}

	/** Handles the mouse, focus and key events that change the state or select the button. */
	protected void handleEvent(Event e) {
		switch (e.type) {
			case SWT.MouseEnter:
				hover = true;
				refreshState(e);
				break;
			case SWT.MouseExit:
				hover = false;
				pressed = false;
				refreshState(e);
				break;
			case SWT.MouseDown:
				if (e.button == 1) {
					onPress(e);
				}
				break;
			case SWT.MouseUp:
				if (e.button == 1 && pressed) {
					pressed = false;
					refreshState(e);
					if (getClientArea().contains(e.x, e.y)) {
						if (checkable) {
							setSelection(!selected);
						}
						fireSelection(e);
					}
				}
				break;
			case SWT.FocusIn:
				// Not a tab stop: focus that did not come with the mouse over the button moves on.
				if (!tabStop && !passingFocus && getDisplay().getCursorControl() != this) {
					passingFocus = true;
					try {
						traverse(SWT.TRAVERSE_TAB_NEXT);
					} finally {
						passingFocus = false;
					}
					return;
				}
				focused = true;
				refreshState(e);
				break;
			case SWT.FocusOut:
				focused = false;
				refreshState(e);
				break;
			case SWT.KeyDown:
				if (e.character == SWT.CR || e.character == ' ' || e.keyCode == SWT.KEYPAD_CR) {
					fireSelection(e);
				}
				break;
			case SWT.Traverse:
				e.doit = true;
				break;
			default:
				break;
		}
	}

	private void fireSelection(Event e) {
		if (!enabled) {
			return;
		}
		Event event = new Event();
		event.widget = this;
		event.display = getDisplay();
		event.time = e.time;
		event.stateMask = e.stateMask;
		event.type = SWT.Selection;
		for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
			listener.widgetSelected(new SelectionEvent(event));
		}
		// A selection listener may have closed the shell (and disposed this button).
		if (!isDisposed()) {
			notifyListeners(SWT.Selection, event);
		}
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * A click (the left button released over the enabled button, or Return or space on it, the keys
	 * that select it in handleEvent) is passed on after the button's own handling of the event, so a
	 * subclass's handleEvent ends before the listener may close the shell.
	 */
	public void addClickListener(SelectionListener listener) {
		addListener(SWT.MouseUp, e -> {
			if (e.button == 1 && enabled && getClientArea().contains(e.x, e.y)) {
				listener.widgetSelected(new SelectionEvent(e));
			}
		});
		addListener(SWT.KeyDown, e -> {
			if (enabled && (e.character == SWT.CR || e.character == ' ' || e.keyCode == SWT.KEYPAD_CR)) {
				listener.widgetSelected(new SelectionEvent(e));
			}
		});
	}


	/** Works out the state from enabled, pressed, hover, focus and selection and shows it. */
	private void refreshState(Event event) {
		if (isDisposed()) {
			return;
		}
		if (!enabled) {
			showDisabledState(event);
		} else if (pressed) {
			showClickedState(event);
		} else if (hover) {
			showHighlightedState(event);
		} else if (selected || focused) {
			showSelectedState(event);
		} else {
			showNormalState(event);
		}
		redraw();
	}

	protected void showNormalState(Event event) {
		state = NORMAL;
		colorsDirty = true;
	}

	protected void showHighlightedState(Event event) {
		state = HOVER;
		colorsDirty = true;
	}

	protected void showClickedState(Event event) {
		state = CLICKED;
		colorsDirty = true;
	}

	protected void showSelectedState(Event event) {
		state = FOCUSED;
		colorsDirty = true;
	}

	protected void showDisabledState(Event event) {
		state = DISABLED;
		colorsDirty = true;
	}

	/** Copies the colour set of the shown state (the normal set where none is given). */
	protected void updateColors() {
		if (!colorsDirty) {
			return;
		}
		Color[] set = stateColors[state] != null ? stateColors[state] : stateColors[NORMAL];
		gradientStartColor = set[0];
		gradientEndColor = flat ? set[0] : set[1];
		outlineColor = stateColors[NORMAL][0];
		borderColor = set[2];
		textColor = set[3];
		colorsDirty = false;
	}

	/** As updateColors, and sets the fill, inner border (gradient end) and font of the shown state. */
	protected void updateStateColors() {
		updateColors();
		fillColor = gradientStartColor;
		innerBorderColor = gradientEndColor;
		textFont = font;
	}

	public void setColorsDirty(boolean dirty) {
		colorsDirty = dirty;
	}

	private void setStateColors(int forState, Color start, Color end, Color border, Color textC) {
		stateColors[forState] = new Color[] { start, end, border, textC };
		switch (forState) {
			case NORMAL: normalColor = start; normalBgColor = start; normalFgColor = textC; break;
			case HOVER: hoverColor = start; break;
			case CLICKED: pressedColor = start; break;
			case FOCUSED: highlightColor = start; break;
			case DISABLED: disabledColor = start; break;
			default: break;
		}
		colorsDirty = true;
		if (!isDisposed()) {
			redraw();
		}
	}

	/** Sets the fill colour of the normal, mouse-over, pressed and disabled states (null keeps one). */
	public void applyEnabledColors(Color normal, Color hover, Color pressed, Color disabled) {
		setStateFill(NORMAL, normal);
		setStateFill(HOVER, hover);
		setStateFill(CLICKED, pressed);
		setStateFill(DISABLED, disabled);
	}

	/**
	 * Applies the normal state's fill and text colour and the highlight and disabled fills (null keeps
	 * one); a subclass re-applies its stored colours so after handling an event.
	 */
	protected void applyColors(Color normalBg, Color normalFg, Color highlight, Color disabled) {
		Color[] normal = stateColors[NORMAL];
		setStateColors(NORMAL, normalBg != null ? normalBg : normal[0], normal[1], normal[2], normalFg != null ? normalFg : normal[3]);
		setStateFill(FOCUSED, highlight);
		setStateFill(DISABLED, disabled);
	}

	private void setStateFill(int forState, Color fill) {
		if (fill != null) {
			Color[] set = stateColors[forState] != null ? stateColors[forState] : stateColors[NORMAL];
			setStateColors(forState, fill, set[1], set[2], set[3]);
		}
	}

	public void setEnabledColors(Color start, Color end, Color border, Color textC) {
		setStateColors(NORMAL, start, end, border, textC);
	}

	public void setDisabledColors(Color start, Color end, Color border, Color textC) {
		setStateColors(HOVER, start, end, border, textC);
	}

	public void setClickedColors(Color start, Color end, Color border, Color textC) {
		setStateColors(CLICKED, start, end, border, textC);
	}

	public void setHighlightColors(Color start, Color end, Color border, Color textC) {
		setStateColors(FOCUSED, start, end, border, textC);
	}

	public void setSelectedColors(Color start, Color end, Color border, Color textC) {
		setStateColors(DISABLED, start, end, border, textC);
	}

	protected void paintButton(PaintEvent e) {
		updateColors();
		GC gc = e.gc;
		gc.setAntialias(SWT.ON);
		Rectangle area = getClientArea();
		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(area);
		Rectangle rect = new Rectangle(1, 1, area.width - 2, area.height - 2);
		gc.setForeground(gradientStartColor);
		gc.setBackground(gradientEndColor);
		gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);
		if (borderWidth > 0) {
			gc.setLineWidth(borderWidth);
			gc.setForeground(borderColor);
			int arc = Math.max(5, area.height / 10);
			if (rounded) {
				gc.drawRoundRectangle(0, 0, area.width - 1, area.height - 1, arc, arc);
			} else {
				gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
			}
		}
		paintExtras(gc, rect);
		paintImage(gc, textMarginX, textMarginY);
		Point size = textExtent(gc);
		int x = alignment == leftAlignment ? textMarginX + imageWidth() : (area.width - size.x) / 2;
		paintText(gc, x, (area.height - size.y) / 2);
	}

	/** Hook for subclasses to draw over the fill. */
	protected void paintExtras(GC gc, Rectangle rect) {
	}

	protected void paintImage(GC gc, int x, int y) {
		if (image != null && !image.isDisposed()) {
			gc.drawImage(image, x, (getClientArea().height - image.getBounds().height) / 2);
		}
	}

	protected void paintText(GC gc, int x, int y) {
		if (text == null || text.isEmpty()) {
			return;
		}
		if (font != null) {
			gc.setFont(font);
		}
		gc.setForeground(textColor);
		gc.drawText(text, x, y, SWT.DRAW_TRANSPARENT);
	}

	private Point textExtent(GC gc) {
		if (font != null) {
			gc.setFont(font);
		}
		return text == null || text.isEmpty() ? new Point(0, 0) : gc.stringExtent(text);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point size;
		try {
			size = textExtent(gc);
		} finally {
			gc.dispose();
		}
		int width = size.x + 2 * textMarginX + 2 * borderWidth;
		int height = size.y + 2 * textMarginY + 2 * borderWidth;
		if (image != null && !image.isDisposed()) {
			Rectangle img = image.getBounds();
			width += img.width + iconSpacing;
			height = Math.max(height, img.height + 2 * textMarginY);
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	public void setLabelText(String text) {
		this.text = text == null ? "" : text;
		if (!isDisposed()) {
			redraw();
		}
	}

	@Override
	public void setDisplayText(String text) {
		setLabelText(text);
	}


	public void setImage(Image image) {
		this.image = image;
		if (!isDisposed()) {
			redraw();
		}
	}


	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		refreshState(null);
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/** In toggle mode a click flips the selection (as setCheckable). */
	public void setToggleMode(boolean toggleMode) {
		this.checkable = toggleMode;
	}

	public void setSelection(boolean selected) {
		this.selected = selected;
		refreshState(null);
	}


	public void setIconImage(Image image) {
		setImage(image);
	}

	/** Horizontal space between the border and the label. */
	public void setMarginWidth(int margin) {
		this.textMarginX = margin;
	}

	/** Vertical space between the border and the label. */
	public void setMarginHeight(int margin) {
		this.textMarginY = margin;
	}

	/** Extra offset of the image drawn beside a left-aligned label. */
	public void setPadding(int padding) {
		this.lastSize = padding;
	}

	/** A flat button is filled with one colour instead of a gradient. */
	public void setFlat(boolean flat) {
		this.flat = flat;
		colorsDirty = true;
		redraw();
	}

	/** Whether the Tab key stops at this button. */
	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}

	/** Whether the button takes the keyboard focus, as a Tab stop. */
	public void setFocusable(boolean focusable) {
		setTabStop(focusable);
	}

	public void setIconSpacing(int iconSpacing) {
		this.iconSpacing = iconSpacing;
		redraw();
	}

	private int imageWidth() {
		return image != null && !image.isDisposed() ? image.getBounds().width + iconSpacing : 0;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

}
