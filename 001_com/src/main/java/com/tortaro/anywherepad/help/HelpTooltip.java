/*
 * Draws a help tooltip as a draw2d figure: a box of centered, wrapped lines with a triangular
 * arrow on one side. Sizes are held as IntegerSupplier values and read again on each call, so
 * later changes to them take effect at the next resize or paint. setText wraps the text to the
 * usable width for the current side, measures a line height, and calls updateSize. updateSize sets
 * the figure size and, for a centered tooltip, the arrow tip position. paintFigure then outlines
 * and fills the arrow and box from that geometry and draws the stored lines. setText therefore has
 * to run before the figure is painted.
 */
package com.tortaro.anywherepad.help;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.GcMeasurer;
import com.tortaro.text.wrap.HeightMeasurer;
import com.tortaro.text.wrap.MeasurerFactory;

/**
 * Figure that draws a help tooltip: a box of wrapped, centered text with an arrow on one of its sides.
 */
public class HelpTooltip extends Figure {

    private static final int ARROW_SIZE = 3;

    /**
     * One font source is shared by wrapping, line-height measurement and painting, so the measured
     * widths match the drawn text.
     */
    public static final FontSupplier fontSupplier = SwtUiUtils::getBodyFont;

    /**
     * Antialiasing option: ON.
     */
    public static final int ANTIALIAS_ON = 1;

    /**
     * Position of the arrow tip along the side the arrow is drawn on.
     */
    private IntegerSupplier tipPosition;

    /**
     * Width of help tooltip border.
     */
    private IntegerSupplier borderWidth;

    /**
     * Visual size of the arrow tip.
     */
    private IntegerSupplier arrowWidth;

    /**
     * Distance between tooltip edge and arrow.
     */
    private IntegerSupplier edgeGap;

    /**
     * Wrapped & styled text of this tooltip.
     */
    private List<String>            lines;

    /**
     * Width of text width part of this tooltip.
     * Subtracting border & padding from this value is needed to calculate actual text width.
     */
    private IntegerSupplier         textWidth;

    /**
     * Height of single line (of current width font size), in pixels.
     */
    private int                     lineHeight;

    /**
     * Side of the tooltip the arrow is drawn on, as a draw2d PositionConstants value:
     * LEFT, RIGHT, TOP or BOTTOM.
     */
    private int side;

    /**
     * True if the arrow tip should be centered along its side.
     */
    private boolean centered;

    /**
     * Delegates to the side/centered constructor with a tip position of 0, a text width of 0, the
     * arrow on top and no centering.
     */
    public HelpTooltip() {
        this(() -> 0, () -> 0, PositionConstants.TOP, false);
    }

    /**
     * The stored border supplier doubles the given width: a width of 1 becomes 2. Every geometry
     * method then insets by half of that stored value.
     */
    public HelpTooltip(IntegerSupplier tipPosition, IntegerSupplier borderWidth, IntegerSupplier arrowWidth,
                       IntegerSupplier edgeGap, IntegerSupplier textWidth) {
        this.tipPosition    = tipPosition;
        this.borderWidth    = () -> borderWidth.get() * 2;
        this.arrowWidth     = arrowWidth;
        this.edgeGap        = edgeGap;
        this.textWidth      = textWidth;
        this.side = PositionConstants.TOP;
        this.centered = false;
    }

    /**
     * The border is fixed at 2 here, with no doubling step.
     */
    public HelpTooltip(IntegerSupplier tipPosition, IntegerSupplier arrowWidth, IntegerSupplier edgeGap, IntegerSupplier textWidth) {
        this.tipPosition    = tipPosition;
        this.borderWidth    = () -> 2;
        this.arrowWidth     = arrowWidth;
        this.edgeGap        = edgeGap;
        this.textWidth      = textWidth;
        this.side = PositionConstants.TOP;
        this.centered = false;
    }

    /**
     * Passes a border of 1, which becomes 2 after doubling. Arrow width and edge gap come from the
     * LayoutDimension defaults. Side and centering are set after delegating, because the delegate
     * resets them to TOP and false.
     */
    public HelpTooltip(IntegerSupplier tipPosition, IntegerSupplier textWidth, int side, boolean centered) {
        this(tipPosition, () -> 1, LayoutDimension.HELP_TOOLTIP_DEFAULT_TIP_WIDTH
                , LayoutDimension.HELP_TOOLTIP_DEFAULT_TIP_HEIGHT, textWidth);
        this.side = side;
        this.centered = centered;
    }


