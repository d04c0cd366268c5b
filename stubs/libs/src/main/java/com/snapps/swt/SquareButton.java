// Stand-in for the SquareButton widget (com.snapps.swt, not served by any registry), written from
// its callers and subclasses: a self-painted SWT button with a gradient fill, border, text, an
// optional image and background image, and one colour set (fill start, fill end, border, font) per
// state: default, hover, selected (focused), clicked and inactive (disabled).
package com.snapps.swt;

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
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class SquareButton extends Canvas {

	public static final int BG_IMAGE_CROP = 0;
	public static final int BG_IMAGE_CENTER = 1;

	public static final int IMAGE_LEFT = 0;
	public static final int IMAGE_RIGHT = 1;

	protected String text = "";
	protected Font font;
	protected Image image;
	protected Image backgroundImage;
	protected int backgroundImageStyle = BG_IMAGE_CROP;
	protected int imageStyle = IMAGE_LEFT;
	protected int imagePadding = 5;
	protected int innerMarginWidth = 8;
	protected int innerMarginHeight = 4;
	protected int borderWidth = 1;
	protected boolean roundedCorners = true;
	protected boolean selectionBorder = false;
	protected boolean isFocused = false;
	protected boolean hover = false;
	protected boolean clicked = false;

	protected Color backgroundColor, backgroundColor2, borderColor, fontColor;
	protected Color hoverColor, hoverColor2, hoverBorderColor, hoverFontColor;
	protected Color selectedColor, selectedColor2, selectedBorderColor, selectedFontColor;
	protected Color clickedColor, clickedColor2, clickedBorderColor, clickedFontColor;
	protected Color inactiveColor, inactiveColor2, inactiveBorderColor, inactiveFontColor;
	protected Color currentColor, currentColor2, currentBorderColor, currentFontColor;

	private final List<SelectionListener> selectionListeners = new ArrayList<>();

	public SquareButton(Composite parent, int style) {
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		Color white = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color gray = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		setDefaultColors(white, gray, gray, black);
		setHoverColors(white, gray, black, black);
		setSelectedColors(white, gray, black, black);
		setClickedColors(gray, white, black, black);
		setInactiveColors(white, white, gray, gray);
		font = getFont();
		addPaintListener(this::paintControl);
		addListener(SWT.MouseEnter, e -> { hover = true; updateState(); });
		addListener(SWT.MouseExit, e -> { hover = false; clicked = false; updateState(); });
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1) {
				clicked = true;
				updateState();
			}
		});
		addListener(SWT.MouseUp, e -> {
			if (e.button == 1 && clicked) {
				clicked = false;
				updateState();
				Rectangle area = getClientArea();
				if (area.contains(e.x, e.y)) {
					fireSelection(e);
				}
			}
		});
		addListener(SWT.FocusIn, e -> { isFocused = true; updateState(); });
		addListener(SWT.FocusOut, e -> { isFocused = false; updateState(); });
		addListener(SWT.KeyDown, e -> {
			if (e.character == SWT.CR || e.character == ' ' || e.keyCode == SWT.KEYPAD_CR) {
				fireSelection(e);
			}
		});
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				e.doit = true;
			}
		});
	}

	private void fireSelection(Event e) {
		if (!isEnabled()) {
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
		if (!isDisposed()) { // a listener may have closed the button's shell
			notifyListeners(SWT.Selection, event);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}


	/** Picks the colour set of the current state and repaints. */
	protected void updateState() {
		if (isDisposed()) {
			return;
		}
		if (!isEnabled()) {
			setCurrent(inactiveColor, inactiveColor2, inactiveBorderColor, inactiveFontColor);
		} else if (clicked) {
			setCurrent(clickedColor, clickedColor2, clickedBorderColor, clickedFontColor);
		} else if (hover) {
			setCurrent(hoverColor, hoverColor2, hoverBorderColor, hoverFontColor);
		} else if (isFocused) {
			setCurrent(selectedColor, selectedColor2, selectedBorderColor, selectedFontColor);
		} else {
			setCurrent(backgroundColor, backgroundColor2, borderColor, fontColor);
		}
		redraw();
	}

	private void setCurrent(Color c1, Color c2, Color border, Color fontC) {
		currentColor = c1;
		currentColor2 = c2;
		currentBorderColor = border;
		currentFontColor = fontC;
	}

	protected void paintControl(PaintEvent e) {
		if (currentColor == null) {
			setCurrent(backgroundColor, backgroundColor2, borderColor, fontColor);
		}
		GC gc = e.gc;
		gc.setAntialias(SWT.ON);
		Rectangle area = getClientArea();
		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(area);
		Rectangle rect = new Rectangle(0, 0, area.width - 1, area.height - 1);
		int arc = Math.max(8, rect.height / 10);
		gc.setForeground(currentColor);
		gc.setBackground(currentColor2);
		gc.fillGradientRectangle(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1, true);
		if (borderWidth > 0) {
			gc.setLineWidth(borderWidth);
			gc.setForeground(currentBorderColor);
			if (roundedCorners) {
				gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, arc, arc);
			} else {
				gc.drawRectangle(rect);
			}
		}
		if (isFocused && selectionBorder) {
			gc.setForeground(currentFontColor);
			gc.setLineStyle(SWT.LINE_DASH);
			gc.setLineWidth(1);
			gc.drawRectangle(rect.x + borderWidth + 1, rect.y + borderWidth + 1, rect.width - 2 * (borderWidth + 1),
					rect.height - 2 * (borderWidth + 1));
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		drawBackgroundImage(gc, rect);
		int x = drawImage(gc, innerMarginWidth, innerMarginHeight);
		Point textSize = textExtent(gc);
		int textX = image == null ? (area.width - textSize.x) / 2 : x;
		drawText(gc, textX, (area.height - textSize.y) / 2);
	}

	private Point textExtent(GC gc) {
		if (font != null) {
			gc.setFont(font);
		}
		return text == null || text.isEmpty() ? new Point(0, 0) : gc.textExtent(text);
	}

	/** Draws the background image inside rect, centred or cropped to it. */
	protected void drawBackgroundImage(GC gc, Rectangle rect) {
		if (backgroundImage == null || backgroundImage.isDisposed()) {
			return;
		}
		Rectangle img = backgroundImage.getBounds();
		if (backgroundImageStyle == BG_IMAGE_CENTER) {
			gc.drawImage(backgroundImage, rect.x + (rect.width - img.width) / 2, rect.y + (rect.height - img.height) / 2);
		} else {
			int w = Math.min(img.width, rect.width), h = Math.min(img.height, rect.height);
			gc.drawImage(backgroundImage, 0, 0, w, h, rect.x, rect.y, w, h);
		}
	}

	/** Draws the image at x, vertically centred; returns the x where the text may start. */
	protected int drawImage(GC gc, int x, int y) {
		if (image == null || image.isDisposed()) {
			return x;
		}
		Rectangle img = image.getBounds();
		gc.drawImage(image, x, (getClientArea().height - img.height) / 2);
		return x + img.width + imagePadding;
	}

	/** Draws the text with the current font colour. */
	protected void drawText(GC gc, int x, int y) {
		if (text == null || text.isEmpty()) {
			return;
		}
		if (font != null) {
			gc.setFont(font);
		}
		gc.setForeground(currentFontColor);
		gc.drawText(text, x, y, SWT.DRAW_TRANSPARENT);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point textSize;
		try {
			textSize = textExtent(gc);
		} finally {
			gc.dispose();
		}
		int width = textSize.x + 2 * innerMarginWidth + 2 * borderWidth;
		int height = textSize.y + 2 * innerMarginHeight + 2 * borderWidth;
		if (image != null && !image.isDisposed()) {
			Rectangle img = image.getBounds();
			width += img.width + (textSize.x > 0 ? imagePadding : 0);
			height = Math.max(height, img.height + 2 * innerMarginHeight + 2 * borderWidth);
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}


	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		redraw();
	}



	@Override
	public void setBackgroundImage(Image image) {
		this.backgroundImage = image;
		redraw();
	}

	public void setBackgroundImageStyle(int style) {
		this.backgroundImageStyle = style;
		redraw();
	}


	public void setInnerMarginWidth(int width) {
		this.innerMarginWidth = width;
	}

	public void setInnerMarginHeight(int height) {
		this.innerMarginHeight = height;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		redraw();
	}

	public void setRoundedCorners(boolean roundedCorners) {
		this.roundedCorners = roundedCorners;
		redraw();
	}

	public void setSelectionBorder(boolean selectionBorder) {
		this.selectionBorder = selectionBorder;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	public void setDefaultColors(Color bg1, Color bg2, Color border, Color fontC) {
		backgroundColor = bg1;
		backgroundColor2 = bg2;
		borderColor = border;
		fontColor = fontC;
		updateState();
	}

	public void setHoverColors(Color bg1, Color bg2, Color border, Color fontC) {
		hoverColor = bg1;
		hoverColor2 = bg2;
		hoverBorderColor = border;
		hoverFontColor = fontC;
		updateState();
	}

	public void setSelectedColors(Color bg1, Color bg2, Color border, Color fontC) {
		selectedColor = bg1;
		selectedColor2 = bg2;
		selectedBorderColor = border;
		selectedFontColor = fontC;
		updateState();
	}

	public void setClickedColors(Color bg1, Color bg2, Color border, Color fontC) {
		clickedColor = bg1;
		clickedColor2 = bg2;
		clickedBorderColor = border;
		clickedFontColor = fontC;
		updateState();
	}

	public void setInactiveColors(Color bg1, Color bg2, Color border, Color fontC) {
		inactiveColor = bg1;
		inactiveColor2 = bg2;
		inactiveBorderColor = border;
		inactiveFontColor = fontC;
		updateState();
	}
}
