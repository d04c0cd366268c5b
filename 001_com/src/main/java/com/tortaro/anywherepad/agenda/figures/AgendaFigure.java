/*
 * Draws one menu row for an agenda item. paintFigure stacks its parts: a right-arrow icon, a title
 * and a right-aligned subtitle share one line, with an optional paperclip image beside them; below
 * come the label figure, a wrapped purpose and presenter line, and an item list. Text sizes are
 * measured lazily and cached until the matching setter clears them. computeAvailableWidth reads
 * the parent's GridLayout, so the figure needs such a parent before it is measured, painted or
 * given agenda text. activate swaps in the highlight colour and deactivate restores the saved
 * ones; colour setters called while highlighted only update the saved values.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Figure and layout logic bundle for a menu entry showing an agenda item.
 */
public class AgendaFigure extends Figure implements Activatable {

    /**
     * Used to wrap and measure the agenda text, while the title and subtitle are measured with the
     * figure's own font.
     */
    private static final FontSupplier fontSupplier = SwtUiUtils::getDefaultFont;
    private static final ImageResource rightArrowIcon = new ImageResource("toolbar_menu_right_arrow.png");
    private static final ImageResource selectedRightArrowIcon = new ImageResource("toolbar_menu_right_arrow_selected.png");
    /**
     * Horizontal pixels between the arrow icon and the title.
     */
    static final int ICON_GAP = 5;
    /**
     * While true, setForegroundColor and setPaintColor store into the saved fields instead of
     * applying the colour.
     */
    private boolean highlighted;
    private Color textColor = Theme.toolbarDropdownSubtitleDefaultColor.getColor();
    private Color savedForeground;
    private Color savedBackground;
    private Color savedTextColor;
    private Color highlightColor;
    private boolean clipEnabled;
    private boolean iconShown;
    private Dimension titleSize;
    private String title;
    private String subtitle;
    private Dimension subtitleSize;
    /**
     * Stays -1 until setIndent is called; it is added to the x position after the title and
     * subtracted from the available width.
     */
    private int indent = -1;
    private String agendaText;
    private Dimension agendaTextSize;
    private PaperclipStyle paperclipStyle = PaperclipStyle.NONE;
    private final AgendaItemFigure labelFigure;
    private final ItemListRenderer itemFigure;

    /**
     * The label figure must exist before setFont runs, because the override forwards the font to
     * it.
     */
    AgendaFigure(boolean clipEnabled) {
        labelFigure = new AgendaItemFigure(this, clipEnabled);
        itemFigure = new ItemListRenderer(this);
        this.clipEnabled = clipEnabled;
        setFont(SwtUiUtils.getDefaultFont());
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        labelFigure.setFont(font);
    }

    @Override
    public void setForegroundColor(Color fg) {
        if (highlighted) {
            savedForeground = fg;
        } else {
            super.setForegroundColor(fg);
        }
    }

    /**
     * Colours the label figure; while highlighted the value goes into savedBackground, which
     * deactivate hands back to the label.
     */
    private void setPaintColor(Color fg) {
        if (highlighted) {
            savedBackground = fg;
        } else {
            labelFigure.setForegroundColor(fg);
            repaint();
        }
    }

