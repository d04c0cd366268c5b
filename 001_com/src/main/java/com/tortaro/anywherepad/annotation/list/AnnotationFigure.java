/*
 * Draws one row of an annotation list: an icon, the annotation message as a title, an optional
 * detail line below it, and a right-aligned page label. The constructor derives the texts and
 * wraps the title and detail to a width. paintFigure wraps them again whenever the laid-out bounds
 * width differs from the width used last. Text sizes are measured lazily and cached in fields that
 * the update methods clear, so measurements match the current wrapped strings. Selection, set
 * through activate and deactivate, switches between default and hover colors and repaints.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AnnotationFigure extends Figure implements Activatable {
    private static final ColorResource foregroundColor = Theme.toolbarDropdownDefaultFgColor;
    private static final ColorResource secondaryColor = Theme.toolbarDropdownSubtitleDefaultColor;
    private static final ColorResource selectedForegroundColor = Theme.toolbarDropdownHoverFgColor;
    private static final ColorResource selectedSecondaryColor = Theme.toolbarDropdownSubtitleHoverColor;
    private static final int MARGIN_BUFFER = Messages.getIntValue("notes_list_menu_item.margin_buffer");
    private static final int ICON_BUFFER = Messages.getIntValue("notes_list_menu_item.cmp_icon_buffer");
    private static final int iconMarginHeight = Messages.getIntValue("notes_list_menu_item.icon_margin_height");

    private static final Font font = SwtUiUtils.getScaledFont(Theme.fontSizeContent);

    /**
     * Maximum number of lines the title wrapper is built with; the detail wrapper is built with
     * one line.
     */
    private static final int LINE_LIMIT = 3;

    private Dimension textSize;
    private String text;
    private final String title;
    private final boolean hasDetail;
    private Dimension detailSize;
    private String detail;
    private final String fullDetail;
    private Dimension pageLabelSize;
    private final int pageNo;
    private final String pageLabel;
    private final Image icon;
    private boolean selected;

    /**
     * Width used for wrapping: it starts at the dropdown width, loses the scrollbar width in the
     * constructor, and is replaced by the actual bounds width when painting.
     */
    private int figureWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension();

    AnnotationFigure(Annotation annotation, DocumentViewerData dvd, boolean displayAuthorNameIfNonActionItem) {
        // The local flag marks action items only. The field below is also set when the author name
        // should be shown, while fullDetail picks assignees for action items and reversed author
        // names otherwise.
        boolean hasDetail = annotation.getType().isActionItem();
        this.title = SwtUiUtils.replaceWhitespaceSpacer(annotation.getMessage());
        this.hasDetail = displayAuthorNameIfNonActionItem || hasDetail;
        this.fullDetail = hasDetail ? annotation.getAssigneesText() : annotation.getAuthorNamesReversed();

        // A negative page number leaves out the page label when painting.
        pageNo = dvd.locatePage(dvd.getPageNumber(annotation.getDoc(), annotation.getDocPageNo(), true));
        pageLabel = UiText.NOTES_LIST_PAGE_NO.format(pageNo);
        // icon and pageLabel must be set before updateTitle runs, because the title width
        // subtracts the icon width and the measured page label width.
        icon = iconFor(annotation);

        this.figureWidth -= LayoutDimension.SCROLLBAR_WIDTH.getDimension();
        updateTitle();
        updateDetail();
    }

    // Short titles are shown as they are; longer ones are wrapped to the available width.
    private void updateTitle() {
        this.text = (this.title.length() < 20) ? title
            : TextWrapper2.createSWT(SwtUiUtils.getDefaultFont(), getTitleWidth()).maxLines(LINE_LIMIT).build()
                .wrap(title);
        // Clearing textSize makes getTextSize measure the new string again.
        this.textSize = null;
    }

    private void updateDetail() {
        // The detail is wrapped to a single line in the smaller content font; as with the title,
        // strings under 20 characters are not wrapped.
        this.detail = (fullDetail.length() < 20) ? fullDetail
            : TextWrapper2.createSWT(font, getDetailWidth()).maxLines(1).build().wrap(fullDetail);
        this.detailSize = null;
    }

    private Image iconFor(Annotation ann) {
        AnnotationType type = ann.getType();
        if (type == null)
            return null;
        return type.getIcon(ann.isPrivate());
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        Rectangle r = getBounds();
        int x = r.x;
        int y = r.y;
        // A changed bounds width invalidates both wraps; the detail is only wrapped again when it
        // is drawn at all.
        if (r.width != this.figureWidth) {
            this.figureWidth = r.width;
            updateTitle();
            if (hasDetail) {
                updateDetail();
            }
        }

        graphics.drawImage(icon, x + ICON_BUFFER, y + iconMarginHeight);

        graphics.setForegroundColor(getTextColor());
        graphics.setFont(SwtUiUtils.getDefaultFont());
        // The title starts after the icon, with ICON_BUFFER on each side of the icon.
        graphics.drawText(text, x + icon.getBounds().width + 2 * ICON_BUFFER, y + iconMarginHeight);

        graphics.setForegroundColor(getSecondaryColor());
        graphics.setFont(font);
        if (pageNo >= 0) {
            // Right-aligned, so the label ends MARGIN_BUFFER pixels before the right edge.
            graphics.drawText(pageLabel, x + r.width - getPageLabelSize().width - MARGIN_BUFFER, y + iconMarginHeight);
        }

        if (hasDetail) {
            // The detail sits directly below the title, offset by the measured title height, which
            // covers every wrapped title line.
            graphics.drawText(detail, x + icon.getBounds().width + 2 * ICON_BUFFER,
                    y + iconMarginHeight + getTextSize().height);
        }
    }

    private Dimension getTextSize() {
        if (textSize == null) {
            textSize = measureText(SwtUiUtils.getDefaultFont(), text);
        }
        return textSize;
    }

    private Color getTextColor() {
        return (selected ? selectedForegroundColor : foregroundColor).getColor();
    }

    private Color getSecondaryColor() {
        return (selected ? selectedSecondaryColor : secondaryColor).getColor();
    }

    private Dimension getPageLabelSize() {
        if (pageLabelSize == null) {
            pageLabelSize = measureText(font, pageLabel);
        }
        return pageLabelSize;
    }

    private Dimension getDetailSize() {
        if (detailSize == null) {
            if (hasDetail) {
                detailSize = measureText(font, detail);
            }
            else {
                // Without a detail this row adds no height, so the preferred height counts only
                // the title.
                detailSize = new Dimension(0, 0);
            }
        }
        return detailSize;
    }

    private int getDetailWidth() {
        // The detail is drawn below the title row, so unlike getTitleWidth it reserves no room for
        // the page label.
        return figureWidth - (ICON_BUFFER * 2) - icon.getBounds().width - MARGIN_BUFFER;
    }

    private int getTitleWidth() {
        // For example, with a figure width of 300, a 40-pixel page label, ICON_BUFFER 5, a
        // 16-pixel icon and MARGIN_BUFFER 10, the title gets 300 - 40 - 10 - 16 - 10 = 224 pixels.
        return figureWidth - getPageLabelSize().width - (ICON_BUFFER * 2) - icon.getBounds().width - MARGIN_BUFFER;
    }

    private void setSelected(boolean b) {
        this.selected = b;
        // Repainting lets getTextColor and getSecondaryColor pick up the new state.
        repaint();
    }

    private Dimension measureText(Font font, String text) {
        SwtTextMeasurer measurer = new SwtTextMeasurer(font);
        try {
            return new Dimension(measurer.measure(text), measurer.measureHeight(text));
        }
        finally {
            // Closed in finally, so the measurer is released even when measuring throws.
            measurer.close();
        }
    }

    @Override
    public void activate() {
        setSelected(true);
    }

    @Override
    public void deactivate() {
        setSelected(false);
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension superSize = super.getPreferredSize(wHint, hHint);
        // Height stacks title and detail but is at least the icon height; a title of 34 plus a
        // detail of 15 gives 49, and with iconMarginHeight 4 the row asks for 4 + 49 + 5 = 58.
        int height = getTextSize().height + getDetailSize().height;

        height = icon != null ? Math.max(height, icon.getBounds().height) : height;
        // Matches the scrollbar reduction applied to figureWidth in the constructor.
        superSize.width -= LayoutDimension.SCROLLBAR_WIDTH.getDimension();
        superSize.height = iconMarginHeight + height + 5;

        return superSize;
    }
}
