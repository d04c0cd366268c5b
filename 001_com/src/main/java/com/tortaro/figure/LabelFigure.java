/*
 * Draw2D figure that paints an optional leading icon, then text, then an optional trailing icon.
 * getPreferredSize drives layoutText, which truncates the text to the width left after the leading
 * icon and places the trailing icon. layoutText caches the results, and paintFigure draws from
 * that cache. Each setter that affects size clears the cache and revalidates, so the next size
 * query computes it again.
 */
package com.tortaro.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import com.tortaro.text.TextWrapper;

public class LabelFigure extends Figure {
    private Image icon;
    private Dimension iconSize = new Dimension(0, 0);

    private Image trailingIcon;
    private Dimension trailingIconSize = new Dimension(0, 0);
    /**
     * Placed by layoutText, relative to where the text starts after the leading icon's shift.
     */
    private Point trailingIconLocation = new Point(0, 0);

    private int gap;

    private String text = "";

    /**
     * Size of the full text, measured lazily; null until measured after each clearCache.
     */
    private Dimension textExtent;

    /**
     * Truncated text, used when the full text is wider than the space; null means the full text is
     * drawn.
     */
    private String wrappedText;
    private Dimension wrappedTextExtent;

    /**
     * Preferred size from the last layoutText run; null forces a new layout.
     */
    private Dimension cachedSize;

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);

        String t;
        Dimension te;
        Rectangle r = getBounds();

        graphics.translate(r.x, r.y);

        // Uses whichever text the last layout chose, together with its extent for vertical
        // centering.
        if (wrappedText == null) {
            t = text;
            te = textExtent;
        } else {
            t = wrappedText;
            te = wrappedTextExtent;
        }

        if (icon != null) {
            graphics.drawImage(icon, 0, 0);
            graphics.translate(iconSize.width, 0);
            // A shorter text is centred against the icon: with a 24-high icon and 16-high text it
            // moves down 4.
            if (iconSize.height > te.height) {
                graphics.translate(0, (iconSize.height - te.height) / 2);
            }
        }

        graphics.drawText(t, 0, 0);

        if (trailingIcon != null) {
            graphics.drawImage(trailingIcon, trailingIconLocation);
        }
    }

    public void setText(String value) {
        if (value == null) {
            value = "";
        }

        // An unchanged value returns early, so the cache and layout stay as they are.
        if (text.equals(value)) {
            return;
        }

        text = value;
        clearCache();
        revalidate();
        repaint();
    }

    @Override
    public void setFont(Font f) {
        // Cleared before the font changes, because every cached extent was measured with the old
        // font.
        clearCache();
        super.setFont(f);
    }

    public void setIcon(Image icon) {
        this.icon = icon;

        if (icon == null) {
            iconSize.setSize(new Dimension(0, 0));
        } else {
            // The SWT image bounds are converted to a Draw2D size; a null icon instead resets the
            // existing size to zero.
            iconSize = new Rectangle(icon.getBounds()).getSize();
        }

        // text may be wrapped with respect to icon size
        clearCache();

        revalidate();
        repaint();
    }

    public void setTrailingIcon(Image icon) {
        trailingIcon = icon;

        if (icon == null) {
            trailingIconSize.setSize(new Dimension(0, 0));
        } else {
            trailingIconSize = new Rectangle(icon.getBounds()).getSize();
        }

        // text may be wrapped with respect to trailing icon size
        clearCache();

        revalidate();
        repaint();
    }

    /** The gap beside the label's icon (setGap). */
    public void setIconGap(int value) {
        setGap(value);
    }

    public void setGap(int value) {
        gap = value;
        clearCache();
        revalidate();
        repaint();
    }

    private void clearCache() {
        textExtent = null;
        wrappedText = null;
        wrappedTextExtent = null;
        cachedSize = null;
    }

    /**
     * textWidth is the space for text alone, without the leading icon. A fitting text keeps its
     * own extent; a wider one is truncated and measured again. Either way, the height is raised to
     * the icon height and the icon width is added. The last line, the suffix, then decides where
     * the trailing icon goes.
     */
    private void layoutText(int textWidth) {
        String suffix;
        Dimension suffixExtent;

        if (textExtent == null) {
            textExtent = TextUtilities.INSTANCE.getTextExtents(text, getFont());
        }

        if (textExtent.width <= textWidth) {
            cachedSize = textExtent.getCopy();
            cachedSize.height = Math.max(cachedSize.height, iconSize.height);
            cachedSize.expand(iconSize.width, 0);

            wrappedText = null;
            wrappedTextExtent = null;

            // With no newline lastIndexOf returns -1, so the suffix is the whole text.
            suffix = text.substring(text.lastIndexOf('\n') + 1);
            suffixExtent = textExtent;
        } else {
            wrappedText = TextWrapper.truncateToWidth(text, getFont(), textWidth);
            wrappedTextExtent = TextUtilities.INSTANCE.getTextExtents(wrappedText, getFont());

            cachedSize = wrappedTextExtent.getCopy();
            cachedSize.height = Math.max(cachedSize.height, iconSize.height);
            cachedSize.expand(iconSize.width, 0);

            suffix = wrappedText.substring(wrappedText.lastIndexOf('\n') + 1);
            suffixExtent = wrappedTextExtent;
        }

        if (trailingIcon != null) {
            Dimension sz = TextUtilities.INSTANCE.getTextExtents(suffix, getFont());
            if (sz.width + trailingIconSize.width + gap > textWidth) {
                // place at next row
                cachedSize.expand(0, trailingIconSize.height);
                trailingIconLocation.x = 0;
                trailingIconLocation.y = suffixExtent.height;
            } else {
                // place at current row
                trailingIconLocation.x = gap + sz.width;
                // Puts the icon's top at the top of the last line, then centres it if the line is
                // taller.
                trailingIconLocation.y = suffixExtent.height - sz.height;

                if (sz.height > trailingIconSize.height) {
                    trailingIconLocation.y += (sz.height - trailingIconSize.height) / 2;
                }
            }
        }
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        // A fixed preferred size overrides the hints: the layout is done once for that width minus
        // the leading icon. It is kept until the cache is cleared.
        if (prefSize != null) {
            if (cachedSize == null) {
                // layout not computed yet for the fixed preferred width
                layoutText(Math.max(prefSize.width - iconSize.width, 1));
            }
            return cachedSize;
        }

        // An unconstrained or empty label gets a one-line size that is not stored in cachedSize.
        // The size adds the leading icon, the trailing icon and the gap to the text extent.
        if (wHint == -1 || text.isEmpty()) {
            if (cachedSize != null) {
                return cachedSize;
            }

            if (textExtent == null) {
                textExtent = TextUtilities.INSTANCE.getTextExtents(text, getFont());
            }

            Dimension size = textExtent.getCopy();

            // icon at left
            size.width += iconSize.width;
            size.height = Math.max(size.height, iconSize.height);

            // icon at right
            size.width += trailingIconSize.width + gap;
            size.height = Math.max(size.height, trailingIconSize.height);

            return size;
        }

        // Example: wHint 120 with a 20-wide icon lays out the text in 100; the floor of 1 keeps
        // the width positive when the icon is wider than the hint.
        layoutText(Math.max(wHint - iconSize.width, 1));
        return cachedSize;
    }
}