    @Override
    protected void paintFigure(Graphics g) {
        Rectangle bounds = getBounds();
        int xloc = bounds.x;
        int yloc = bounds.y;

        // center the content vertically when there is spare height
        int slackHeight = bounds.height - computeHeight();
        if (slackHeight > 0) {
            yloc += (slackHeight / 2);
        }

        // The icon, title and subtitle are centred on the label's centre line; a centre of 10 and
        // an icon 16 high place the icon at yloc + 2.
        int iconTopPadding = labelFigure.getCenterY();

        org.eclipse.swt.graphics.Rectangle iconSize = getIcon().getBounds();
        if (iconShown) {
            g.drawImage(getIcon(), xloc, yloc + (iconTopPadding - iconSize.height / 2));
        }
        // The x position advances past the icon even when it is hidden, so titles line up across
        // rows.
        xloc += (iconSize.width + ICON_GAP);

        // render title text if any..
        if (title != null) {
            g.drawText(title, xloc, yloc + (iconTopPadding - getTitleSize().height / 2));
        }

        // The indent shifts only the label, agenda text and items, not the title.
        xloc += indent;

        if (subtitle != null) {
            g.setForegroundColor(textColor);
            g.drawText(subtitle, bounds.x + bounds.width - getSubtitleSize().width,
                    yloc + (iconTopPadding - getSubtitleSize().height / 2));
        }

        // The clip sits 10 pixels left of the subtitle, top-aligned rather than centred.
        if (clipEnabled && !paperclipStyle.isNone()) {
            Image clipImage = paperclipStyle.getImage();
            g.drawImage(paperclipStyle.getImage(), bounds.x + bounds.width - getSubtitleSize().width - clipImage
                    .getBounds().width - 10, yloc);
        }
        // The width is set just before painting so the label fits the space left by the subtitle
        // and clip.
        labelFigure.setAvailableWidth(computeAvailableWidth());
        labelFigure.paint(g, xloc, yloc);
        int offset = yloc + labelFigure.getPreferredSize().height;

        if (agendaText != null) {
            g.setForegroundColor(textColor);
            g.drawText(agendaText, xloc, offset);
            offset += getAgendaTextSize().height;
        }
        itemFigure.setWidth(computeAvailableWidth());
        itemFigure.paint(g, xloc, offset);
    }

    /**
     * Example: dropdown width 300, arrow 10, gap 10, indent 20, scrollbar 15 and margins 5 give
     * 300-10-10-20-15-10 = 235; a 40-pixel subtitle leaves 195. The parent's layout manager must
     * be a GridLayout or the cast fails.
     */
    private int computeAvailableWidth() {
        GridLayout layout = (GridLayout) getParent().getLayoutManager();
        int w = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension() - rightArrowIcon.getImage()
                .getBounds().width - 10 - indent - LayoutDimension.SCROLLBAR_WIDTH.getDimension()
                .intValue() - layout.marginWidth * 2;
        if (subtitle != null) {
            w -= getSubtitleSize().width;
        }
        if (!paperclipStyle.isNone()) {
            w -= (paperclipStyle.getImage().getBounds().width + 10);
        }
        return w;
    }

    private Image getIcon() {
        return highlighted ? selectedRightArrowIcon.getImage() : rightArrowIcon.getImage();
    }

    public void setLabel(String label) {
        labelFigure.setText(label);
        repaint();
    }

    public void setIcon(Image icon) {
        labelFigure.setIcon(icon);
        itemFigure.setIcon(icon);
        repaint();
    }

    public void setIconShown(boolean iconShown) {
        this.iconShown = iconShown;
    }

    /**
     * The unread marker shows only when both this argument and the constructor's flag are true;
     * the stored flag itself is unchanged.
     */
    public void setClipEnabled(boolean clipEnabled) {
        labelFigure.setShowUnread(clipEnabled && this.clipEnabled);
        repaint();
    }

    public void setSubtitle(String text) {
        this.subtitle = text;
        subtitleSize = null;
        repaint();
    }

    /**
     * The size is measured once and cached; setSubtitle clears the cache.
     */
    public Dimension getSubtitleSize() {
        if (subtitleSize == null) {
            if (subtitle == null) {
                subtitleSize = new Dimension(0, 0);
            } else {
                subtitleSize = measureText(getFont(), subtitle);
            }
        }
        return subtitleSize;
    }

    /**
     * setAgendaText reads the title width when it wraps, so the title set before that call governs
     * the wrap width.
     */
    public void setTitle(String text) {
        this.title = text;
        titleSize = null;
        repaint();
    }

