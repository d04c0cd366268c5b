package com.tortaro.anywherepad.b.markup.highlight;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A text highlight (or strikethrough, underline) made of rectangles on one page.
 */
public abstract class AbstractHighlight extends Annotation implements PrivacyItem {

	private static final Pattern RECT = Pattern.compile("(-?[\\d.]+);(-?[\\d.]+);(-?[\\d.]+);(-?[\\d.]+)");

	protected List<HighlightRect> rects = new ArrayList<>();
	private ColorStyle colorStyle;
	private Color color;

	protected AbstractHighlight(ColorStyle colorStyle) {
		setColorStyle(colorStyle);
	}

	public static AbstractHighlight create(ColorStyle colorStyle) {
		return new HighlightAnnotation(colorStyle);
	}

	public ColorStyle getColorStyle() {
		return colorStyle;
	}

	public void setColorStyle(ColorStyle colorStyle) {
		this.colorStyle = colorStyle;
		this.color = colorStyle == null ? null : colorStyle.getColor();
	}

	public ColorStyle getOwner() {
		return colorStyle;
	}

	public void setOwner(ColorStyle colorStyle) {
		setColorStyle(colorStyle);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public HighlightStyle getStyle() {
		return HighlightStyle.fromAnnotation(colorStyle);
	}

	public HighlightStyle getLocator() {
		return getStyle();
	}

	@Override
	public List<HighlightRect> getAllItems() {
		return rects;
	}

	@Override
	public List<HighlightRect> getItems(boolean returnAll) {
		return RectUtils.sortRects(rects, returnAll);
	}

	@Override
	public void setParent(PrivacyItem item) {
		this.rects = new ArrayList<>(item.getAllItems());
	}

	@Override
	public void setBounds(Rectangle bounds) {
		rects.add(new HighlightRect(bounds));
	}

	public void setBounds(int x, int y, int w, int h) {
		setRect(x, y, w, h);
	}

	@Override
	public void addItem(HighlightRect rect) {
		rects.add(rect);
	}

	@Override
	public void setRect(int x, int y, int w, int h) {
		rects.add(new HighlightRect(x, y, w, h));
	}

	/** True when no rectangle has both a width and a height. */
	@Override
	public boolean isSelected() {
		for (HighlightRect rect : rects) {
			if (rect.getWidth() != 0 && rect.getHeight() != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Point getTopLeft() {
		return RectUtils.topLeftOf(rects);
	}

	@Override
	public Point getTopRight() {
		return RectUtils.topRightOf(rects, getStyle());
	}

	@Override
	public Point getBottomLeft() {
		return RectUtils.bottomLeftOf(rects);
	}

	@Override
	public Point getBottomRight() {
		return RectUtils.bottomRightOf(rects, getStyle());
	}

	public HighlightRect getBottomRectangle() {
		HighlightRect bottom = null;
		for (HighlightRect rect : rects) {
			if (bottom == null || rect.getY() > bottom.getY()) {
				bottom = rect;
			}
		}
		return bottom;
	}

	public int getTop() {
		HighlightRect top = RectUtils.findTopRect(rects);
		return top == null ? 0 : top.getY();
	}

	/** The vertical centre of the top rectangle. */
	public int getMidY() {
		HighlightRect top = RectUtils.findTopRect(rects);
		return top == null ? 0 : top.getY() + top.getHeight() / 2;
	}

	/** Reads the rectangles as written to HIGHLIGHT_RECTS ("x;y;w;h" each). */
	public void parseRects(String text) {
		rects = new ArrayList<>();
		if (text != null) {
			Matcher m = RECT.matcher(text);
			while (m.find()) {
				rects.add(new HighlightRect((int) Double.parseDouble(m.group(1)), (int) Double.parseDouble(m.group(2)),
						(int) Double.parseDouble(m.group(3)), (int) Double.parseDouble(m.group(4))));
			}
		}
	}

	public void setRects(String text) {
		parseRects(text);
	}

	@Override
	protected AnnotationType getAnnotationType() {
		return AnnotationType.HIGHLIGHT;
	}
}
