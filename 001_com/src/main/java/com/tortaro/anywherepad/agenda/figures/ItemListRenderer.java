/*
 * Lays out and paints a vertical list of sync entries for an AgendaFigure. Each row is a sign icon
 * followed by the entry's key, wrapped to fit the width. getItems builds the measured rows lazily
 * from sourceItems and width and caches them in items. setSourceItems, setIcon and a real width
 * change clear that cache, so the next paint or getPreferredSize measures again. The drawn icon
 * follows the owner's highlight state; the icon field only shifts the text offset and narrows the
 * wrap width.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

class ItemListRenderer
{

    /**
     * A method reference, so the body font is fetched at each use rather than held by the
     * renderer.
     */
    private static final FontSupplier fontSupplier = SwtUiUtils::getBodyFont;

    private static final ImageResource signIcon = new ImageResource("toolbar_option_iconDigSignature.png");
    private static final ImageResource invalidSignIcon = new ImageResource("toolbar_option_invDigSignature.png");
    private Image icon;

    private int width;

    private List<MeasuredItem> items;
    private List<SyncEntry> sourceItems;

    private final AgendaFigure owner;

    ItemListRenderer(AgendaFigure owner)
    {
        this.owner = owner;
    }

    void paint(Graphics graphics, int x, int y)
    {
        if (getItems() == null) {
            return;
        }

        graphics.setForegroundColor(owner.getForegroundColor());

        // The current sign icon's bounds set each row's height and the text's vertical offset.
        Rectangle iconRect = getCurrentIcon().getBounds();
        int ty = y;

        for (MeasuredItem item : getItems()) {
            int tx = x;
            graphics.setFont(fontSupplier.get());

            // vertically center the text on the icon when the icon is taller
            int textHeight = item.getSize().height;
            int textY = ty;
            if(iconRect.height >= textHeight) {
                // Example: a 24 px icon and 14 px text move the text down by 12 - 7 = 5. Text
                // taller than the icon starts at the row top.
                textY += (iconRect.height/2) - (textHeight/2);
            }
            graphics.drawImage(getCurrentIcon(), tx, ty);
            // Text starts 5 px after the icon field's width when it is set, otherwise after the
            // drawn sign icon's width.
            tx += icon == null ? iconRect.width + 5 : icon.getBounds().width + 5;

            graphics.drawText(item.getText(), tx, textY);
            // Each row advances by the taller of icon and text plus 5 px, the same step
            // getPreferredSize adds up, so the painted list and the reported size agree.
            ty += Math.max(iconRect.height, textHeight) + 5;
        }
    }

    Dimension getPreferredSize()
    {
        if (getItems() == null) {
            return new Dimension(0, 0);
        }

        int maxWidth = 0;
        int totalHeight = 0;
        int signHeight = getCurrentIcon().getBounds().height;
        for (MeasuredItem item : getItems()) {
            // Preferred width is the widest wrapped text alone; the icon width and gap are not
            // added.
            maxWidth = Math.max(item.getSize().width, maxWidth);
            int textHeight = item.getSize().height;
            totalHeight +=
                (Math.max(textHeight, signHeight) + 5);
        }
        return new Dimension(maxWidth, totalHeight);
    }

    private Image getCurrentIcon()
    {
        return owner.isHighlighted() ? invalidSignIcon.getImage() : signIcon.getImage();
    }

    void setIcon(Image icon)
    {
        this.icon = icon;
        invalidate();
    }

    void setSourceItems(List<SyncEntry> items)
    {
        this.sourceItems = items;
        invalidate();
    }

    private List<MeasuredItem> getItems()
    {
        measureItems();
        return items;
    }

    private void measureItems()
    {
        // The cached list is reused until invalidate clears it. A null sourceItems leaves items
        // null, so paint draws nothing and the size is 0 by 0.
        if (this.items != null) {
            return;
        }
        if (sourceItems == null) {
            return;
        }
        items = new ArrayList<>(sourceItems.size());
        TextWrapper2 textWrapper = TextWrapper2.createSWT(
            fontSupplier.get(), getTextWidth()).build();

        SwtTextMeasurer textMeasurer = new SwtTextMeasurer(fontSupplier.get());
        try {
            for (SyncEntry entry : sourceItems) {
                String wrapped = textWrapper.wrap(entry.getKey());
                items.add(new MeasuredItem(wrapped,
                    new Dimension(textMeasurer.measure(wrapped), textMeasurer.measureHeight(wrapped))));
            }
        } finally {
            textMeasurer.close();
        }
    }

    private void invalidate()
    {
        this.items = null;
    }

    void setWidth(int width)
    {
        // An unchanged width keeps the cached rows, so wrapping is redone only on a real change.
        if (this.width == width) {
            return;
        } else {
            this.width = width;
            invalidate();
        }
    }

    private int getTextWidth()
    {
        // account for the icon
        if (this.icon != null) {
            // Example: width 200 and a 24px icon with its 5px gap leave 171 for wrapping.
            return this.width - icon.getBounds().width - 5;
        }
        // With no icon set, the width of the sign icon chosen by the current highlight state is
        // subtracted instead.
        return this.width - getCurrentIcon().getBounds().width - 5;
    }
}