    /**
     * If both inputs are blank, the method returns and keeps any earlier agenda text. The purpose
     * counts only when the system parameter is enabled. With both present, the result is the
     * purpose, a space-hyphen-space separator, then the presented-by text, wrapped to at most two
     * lines.
     */
    public void setAgendaText(String agendaPurpose, String presenter) {
        boolean hasPurpose =
                !StringUtils.isBlank(agendaPurpose) && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled();

        boolean hasPresenter = !StringUtils.isBlank(presenter);
        if (!hasPurpose && !hasPresenter) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (hasPurpose) {
            text.append(agendaPurpose);
        }

        if (hasPurpose && hasPresenter) {
            text.append(AppConstants.WHITESPACE_TOKEN.getText() + AppConstants.HYPHEN_TOKEN.getText()
                    + AppConstants.WHITESPACE_TOKEN.getText());
        }

        if (hasPresenter) {
            text.append(UiText.VIEWER_AGENDA_PRESENTED_BY.formatMessage(presenter));
        }
        agendaText = TextWrapper2.createSWT(fontSupplier.get(), computeAvailableWidth() - getTitleSize().width)
                .maxLines(2)
                .build()
                .wrap(text.toString());
        // Clears the cached size so the next measurement uses the new text.
        agendaTextSize = null;
    }

    private Dimension getAgendaTextSize() {
        if (agendaTextSize == null) {
            if (agendaText == null) {
                agendaTextSize = new Dimension(0, 0);
            } else {
                agendaTextSize = measureText(fontSupplier.get(), agendaText);
            }
        }
        return agendaTextSize;
    }

    private Dimension getTitleSize() {
        if (titleSize == null) {
            if (title == null) {
                titleSize = new Dimension(0, 0);
            } else {
                titleSize = measureText(getFont(), this.title);
            }
        }
        return titleSize;
    }

    public void setItems(List<SyncEntry> items) {
        itemFigure.setSourceItems(items);
        repaint();
    }

    /**
     * Files get middle truncation and the link colour; other kinds get right truncation and the
     * figure's own foreground colour.
     */
    public void setKind(AgendaKind kind) {
        if (kind.isFile()) {
            setTruncation(TruncationMode.TRUNCATE_MIDDLE);
        } else {
            setTruncation(TruncationMode.TRUNCATE_RIGHT);
        }
        if (kind.isFile()) {
            setPaintColor(Theme.toolbarDropdownLinkColor.getColor());
        } else {
            setPaintColor(getForegroundColor());
        }
        repaint();
    }

    public void setIndent(int indent) {
        this.indent = indent;
        repaint();
    }

    /**
     * Both widths are set first because the label's and item list's preferred heights depend on
     * them.
     */
    private int computeHeight() {
        labelFigure.setAvailableWidth(computeAvailableWidth());
        itemFigure.setWidth(computeAvailableWidth());
        return labelFigure.getPreferredSize().height + itemFigure.getPreferredSize().height + getAgendaTextSize().height;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension preferred = super.getPreferredSize(wHint, hHint);
        // The width comes from the superclass; the height is never below the theme's row height.
        preferred.height = Math.max(Theme.popoverRowHeight, computeHeight());
        return preferred;
    }

    @Override
    public void activate() {
        // The guard makes repeated activate calls no-ops, so the saved colours are never
        // overwritten with the highlight colour.
        if (!highlighted) {
            this.savedForeground = getForegroundColor();
            savedBackground = labelFigure.getForegroundColor();
            savedTextColor = textColor;
            // These run before highlighted becomes true, so they apply the colour instead of
            // storing it.
            setForegroundColor(highlightColor);
            setPaintColor(highlightColor);
            textColor = highlightColor;
            this.highlighted = true;
        }
    }

    @Override
    public void deactivate() {
        if (highlighted) {
            // The flag is cleared first so the setters apply the saved colours rather than saving
            // them again.
            highlighted = false;
            setForegroundColor(savedForeground);
            setPaintColor(savedBackground);
            textColor = savedTextColor;
        }
    }

    boolean isHighlighted() {
        return this.highlighted;
    }

    public void setTruncation(TruncationMode mode) {
        labelFigure.setTruncation(mode);
    }

    /**
     * Returns the text's width and height; the measurer is closed even if measuring throws.
     */
    private Dimension measureText(final Font font, final String text) {
        SwtTextMeasurer measurer = new SwtTextMeasurer(font);
        try {
            return new Dimension(measurer.measure(text), measurer.measureHeight(text));
        } finally {
            measurer.close();
        }
    }

    /**
     * activate uses whatever is stored here, which is null until this is called.
     */
    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setPaperclipStyle(PaperclipStyle paperclipStyle) {
        this.paperclipStyle = paperclipStyle;
    }
}
