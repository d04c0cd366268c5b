/*
 * Paints one agenda row onto a canvas. Rows are drawn top to bottom: an arrow when highlighted, a
 * label, optional right-aligned text, the title through a TextItemRenderer shifted by the indent,
 * optional detail text, and then the attached entries through a ColorMenuPainter. The sizes of the
 * label, right text and detail text are measured lazily with a short-lived GC and cached until
 * their setter clears them. paint and computeSize share computeHeight and computeAvailableWidth,
 * which depend on the parent's GridLayout and the toolbar dropdown width. setColors and
 * resetColors swap the foregrounds, keeping the originals in widget data.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.autocomplete.Themeable;
import com.tortaro.text.TextWrapper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas that renders an item from the Agenda list.
 *
 * <p>It draws an arrow icon when highlighted, a label, an optional right-aligned text, the title
 * (indented by the {@link #indent} property), optional detail text and, below it, the attached items
 * painted by a {@link ColorMenuPainter}.</p>
 */
@Deprecated
public class AgendaItemCanvas extends Canvas implements Themeable {
    /**
     * Widget-data keys under which setColors stores the canvas, title and secondary foregrounds;
     * resetColors reads them back and clears them.
     */
    private static final String ORIG_FG_KEY = "origFG";
    private static final String ORIG_TITLE_FG_KEY = "origTitleFG";
    private static final String ORIG_SECONDARY_FG_KEY = "origSecondaryFG";

    /**
     * Font used to wrap and measure the detail text; the label and right text are measured with
     * the canvas font instead.
     */
    private static final FontSupplier fontSupplier = SwtUiUtils::getDefaultFont;

    private static final ImageResource rightArrowIcon = new ImageResource( "toolbar_menu_right_arrow.png" );
    private static final ImageResource selectedRightArrowIcon = new ImageResource( "toolbar_menu_right_arrow_selected.png" );

    /**
     * The gap between the arrow-icon that appears on hilight and the rendered title.
     */
    static final int ICON_GAP = 5;

    /**
     * Set between setColors and resetColors. While set, the foreground setters only update the
     * stored originals and the selected arrow icon is drawn.
     */
    private boolean colorsOverridden;

    /**
     * Color of the right-aligned text and the detail text; replaced by setColors and restored by
     * resetColors.
     */
    private Color foreground = Theme.toolbarDropdownSubtitleDefaultColor.getColor();
    private final TextItemRenderer titleView;
    private final ColorMenuPainter listView;
    private boolean canToggle, highlighted;

    /**
     * A null cached size means it must be measured again; the matching setter resets it to null.
     */
    private Point cachedTitleSize;
    private String title;
    private String rightText;
    private Point rightTextSize;
    private String detailText;
    private Point detailTextSize;
    /**
     * Stays -1 until setIndent is called; paint adds it to x before drawing the title view, and
     * computeAvailableWidth subtracts it.
     */
    private int indent = -1;

    public AgendaItemCanvas( Composite parent, boolean canToggle ){
        super( parent, SWT.NONE);
        this.titleView = new TextItemRenderer( this, canToggle );
        this.listView = new ColorMenuPainter( this );
        this.canToggle = canToggle;
        setFont( SwtUiUtils.getDefaultFont() );
        addPaintListener( this::paint );
    }

    @Override
    public void setFont( Font font ) {
        super.setFont( font );
        titleView.setFont( font );
    }

    @Override
    public void setForeground( Color color ) {
        checkWidget();
        // While colors are overridden, the color is only stashed, so the override stays on screen
        // and resetColors later restores this newer color.
        if( colorsOverridden ) {
            setData( ORIG_FG_KEY, color );
        } else {
            super.setForeground( color );
        }
    }

    private void setTitleForeground( Color color ) {
        checkWidget();
        if( colorsOverridden ) {
            setData( ORIG_TITLE_FG_KEY, color );
        } else {
            titleView.setForeground( color );
            redraw();
        }
    }