    public HelpTooltip(IntegerSupplier tipPosition, IntegerSupplier textWidth) {
        this(tipPosition, textWidth, PositionConstants.TOP, false);
    }

    /**
     * Copies the supplier references and the layout flags, but not the wrapped lines or the line
     * height. The copy needs its own setText call before it can show text.
     */
    public HelpTooltip(HelpTooltip blueprint) {
        if (blueprint == null) return;
        this.tipPosition    = blueprint.tipPosition;
        this.borderWidth    = blueprint.borderWidth;
        this.arrowWidth     = blueprint.arrowWidth;
        this.edgeGap        = blueprint.edgeGap;
        this.textWidth      = blueprint.textWidth;
        this.side = blueprint.side;
        this.centered = blueprint.centered;
    }

    @Override
    public void paintFigure(Graphics      graphics) {
        // Suppliers are read once per paint, so all shapes in one paint use the same values.
        int borderWidth    = this.borderWidth.get();
        int edgeGap        = this.edgeGap.get();

        graphics.setAntialias(ANTIALIAS_ON);

        // Initialize border
        graphics.setLineWidth(this.borderWidth.get());
        graphics.setBackgroundColor(Theme.viewerHelpTooltipBgColor.getColor());
        graphics.setForegroundColor(Theme.viewerHelpTooltipBorderColor.getColor());
        graphics.setFont(fontSupplier.get());

        // Usable text width for TOP and BOTTOM is the figure width less the stored border and 3 px
        // of padding on each side.
        int expectedTextWidth = getBounds().width - borderWidth - 6;

        // Draw the outline of the arrow and of the tooltip box

        graphics.drawPolygon(arrowPolygon());

        graphics.drawRectangle(bodyRectangle());


        // Fill the arrow with the box background, covering the border line between arrow and box.

        graphics.fillPolygon(arrowOutline());

        // Fill the tooltip box without antialiasing.
        graphics.setAntialias(SWT.OFF);

        // The box is filled after both outlines, so its fill lies over whatever the strokes drew
        // inside the box.
        graphics.fillRectangle(bodyRectangle());

        // Settings for rendered text
        graphics.setForegroundColor(Theme.viewerHelpTooltipTextColor.getColor());

        // Finally, draw the text
        int yCoordinate = getBounds().y + edgeGap + 3;
        // The text origin starts half a border in from the left. For TOP, the y origin leaves
        // edgeGap above for the arrow.
        int xCoordinate = getBounds().x + borderWidth / 2;

        // Only the side that holds the arrow gives up edgeGap. LEFT shifts x and narrows the
        // width, RIGHT only narrows the width, and BOTTOM only moves y up next to the top border.
        switch(side){
            //align vertically
            case PositionConstants.LEFT:
                yCoordinate = getBounds().y + 3 + borderWidth / 2;
                xCoordinate = getBounds().x + edgeGap;
                expectedTextWidth = getBounds().width - edgeGap - 6;
                break;
            // align vertically
            case PositionConstants.RIGHT:
                yCoordinate = getBounds().y + 3 + borderWidth / 2;
                expectedTextWidth = getBounds().width - edgeGap - 6;
                break;
            case PositionConstants.BOTTOM:
                yCoordinate = getBounds().y + 3 + borderWidth / 2;
                break;
            default:

        }

       // when aligning the text at the center, we need to know the expectedLength

        HeightMeasurer measurer = new GcMeasurer(fontSupplier.get());

        // Each line is centered in the usable width. For example, with x 0, width 100, border 2
        // and a 40 px line: the usable width is 92, and x = 1 + (92 - 40) / 2 + 3 = 30.
        for (String text : lines) {
            graphics.drawString(text, xCoordinate + (expectedTextWidth - measurer.measure(text)) / 2 + 3, yCoordinate);
            yCoordinate += lineHeight;
        }
        // The measurer is created on every paint and released here.
        measurer.close();

    }

