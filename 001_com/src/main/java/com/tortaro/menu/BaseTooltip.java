/*
 * Draws a borderless popup, shaped as a box with a triangular tip, that points at an anchor
 * control and shows wrapped text with optional clickable action labels beneath it. show() runs
 * layoutTooltip, which fills in default sizes, wraps the text, creates the popup shell with its
 * clipping region, registers display filters and builds the labels; it then places the popup and
 * makes it visible. The body size comes from maxLineWidth, padding, border and the label rows from
 * gapHeight. computeLocation, computeOutline and contentOrigin all derive from these same figures,
 * so they must change together. Disposing the popup in close() releases its filters, region and
 * shell listeners before the dismiss callback runs.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.text.wrap.TextWrapperBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public abstract class BaseTooltip implements AnchoredOverlay, Listener {

    public static final int defaultLineWidth = 1;

    public static final FontSupplier defaultFont = SwtUiUtils::getDefaultFont;

    public static final IntegerSupplier textMargin = LayoutDimension.HELP_TOOLTIP_DEFAULT_TEXT_MARGIN;
    
    public static final IntegerSupplier shelledTextWidth = LayoutDimension.HELP_TOOLTIP_DEFAULT_SHELLED_TEXT_WIDTH;

    public static final IntegerSupplier tipWidthDefault = LayoutDimension.HELP_TOOLTIP_DEFAULT_TIP_WIDTH;

    public static final IntegerSupplier tipHeightDefault = LayoutDimension.HELP_TOOLTIP_DEFAULT_TIP_HEIGHT;
    
    /**
     * Used both as the vertical gap between the text and the action labels and as the horizontal
     * gap between two labels that share a row.
     */
    public static final IntegerSupplier clickableSpacing = LayoutDimension.HELP_TOOLTIP_DEFAULT_CLICKABLE_SPACING;
    
    public static final IntegerSupplier textMarginWithClickable = LayoutDimension.HELP_TOOLTIP_TEXT_MARGIN_WITH_CLICKABLE;
    
    public static final IntegerSupplier textWidthWithClickable = LayoutDimension.HELP_TOOLTIP_TEXT_WIDTH_WITH_CLICKABLE;
    
    public static final IntegerSupplier defaultOpacity = LayoutDimension.HELP_TOOLTIP_DEFAULT_WIDTH;

    private final Shell shell;
    private final StringSupplier textSource;
    /**
     * List order is display order: an action's index decides its row and column in createLabel.
     */
    private final List<TooltipAction> items = new ArrayList<>();

    private Shell popup;
    private Point anchor = new Point(0, 0);
    private Runnable onDismiss;
    /**
     * Null until show() builds it, so contentHeight, lineHeight and painting rely on show() having
     * run.
     */
    private List<TooltipLine> lines;

    private Font font = defaultFont.get();
    private SwtTextMeasurer textLayout;
    private boolean consumesEvents = false;
    private boolean dismissOnClick = false;
    /**
     * Width of the content area: the widest wrapped line or the width the action labels need,
     * whichever is larger.
     */
    private int maxLineWidth = 0;
    // side that carries the tip: 4 right, 8 top, 32 bottom, anything else left
    private int position = 1;
    /**
     * The initial 1 matches neither SWT.CENTER nor SWT.RIGHT, so lines start flush left until
     * setAlignment changes it.
     */
    private int alignment = 1;
    private int borderWidth = defaultLineWidth;
    /**
     * A negative padding or a non-positive wrapWidth means "not set", and computeBasics replaces
     * it when show() runs.
     */
    private int padding  = -1;
    private int wrapWidth  = -1;
    private int tipWidth = tipWidthDefault.get();
    private int tipHeight = tipHeightDefault.get();
    private int overlap;
    private Control anchorControl;

    public BaseTooltip(Shell shell, StringSupplier textSource) {
        this.shell = shell;
        this.textSource = textSource;
    }

    private void setAnchor(Point anchor) {
        this.anchor = anchor;
    }

    @Override
    public Shell getShell() {
        return shell;
    }

    public void addAction(String description, Runnable action) {
        TooltipAction x = new TooltipAction();
        x.text = description;
        x.action = action;

        items.add(x);
    }

    private int measureText(String text) {
        if (textLayout == null) {
            textLayout = new SwtTextMeasurer(font);
        }
        return textLayout.measure(text);
    }

    /**
     * The measurer is built for one font, so a different font discards it and the next measureText
     * creates a new one.
     */
    public void setFont(Font font) {
        if (!this.font.equals(font) && textLayout != null) {
            textLayout.close();
            textLayout = null;
        }
        this.font = font;
    }

    @Override
    public void show() {
        layoutTooltip();
        updatePosition();
        popup.setVisible(true);
    }

    public void updatePosition() {
        popup.setLocation(computeLocation());
    }

    /**
     * Places the body so that the tip's point lands on the anchor, matching the outline from
     * computeOutline. Example with position 4, a body 100 wide and 60 high, tip height 8 and
     * anchor (500, 300): x = 500 - 100 - 8 = 392 and y = 300 - 30 = 270, so the outline's point at
     * (108, 30) falls on (500, 300).
     */
    private Point computeLocation() {
        final int tipHeight = contentHeight();
        final int tooltipHeight = tipHeight + 2 * (padding + borderWidth) + gapHeight();
        final int tooltipWidth = maxLineWidth + 2 * (padding + borderWidth);
        final int hTip = tooltipHeight / 2;
        final int wTip = tooltipWidth / 2;

        switch (position) {
        case 4: {
            return new Point(anchor.x - tooltipWidth - this.tipHeight, anchor.y - hTip);
        }
        case 32: {
            return new Point(anchor.x - wTip, anchor.y - tooltipHeight - this.tipHeight);
        }
        case 8: {
            return new Point(anchor.x - wTip, anchor.y);
        }
        default: {
            return new Point(anchor.x, anchor.y - hTip);
        }
        }
    }

    /**
     * Defaults must exist before wrapping. Lines and maxLineWidth must exist before the outline is
     * computed. The popup must exist before filters hook its disposal and labels are parented to
     * it.
     */
    private void layoutTooltip() {
        computeBasics();
        buildLines();
        createShell();
        registerFilters();
        buildLabels();
    }

    /**
     * Computes the default values if none was given.
     */
    private void computeBasics() {
        boolean hasAction = !items.isEmpty();
        if (padding < 0) {
            padding = hasAction ? textMarginWithClickable.get() : textMargin.get();
        }
        if (wrapWidth <= 0) {
            wrapWidth = hasAction ? textWidthWithClickable.get() : shelledTextWidth.get();
        }
    }

    private void buildLabels() {
        if (items.isEmpty()) {
            return;
        }

        Point contentOrigin = contentOrigin();
        int lineHeight = lineHeight();
        int x = contentOrigin.x;
        int y = contentOrigin.y + lines.size() * lineHeight + clickableSpacing.get();

        // Labels per row: for an odd action count n, columnCount() is n and this is 1; for an even
        // count, columnCount() is n / 2 and this is 2.
        int columnCount = this.items.size() / columnCount();

        for (int i = 0; i < items.size(); ++i) {
            createLabel(i, x, y, lineHeight, columnCount);
        }
    }

    /**
     * Mouse down on the label runs its action and then closes the tooltip; the label lives in the
     * popup, so the dismiss filter does not close the tooltip first.
     */
    private void createLabel(int i, int x, int y, int lineHeight, int columnCount) {
        TooltipAction action = items.get(i);

        CLabel label = new CLabel(popup, SWT.NONE);
        label.setText(action.text);
        label.setMargins(0, 0, 0, 0);
        label.setFont(this.font);
        label.pack();
        label.setBackgroundMode(SWT.INHERIT_FORCE);
        label.setBackground(Theme.viewerHelpTooltipBgColor.getColor());
        label.setForeground(Theme.modalLinkDefaultColor.getColor());
        label.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        label.addListener(SWT.MouseDown, e -> {
            action.action.run();
            close();
        });

        // With one label per row every label is treated as column 1; with two per row the columns
        // alternate 0 and 1, so with four actions index 3 lands in row 1, column 1.
        int row = columnCount <= 1 ? i : i / columnCount;
        int column = columnCount <= 1 ? 1 : i % columnCount;
        // Column 1 labels are shifted so their right edge lines up with maxLineWidth; column 0
        // labels stay at the left content edge.
        x += column == 1 ? maxLineWidth - measureText(action.text) : 0;
        label.setLocation(x, y + row * lineHeight);
        label.setVisible(true);
    }

    private void registerFilters() {
        registerFilterEvents(SWT.MouseDown, SWT.MouseUp, SWT.MouseEnter, SWT.MouseExit, SWT.MouseHover,
                SWT.MouseDoubleClick, SWT.MouseHorizontalWheel, SWT.MouseVerticalWheel, SWT.MouseWheel,
                SWT.Selection);
    }

    private void registerFilterEvents(int ... events) {
        for (int t : events) {
            addEventFilter(t);
        }
    }

    private void addEventFilter(int type) {
        shell.getDisplay().addFilter(type, this);
        // Each filter is removed when the popup is disposed, so the filters live exactly as long
        // as the popup.
        popup.addDisposeListener(e -> shell.getDisplay().removeFilter(type, this));
    }

    @Override
    public void handleEvent(Event event) {
        if (!consumesEvents && !dismissOnClick) {
            return;
        }

        Shell clickedControl = findShell(event.widget);
        boolean onTooltip = clickedControl == popup;

        // Only a mouse down outside the popup dismisses; events on the popup, including label
        // clicks, pass through.
        if (dismissOnClick && event.type == SWT.MouseDown && !onTooltip) {
            close();
        }
        // Setting the type to SWT.NONE inside a display filter stops SWT from delivering the
        // event, so the owner shell ignores this input while the tooltip is up.
        if (consumesEvents && clickedControl == shell) {
            event.type = SWT.NONE;
        }
    }

    private Shell findShell(Widget w) {
        if (w == null) {
            return null;
        }
        if (w instanceof Shell) {
            return (Shell) w;
        }
        if (w instanceof Control) {
            return findShell(((Control) w).getParent());
        }
        return null;
    }

    private void buildLines() {
        lines = new ArrayList<>();
        wrapLines().forEach(text -> {
            TooltipLine line = new TooltipLine();
            line.text = text;
            line.width = measureText(text);
            maxLineWidth = Math.max(maxLineWidth, line.width);
            lines.add(line);
        });
    }

    /**
     * Wraps at the larger of wrapWidth and the width the action labels need. Example: wrapWidth
     * 200 with two 120-wide labels and spacing 10 needs 250, so the text wraps at 250 and the body
     * is at least 250 wide.
     */
    private List<String> wrapLines() {
        int neededLineWidth = measureMaxLineWidth();
        maxLineWidth = Math.max(maxLineWidth, neededLineWidth);
        TextWrapperBuilder wrapBuilder = TextWrapper2.createSWT(this.font, Math.max(wrapWidth, neededLineWidth));

        if (neededLineWidth == 0) {
            wrapBuilder.evenLines();
        }

        TextWrapper2 wrapper = wrapBuilder.build();
        return wrapper.wrapToLines(textSource.get());
    }

    /**
     * An even action count puts two labels on each row, so the need is twice the widest label plus
     * the spacing; an odd count stacks the labels one per row.
     */
    private int measureMaxLineWidth() {
        if (items.isEmpty()) {
            return 0;
        }

        int maxWidth = 0;
        for (TooltipAction action : items) {
            maxWidth = Math.max(maxWidth, measureText(action.text));
        }
        final int n = items.size();
        return n % 2 == 0 ? maxWidth * 2 + clickableSpacing.get() : maxWidth;
    }

    private void createShell() {
        popup = new Shell(shell, SWT.NO_TRIM);
        popup.addPaintListener(e -> paint(e.gc));

        Region outline = new Region();
        // The region uses the outline grown by the border width, so the border stroke drawn in
        // paint is not clipped away.
        outline.add(computeOutline(true));
        popup.setRegion(outline);
        popup.addDisposeListener(e -> outline.dispose());

        Rectangle[] rects = toRectangles(new Control[] { anchorControl });
        setAnchor(anchorPoint(rects[0], overlap));
        // Recomputes the anchor from the control's current bounds and moves the popup whenever the
        // main shell moves or resizes; both listeners are removed with the popup.
        Listener oc = event -> {
            Rectangle[] currentRects = toRectangles(new Control[] { anchorControl });
            setAnchor(anchorPoint(currentRects[0], overlap));
            updatePosition();
        };

        SwtUtils.getMainShell().addListener(SWT.Resize, oc);
        SwtUtils.getMainShell().addListener(SWT.Move, oc);
        popup.addDisposeListener(e -> SwtUtils.getMainShell().removeListener(SWT.Resize, oc));
        popup.addDisposeListener(e -> SwtUtils.getMainShell().removeListener(SWT.Move, oc));
    }

    private void paint(GC g) {
        g.setAntialias(SWT.ON);
        g.setLineWidth(borderWidth);
        g.setBackground(Theme.viewerHelpTooltipBgColor.getColor());
        g.setForeground(Theme.viewerHelpTooltipBorderColor.getColor());
        g.setFont(font);
        int [] outline = computeOutline(false);
        g.fillPolygon(outline);
        g.drawPolygon(outline);
        g.setAntialias(SWT.OFF);
        drawLines(g);
    }

    private void drawLines(GC g) {
        if (this.lines.isEmpty()) {
            return;
        }

        g.setForeground(Theme.viewerHelpTooltipTextColor.getColor());
        int y = lineHeight();
        Point origin = contentOrigin();
        int x = origin.x;
        int initialY = origin.y;

        for (TooltipLine line : lines) {
            g.drawString(line.text, x + alignOffset(line.width), initialY);
            initialY += y;
        }
    }

    private int alignOffset(int width) {
        switch (alignment) {
        case SWT.CENTER:
            return (maxLineWidth - width) / 2;
        case SWT.RIGHT:
            return maxLineWidth - width;
        default:
            return 0;
        }
    }

    /**
     * Content starts inside the border and padding. It is also pushed past the tip when the tip is
     * on top (8) or on the left (default); a right or bottom tip lies outside the body.
     */
    private Point contentOrigin() {
        int basePadding = borderWidth + padding;

        switch (position) {
        case 8: {
            return new Point(basePadding, tipHeight + basePadding);
        }
        case 32:
        case 4: {
            return new Point(basePadding, basePadding);
        }
        default: {
            return new Point(basePadding + tipHeight, basePadding);
        }
        }
    }

    private int contentHeight() {
        return lines.size() * lineHeight();
    }

    /**
     * All lines share the height measured from the first line, or from an empty string when there
     * are no lines.
     */
    private int lineHeight() {
        return SwtUiUtils.measureTextHeight(lines.isEmpty() ? "" : lines.get(0).text, font);
    }

    /**
     * Builds the outline polygon as x, y pairs. With border true it is grown by the border width
     * for the clipping region; with false it is the painted shape. Default-case example: height 40
     * and tipWidth 10 give h 20 and t 5, so the tip's base runs from y 15 to 25 on the line x =
     * tipHeight and its point sits at (0, 20).
     */
    private int[] computeOutline(boolean border) {
        final int pad = border ? borderWidth : 0;
        final int tipHeight = contentHeight();
        final int tooltipHeight = tipHeight + 2 * (padding + borderWidth) + gapHeight() + pad;
        final int tooltipWidth = maxLineWidth + 2 * (padding + borderWidth) + pad;
        final int h = tooltipHeight / 2;
        final int w = tooltipWidth / 2;
        final int t = this.tipWidth / 2;

        switch (position) {
        case 8: {
            int verticalOffset = this.tipHeight + tooltipHeight;
            return new int[] {
                    0, this.tipHeight,
                    w - t, this.tipHeight,
                    w, 0,
                    w + t, this.tipHeight,
                    tooltipWidth, this.tipHeight,
                    tooltipWidth, verticalOffset,
                    0, verticalOffset
            };
        }
        case 32: {
            return new int[] {
                    0, 0,
                    tooltipWidth, 0,
                    tooltipWidth, tooltipHeight,
                    w + t, tooltipHeight,
                    w, tooltipHeight + this.tipHeight,
                    w - t, tooltipHeight,
                    0, tooltipHeight
            };
        }
        case 4: {
            return new int[] {
                    0, 0,
                    tooltipWidth, 0,
                    tooltipWidth, h - t,
                    tooltipWidth + this.tipHeight, h,
                    tooltipWidth, h + t,
                    tooltipWidth, tooltipHeight,
                    0, tooltipHeight
            };
        }
        default: {
            int x = this.tipHeight;
            return new int[] {
                    x, 0,
                    x + tooltipWidth, 0,
                    x + tooltipWidth, tooltipHeight,
                    x, tooltipHeight,
                    x, h + t,
                    0, h,
                    x, h  - t
                };
        }
        }
    }

    /**
     * Height reserved for the action labels: one line height per row plus the spacing above them,
     * or 0 with no actions.
     */
    private int gapHeight() {
        int cols = columnCount();

        if (cols == 0) {
            return 0;
        }

        return cols * lineHeight() + clickableSpacing.get();
    }

    /**
     * Returns the number of label rows: n for odd n and n / 2 for even n, so four actions make two
     * rows of two.
     */
    private int columnCount() {
        final int n = items.size();
        return n % 2 == 1 ? n : n / 2;
    }

    @Override
    public void setOnClose(Runnable runnable) {
        this.onDismiss = runnable;
    }

    /**
     * Call this if you override close() to notify the listener
     * if you do not call <code>super.close()</code>
     */
    protected void runOnDismiss() {
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    /**
     * Disposing the popup fires its dispose listeners, which remove the display filters, region
     * and main shell listeners; the dismiss callback runs even when no popup was created.
     */
    @Override
    public void close() {
        if (popup != null) {
            popup.dispose();
        }
        if (textLayout != null) {
            textLayout.close();
            textLayout = null;
        }
        runOnDismiss();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getAnchor() {
        return this.position;
    }

    public void setBlocksInput(boolean blocksInput) {
        this.consumesEvents = blocksInput;
    }

    public void setWrapWidth(int wrapWidth) {
        this.wrapWidth = wrapWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setDismissOnClick() {
        this.dismissOnClick = true;
    }

    public void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    public void setAnchorControl(Control anchorControl) {
        this.anchorControl = Objects.requireNonNull(anchorControl);
    }
}