    private void paint( PaintEvent paintEvent ){
        // set up variables
        final Rectangle clientArea = getClientArea();
        final GC gc = paintEvent.gc;
        int x = clientArea.x;
        int y = clientArea.y;
        // Centers the content when the client area is taller: a height of 60 with content of 40
        // moves y down by 10.
        int heightDiff = clientArea.height - computeHeight();
        if( heightDiff > 0 ){
            y += heightDiff / 2;
        }

        // Draw the arrow icon if hilighted
        int titleHeight = titleView.getCenterY();
        // The icon width is reserved even when it is not drawn, so the text does not shift when
        // the highlight toggles.
        Rectangle size = currentIcon().getBounds();
        if( highlighted ){
            gc.drawImage( currentIcon(), x, y + titleHeight - size.height / 2 );
        }

        // Draw the title, primary text
        x += size.width + ICON_GAP;
        if( title != null ){
            // The label is centered on the title view's center line and drawn with the GC's
            // current color, before the secondary color is applied below.
            gc.drawText( title, x, y + titleHeight - getTitleSize().y / 2 );
        }
        // The indent moves only the title view, the detail text and the attachments, not the label
        // drawn just before.
        x += indent;

        if( rightText != null ){
            gc.setForeground( foreground );
            // Placed so the text's right edge meets the client area's width.
            gc.drawText( rightText, clientArea.width - getRightTextSize().x, y + titleHeight - getRightTextSize().y / 2 );
        }

        // Draw the text view, then the detail text, if present
        titleView.setWidth( computeAvailableWidth() );
        titleView.paint( gc, x, y );
        y += titleView.getSize().y;
        if( detailText != null ){
            gc.setForeground( foreground );
            gc.drawText( detailText, x, y );
            y += getDetailTextSize().y;
        }

        // Draw the attachments
        listView.setAvailableWidth( computeAvailableWidth() );
        listView.paint( gc, x, y );
    }

    private int computeAvailableWidth() {
        // The parent must use a GridLayout, or this cast fails.
        GridLayout layout = ( GridLayout ) getParent().getLayout();
        int iconWidth = rightArrowIcon.getImage().getBounds().width + ICON_GAP + ICON_GAP;
        int scrollbarWidth = LayoutDimension.SCROLLBAR_WIDTH.getDimension().intValue();
        // Example: dropdown 300, icon 10 (plus two gaps of 5 gives 20), indent 16, scrollbar 12,
        // margins 8, 8 and 0 gives 300 - 20 - 16 - 12 - 8 - 8 - 0 = 236, less the right text width
        // if any.
        int availableWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension().intValue() - iconWidth - indent - scrollbarWidth - layout.marginLeft
                - layout.marginRight - layout.marginWidth;
        if( rightText != null ){
            availableWidth -= getRightTextSize().x;
        }
        return availableWidth;
    }

    private Image currentIcon(){
        // The selected arrow pairs with overridden colors.
        return colorsOverridden ? selectedRightArrowIcon.getImage() : rightArrowIcon.getImage();
    }

    public void setTitle( String title ){
        checkWidget();
        titleView.setText( title );
        redraw();
    }

    public void setImage( Image image ){
        checkWidget();
        this.titleView.setImage( image );
        // The same image goes to the title view and, as its selected image, to the attachment
        // painter.
        listView.setSelectedImage( image );
        redraw();
    }

    public void setHighlighted( boolean b ){
        // Only stores the flag, with no redraw; the arrow appears at the next paint.
        this.highlighted = b;
    }

    public void setSelected( boolean selected ){
        checkWidget();
        // Wrapping on selection only happens for canvases built with canToggle.
        titleView.setWrapped( selected && canToggle );
        redraw();
    }

    public void setRightText( String rightText ){
        checkWidget();
        this.rightText = rightText;
        rightTextSize = null;
        redraw();
    }

    public Point getRightTextSize(){
        if( rightTextSize == null ){
            if( rightText == null ){
                rightTextSize = new Point( 0, 0 );
            } else {
                // A temporary GC is created for measuring and disposed at once; a null text
                // measures as 0 by 0.
                GC gc = new GC( this );
                gc.setFont( getFont() );
                rightTextSize = gc.textExtent( rightText );
                gc.dispose();
            }
        }
        return rightTextSize;
    }

    public void setLabel( String label ){
        checkWidget();
        title = label;
        cachedTitleSize = null;
        redraw();
    }

    public void setDetails(String agendaPurpose, String presentedBy) {
        // The purpose is shown only when it is not blank and the ENABLE_AGENDA_PURPOSE parameter
        // is on; the presenter only needs to be non-blank.
        boolean showAgendaPurpose = !StringUtils.isBlank( agendaPurpose ) && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled();
        boolean showPresentedBy = !StringUtils.isBlank(presentedBy);

        // If neither part is shown, the method returns without touching detailText, so earlier
        // details stay.
        if( !showAgendaPurpose && !showPresentedBy ) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if(showAgendaPurpose) {
            sb.append( agendaPurpose );
        }

        if( showAgendaPurpose && showPresentedBy) {
            // Both parts are joined by whitespace, hyphen and whitespace tokens.
            sb.append( AppConstants.WHITESPACE_TOKEN.getText() + AppConstants.HYPHEN_TOKEN.getText() + AppConstants.WHITESPACE_TOKEN.getText() );
        }

        if(showPresentedBy) {
            sb.append( UiText.VIEWER_AGENDA_PRESENTED_BY.formatMessage( presentedBy ) );
        }

        // Wrapped to the available width minus the label's width; the cached size is cleared, but
        // there is no redraw here.
        this.detailText = TextWrapper.wrapLimitedText( true, 2, fontSupplier.get(), sb.toString(), computeAvailableWidth() - getTitleSize().x );
        detailTextSize = null;

    }