    /**
     * The box is the figure bounds, cut by edgeGap on the arrow side and inset by half the border
     * on the other sides. For TOP with bounds (0,0,100,50), border 2 and gap 8, the box is
     * (1,8,98,40).
     */
    private Rectangle bodyRectangle(){
        int borderWidth    = this.borderWidth.get();
        int edgeGap        = this.edgeGap.get();

        switch(side){
            case PositionConstants.LEFT:
                return new Rectangle(getBounds().x + edgeGap, getBounds().y + borderWidth / 2, getBounds().width - borderWidth - edgeGap, getBounds().height - borderWidth);
            case PositionConstants.RIGHT:
                return new Rectangle(getBounds().x + borderWidth / 2, getBounds().y + borderWidth / 2, getBounds().width - borderWidth - edgeGap, getBounds().height - borderWidth);
            case PositionConstants.BOTTOM:
                return new Rectangle(getBounds().x + borderWidth / 2, getBounds().y + borderWidth / 2, getBounds().width - borderWidth , getBounds().height - borderWidth - edgeGap);
            default:
        }
        return new Rectangle(getBounds().x + borderWidth / 2, getBounds().y + edgeGap, getBounds().width - borderWidth , getBounds().height - borderWidth - edgeGap);
    }

    /**
     * This constructs the indicator arrow on the current side, with its tip at tipPosition along that side.
     *
     * @return coordinates of the polygon, with anchor point applied
     */
    private int[] arrowPolygon(){
        // The two base points sit on the box edge at edgeGap, and the tip sits half a border from
        // the figure edge. For TOP with tip 20, arrow width 10, gap 8 and border 2 at origin 0,
        // the points are (15,8), (20,1) and (25,8).
        int borderWidth     = this.borderWidth.get();
        int edgeGap         = this.edgeGap.get();
        int arrowWidth      = this.arrowWidth.get();
        int tipPosition     = this.tipPosition.get();

        // The ty value is used only by the LEFT and RIGHT cases. TOP and BOTTOM measure the tip
        // along x instead.
        int ty = getBounds().y + tipPosition;

        switch(side){
            case PositionConstants.LEFT:
                return new int[] {getBounds().x + edgeGap, ty - arrowWidth / 2, getBounds().x + borderWidth / 2, ty, getBounds().x + edgeGap, ty + arrowWidth  / 2};
            case PositionConstants.RIGHT:
                return new int[] {getBounds().x + getBounds().width - edgeGap, ty - arrowWidth  / 2, getBounds().x + getBounds().width - borderWidth / 2, ty, getBounds().x + getBounds().width - edgeGap, ty + arrowWidth  / 2};
            case PositionConstants.BOTTOM:{
                int tx = getBounds().x + tipPosition;
                return new int[] {tx - arrowWidth  / 2, getBounds().y + getBounds().height - edgeGap, tx, getBounds().y + getBounds().height - borderWidth / 2, tx + arrowWidth  / 2, getBounds().y + getBounds().height - edgeGap};
            }
            default:
                int tx = getBounds().x + tipPosition;
                return new int[] {tx - arrowWidth   / 2, getBounds().y + edgeGap, tx, getBounds().y  + borderWidth / 2, tx + arrowWidth  / 2, getBounds().y + edgeGap};
        }
    }


    /**
     * This triangle has the same tip as arrowPolygon, but its base differs. For TOP and LEFT the
     * base is narrowed by 1 px at each end. For RIGHT it is widened by 1 px, and for RIGHT and
     * BOTTOM it is moved half a border toward the box.
     */
    private int[] arrowOutline() {
        int borderWidth     = this.borderWidth.get();
        int edgeGap         = this.edgeGap.get();
        int arrowWidth      = this.arrowWidth.get();
        int tipPosition     = this.tipPosition.get();
        int ty = getBounds().y + tipPosition;
        switch (side) {
            case PositionConstants.LEFT:
                return new int[] {getBounds().x + edgeGap, ty - arrowWidth  / 2 + 1, getBounds().x + borderWidth / 2, ty, getBounds().x + edgeGap, ty + arrowWidth / 2 - 1};
            case PositionConstants.RIGHT:
                return new int[] {getBounds().x + getBounds().width - edgeGap - borderWidth / 2, ty - arrowWidth  / 2 - 1, getBounds().x + getBounds().width - borderWidth / 2, ty, getBounds().x + getBounds().width - edgeGap - borderWidth / 2
                        ,  ty + arrowWidth  / 2 + 1};
            case PositionConstants.BOTTOM:{
                int tx = getBounds().x + tipPosition;
                return new int[] {tx - arrowWidth  / 2, getBounds().y + getBounds().height - edgeGap - borderWidth / 2,
                        tx, getBounds().y + getBounds().height - borderWidth / 2, tx + arrowWidth  / 2, getBounds().y + getBounds().height - edgeGap - borderWidth / 2};
            }
            default:{
                int tx = getBounds().x + tipPosition;
                return new int[] {tx - arrowWidth  / 2 + 1,
                        getBounds().y + edgeGap,
                        tx, getBounds().y  + borderWidth / 2,
                        tx + arrowWidth / 2 - 1, getBounds().y + edgeGap};
            }
        }
    }

