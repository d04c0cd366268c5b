package com.tortaro.anywherepad.ui.annotation.markers;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import com.tortaro.ui.theme.CursorFactory;

/**
 * List of supported marker colors.
 */
@SuppressWarnings("all")
public enum MarkerColor implements ColorStyle
{
    /** An in-document color. */
    RED(HighlightColor.RED),
    /** An in-document color. */
    YELLOW(HighlightColor.YELLOW, CursorFactory.createColor(new RGB(255, 204, 0)), HighlightColor.YELLOW.getIndex()),
    /** An in-document color. */
    GREEN(HighlightColor.GREEN, CursorFactory.createColor(new RGB(0, 153, 0)), HighlightColor.GREEN.getIndex()),
    /** An in-document color. */
    BLUE(HighlightColor.BLUE),
    /** An in-document color. */
    BLACK(HighlightColor.BLACK);

    /** The system default color to use. */
    public static final MarkerColor DEFAULT = RED;

    /**
     * Supplies only the name. YELLOW and GREEN replace its drawable color with their own RGB but
     * keep its index.
     */
    private final HighlightColor palette;

    private final Color color;

    private final int code;

    /**
     * Constructs a new marker color using the color and code of the given <code>palette</code> entry.
     * @param palette
     *            - a color from {@link HighlightColor}'s palette.
     */
    MarkerColor(HighlightColor palette)
    {
        // RED, BLUE and BLACK take both color and index straight from the palette.
        this(palette, palette.getColor(), palette.getIndex());
    }

    /**
     * Creates a new marker color referencing the given <code>palette</code>'s name.
     * @param palette
     *            - a color from {@link HighlightColor}'s palette.
     * @param colorInPage
     *            - the drawable version of this color.
     * @param code
     *            - a code identifying this color.
     */
    MarkerColor(HighlightColor palette, Color colorInPage, int code)
    {
        this.palette = palette;
        this.color = colorInPage;
        this.code = code;
    }

    @Override
    public String getName()
    {
        return palette.getName();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Note: this function returns a drawable version of this color. Clients should use {@link #getName()} if they also require a non-drawable
     * color identifier.
     */
    @Override
    public Color getColor()
    {
        // For YELLOW and GREEN this differs from the palette entry's color with the same name.
        return color;
    }

    @Override
    public int getIndex()
    {
        return code;
    }

    /**
     * Finds the marker color matching the given <code>color</code>.
     * @param color
     *            - a color.
     * @return the <code>MarkerColor</code> whose drawable color has the same {@link RGB record} as <code>color</code>.
     * If no mapping matches the given <code>color</code>, this method defers to {@link MarkerColor#DEFAULT}.
     */
    public static MarkerColor fromColor(Color color)
    {
        // A null color throws NullPointerException here.
        RGB target = color.getRGB();

        // Matches by RGB in declaration order and the first match wins. Anything unmatched maps to
        // DEFAULT, which is RED.
        for (MarkerColor candidate : values())
        {
            if (candidate.getColor().getRGB().equals(target))
            {
                return candidate;
            }
        }
        return MarkerColor.DEFAULT;
    }

    /**
     * Identifies the drawable version of the marker color that matches <code>color</code>.
     * @param color
     *            - a color.
     * @return the drawable color of the marker color matching <code>color</code>; see
     * {@link #fromColor(Color)} for more information about this mapping.
     */
    public static Color getColorFor(Color color)
    {
        // An unmatched color yields RED's drawable color, not the argument.
        return MarkerColor.fromColor(color).getColor();
    }
}