    private Point getDetailTextSize() {
        if( detailTextSize == null ) {
            if( detailText == null ) {
                detailTextSize = new Point( 0, 0 );
            } else {
                GC gc = new GC( this );
                gc.setFont( fontSupplier.get() );
                detailTextSize = gc.textExtent( detailText );
                gc.dispose();
            }
        }
        return detailTextSize;
    }

    private Point getTitleSize(){
        if( cachedTitleSize == null ){
            if( title == null ){
                cachedTitleSize = new Point( 0, 0 );
            } else {
                GC gc = new GC(  this );
                gc.setFont( getFont() );
                cachedTitleSize = gc.textExtent( title );
                gc.dispose();
            }
        }
        return cachedTitleSize;
    }

    public void setDetailItems( List<SyncEntry> syncEntries ){
        checkWidget();
        listView.setItems( syncEntries );
        redraw();
    }

    public void setKind( AgendaKind kind ){
        checkWidget();

        if( kind.isFile() ){
            // File names are cut in the middle and other kinds at the right.
            setTruncation( TruncationMode.TRUNCATE_MIDDLE );

        } else{
            setTruncation( TruncationMode.TRUNCATE_RIGHT );
        }

        if( kind.hasUrl() || kind.isFile() ){
            // URL and file kinds get the link color; other kinds take the canvas foreground for
            // the title.
            setTitleForeground( Theme.toolbarDropdownLinkColor.getColor() );

        } else{
            setTitleForeground( getForeground() );
        }
        redraw();
    }

    public void setIndent( int indent ){
        checkWidget();
        this.indent = indent;
        redraw();
    }

    private int computeHeight(){
        // Widths are set before sizes are read, since both views size themselves from them; the
        // label and right text heights are not counted.
        titleView.setWidth( computeAvailableWidth() );
        listView.setAvailableWidth( computeAvailableWidth() );
        return titleView.getSize().y + listView.computeSize().y + getDetailTextSize().y;
    }

    /**
     * Returns the height of the rendered content, but no less than {@code Theme.popoverRowHeight}.
     * The width, "x", is left untouched.
     */
    @Override
    public Point computeSize( int wHint, int hHint, boolean changed ){
        Point size = super.computeSize( wHint, hHint, changed );
        size.y = Math.max( Theme.popoverRowHeight, computeHeight() );
        return size;
    }

    @Override
    public void setColors( Color fg, Color bg ){
        // A second call before resetColors does nothing, so the stored originals are never
        // replaced by override colors. The originals are stored first, and the flag is set last so
        // the two setters below apply fg directly instead of stashing it.
        if( !colorsOverridden ){
            setData( ORIG_FG_KEY, getForeground() );
            setData( ORIG_TITLE_FG_KEY, titleView.getForeground() );
            setData( ORIG_SECONDARY_FG_KEY, foreground );

            setForeground( fg );
            setTitleForeground( fg );
            this.foreground = fg;
            colorsOverridden = true;
        }
    }

    @Override
    public void resetColors(){
        if( colorsOverridden ){
            // The flag is cleared first so the setters below apply the originals instead of
            // stashing them again.
            colorsOverridden = false;

            Color origFg = ( Color )getData( ORIG_FG_KEY );
            Color origTitleFg = ( Color )getData( ORIG_TITLE_FG_KEY );
            Color origSecondaryTitleFg = ( Color )getData( ORIG_SECONDARY_FG_KEY );
            setData( ORIG_FG_KEY, null );
            setData( ORIG_TITLE_FG_KEY, null );
            setData( ORIG_SECONDARY_FG_KEY, null );

            setForeground( origFg );
            setTitleForeground( origTitleFg );
            this.foreground = origSecondaryTitleFg;
        }
    }

    boolean areColorsOverridden(){
        return colorsOverridden;
    }

    public void setTruncation( TruncationMode truncation ){
        this.titleView.setTruncation( truncation );
    }
}