    public int getTipPosition() {
        return this.tipPosition.get();
    }

    /**
     * A centered tooltip replaces this supplier the next time updateSize runs.
     */
    public void setTipPosition(IntegerSupplier tipPosition) {
        this.tipPosition = tipPosition;
    }

    /**
     * This does not rewrap the text or resize the figure; the new width applies from the next
     * setText.
     */
    public void setTextWidth(IntegerSupplier textWidth) {
        this.textWidth = textWidth;
    }

    public int getTextWidth() {
        return this.textWidth.get();
    }

    /**
     * The height includes the edgeGap space taken by the arrow.
     */
    public int getTotalHeight() {
        return getSize().height;
    }

    /**
     * Call this after setting side, text width and edge gap, because it wraps using their current
     * values.
     */
    public void setText(String text) {
        int borderWidth    = this.borderWidth.get();
        int textWidth      = this.textWidth.get();
        int gap            = this.edgeGap.getValue();
        int expectedLength;

        switch (side) {
            case PositionConstants.LEFT:
                // A side arrow takes horizontal room, so edgeGap is subtracted from the width as
                // well as the border.
                expectedLength = textWidth - borderWidth - gap;
                break;
            case PositionConstants.RIGHT:
                expectedLength = textWidth - borderWidth - gap;
                break;
            default:
                expectedLength = textWidth - borderWidth;
        }

        // The 6 px subtracted here matches the 3 px padding on each side used when painting. For
        // example, text width 200, border 2 and TOP give a wrap width of 192.
        this.lines       = TextWrapper.wrapToWidthStyled(text, (MeasurerFactory) () -> new GcMeasurer(fontSupplier.get()), expectedLength - 6);
        // Line height is measured on the first wrapped line, plus 1 px of spacing between lines.
        this.lineHeight  = SwtUiUtils.measureTextHeight(lines.get(0), fontSupplier.get()) + 1;
        updateSize();
    }

    /**
     * With no text set yet, the size stays unchanged.
     */
    private void updateSize() {
        if (this.lines == null) {
            return;
        }

        int borderWidth    = this.borderWidth.get();
        int gap            = this.edgeGap.get();
        int textWidth      = this.textWidth.get();
        // For example, 3 lines of 15 px, border 2 and gap 8 give 45 + 2 + 8 + 6 = 61.
        int height         = this.lines.size() * this.lineHeight + borderWidth + gap + 6;

        if ((this.side == PositionConstants.LEFT || this.side == PositionConstants.RIGHT)  && this.centered){
            // The box height excluding the gap is captured as a constant. With the numbers above,
            // the tip sits at (61 - 8) / 2 = 26, and stays there until updateSize runs again.
            int size = height - gap;
            this.tipPosition = () -> size / 2;
        }

        if ((this.side == PositionConstants.TOP || this.side == PositionConstants.BOTTOM) && this.centered){
            // The tip is fixed at half the text width read at this moment.
            this.tipPosition = () -> textWidth / 2;
        }
        // Twice the stored border is subtracted from the width. For example, text width 200 with a
        // stored border of 2 gives a width of 196.
        setSize(textWidth - borderWidth * 2 , height);

    }

    /**
     * Only the height changes, and the next setText or setEdgeGap replaces it.
     */
    public void setHeight(int height) {
        setSize(getSize().width, height);
    }

    public int getSide(){
        return this.side;
    }

    /**
     * This neither rewraps nor resizes; call setText afterward so the widths reflect the new side.
     */
    public void setSide(int side){
        this.side = side;
    }

    /**
     * This resizes using the already-wrapped lines without rewrapping them. Before any setText, it
     * leaves the size unchanged.
     */
    public void setEdgeGap(IntegerSupplier edgeGap){
        this.edgeGap = edgeGap;
        updateSize();
    }

    public int getArrowWidth(){
        return this.arrowWidth.get();
    }

    /**
     * This returns the stored value, which is already doubled when the supplier-taking
     * constructors were used.
     */
    public int getBorderWidth(){
        return this.borderWidth.get();
    }
}
