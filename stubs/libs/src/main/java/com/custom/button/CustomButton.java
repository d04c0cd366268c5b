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

	/** Colours of the state being shown, set by updateColors. */
	protected Color gradientStartColor, gradientEndColor, borderColor, textColor;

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
		addPaintListener(this::paintButton);
		addListener(SWT.MouseEnter, e -> { hover = true; refreshState(e); });
		addListener(SWT.MouseExit, e -> { hover = false; pressed = false; refreshState(e); });
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1 && enabled) {
				pressed = true;
				refreshState(e);
			}
		});
		addListener(SWT.MouseUp, e -> {
			if (e.button == 1 && pressed) {
				pressed = false;
				refreshState(e);
				if (getClientArea().contains(e.x, e.y)) {
					fireSelection(e);
				}
			}
		});
		addListener(SWT.FocusIn, e -> { focused = true; refreshState(e); });
		addListener(SWT.FocusOut, e -> { focused = false; refreshState(e); });
		addListener(SWT.KeyDown, e -> {
			if (e.character == SWT.CR || e.character == ' ' || e.keyCode == SWT.KEYPAD_CR) {
				fireSelection(e);
			}
		});
		addListener(SWT.Traverse, e -> e.doit = true);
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
		notifyListeners(SWT.Selection, event);
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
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
		gradientEndColor = set[1];
		borderColor = set[2];
		textColor = set[3];
		colorsDirty = false;
	}

	public void setColorsDirty(boolean dirty) {
		colorsDirty = dirty;
	}

	private void setStateColors(int forState, Color start, Color end, Color border, Color textC) {
		stateColors[forState] = new Color[] { start, end, border, textC };
		colorsDirty = true;
		if (!isDisposed()) {
			redraw();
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
		int x = alignment == leftAlignment ? textMarginX : (area.width - size.x) / 2;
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
			width += img.width;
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

	public String getText() {
		return text;
	}

	public void setImage(Image image) {
		this.image = image;
		if (!isDisposed()) {
			redraw();
		}
	}

	public Image getImage() {
		return image;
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

	public void setSelection(boolean selected) {
		this.selected = selected;
		refreshState(null);
	}

	public boolean getSelection() {
		return selected;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}

	public void setShowFocus(boolean showFocus) {
		this.showFocus = showFocus;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setTextMargins(int x, int y) {
		this.textMarginX = x;
		this.textMarginY = y;
	}
}
