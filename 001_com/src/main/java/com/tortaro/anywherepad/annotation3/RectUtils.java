package com.tortaro.anywherepad.annotation3;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.network.async.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Geometry helpers for the rectangle lists of highlights.
 */
public final class RectUtils {

	private static final Comparator<HighlightRect> TOP_DOWN =
			Comparator.comparingInt(HighlightRect::getY).thenComparingInt(HighlightRect::getX);

	private RectUtils() {
	}

	/**
	 * Sorted top-down, left to right; unless expanded, only the first (top) rectangle is kept.
	 */
	public static List<HighlightRect> sortRects(List<HighlightRect> rects, boolean expanded) {
		List<HighlightRect> sorted = new ArrayList<>(rects);
		sorted.sort(TOP_DOWN);
		if (!expanded && sorted.size() > 1) {
			return new ArrayList<>(sorted.subList(0, 1));
		}
		return sorted;
	}

	public static HighlightRect findTopRect(List<HighlightRect> rects) {
		return rects == null || rects.isEmpty() ? null : rects.stream().min(TOP_DOWN).orElse(null);
	}

	private static HighlightRect findBottomRect(List<HighlightRect> rects) {
		return rects == null || rects.isEmpty() ? null : rects.stream().max(TOP_DOWN).orElse(null);
	}

	public static Point topLeftOf(List<HighlightRect> rects) {
		HighlightRect top = findTopRect(rects);
		return top == null ? null : new Point(top.getX(), top.getY());
	}

	public static Point topRightOf(List<HighlightRect> rects, HighlightStyle style) {
		HighlightRect top = findTopRect(rects);
		if (top == null) {
			return null;
		}
		HighlightRect drawn = topLeftOf(top, style);
		return new Point(drawn.getX() + drawn.getWidth(), drawn.getY());
	}

	public static Point bottomLeftOf(List<HighlightRect> rects) {
		HighlightRect bottom = findBottomRect(rects);
		return bottom == null ? null : new Point(bottom.getX(), bottom.getY() + bottom.getHeight());
	}

	public static Point bottomRightOf(List<HighlightRect> rects, HighlightStyle style) {
		HighlightRect bottom = findBottomRect(rects);
		if (bottom == null) {
			return null;
		}
		HighlightRect drawn = topLeftOf(bottom, style);
		return new Point(drawn.getX() + drawn.getWidth(), drawn.getY() + drawn.getHeight());
	}

	/**
	 * The part of a text rectangle that the style paints: all of it for a highlight, a thin line
	 * through its middle for strikethrough, a thin line along its bottom for underline.
	 */
	public static HighlightRect topLeftOf(HighlightRect rect, HighlightStyle style) {
		if (rect == null) {
			return null;
		}
		int line = HighlightStyle.LINE_HEIGHT;
		switch (style) {
			case STRIKETHROUGH:
				return new HighlightRect(rect.getX(), rect.getY() + (rect.getHeight() - line) / 2, rect.getWidth(), line);
			case UNDERLINE:
				return new HighlightRect(rect.getX(), rect.getY() + rect.getHeight() - line, rect.getWidth(), line);
			default:
				return rect;
		}
	}

	public static List<HighlightRect> scaleAll(List<HighlightRect> rects, HighlightStyle style) {
		List<HighlightRect> drawn = new ArrayList<>();
		for (HighlightRect rect : rects) {
			drawn.add(topLeftOf(rect, style));
		}
		return drawn;
	}

	/**
	 * Reads rectangles written as "{{x, y}, {w, h}}", optionally in double quotes.
	 */
	public static List<HighlightRect> parseRects(List<String> texts) {
		List<HighlightRect> rects = new ArrayList<>();
		if (texts != null) {
			for (String text : texts) {
				String[] v = text.replaceAll("[{}\" ]", "").split(",");
				rects.add(new HighlightRect((int) Double.parseDouble(v[0]), (int) Double.parseDouble(v[1]),
						(int) Double.parseDouble(v[2]), (int) Double.parseDouble(v[3])));
			}
		}
		return rects;
	}

	/** A rectangle as the path messages carry it (CommonUtils.formatRegion). */
	public static String formatRect(HighlightRect rect) {
		return CommonUtils.formatRegion(rect);
	}

	/** Every rectangle as formatRect gives it, in order (CommonUtils.toStringList). */
	public static ArrayList<String> formatRects(List<HighlightRect> rects) {
		return CommonUtils.toStringList(rects);
	}
}
