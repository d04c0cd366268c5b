/*
 * Static helpers for building draw2d figure trees: grid data and layouts with zeroed margins and
 * spacings, spacers, themed divider lines, colour dots, and hover colouring. Conversion of SWT
 * mouse and touch input into GestureMouseEvent is also here. The divider and dot helpers build on
 * the layout and spacer helpers. When given a Refreshable list, they add their coloured parts to
 * it so the caller can recolour them later. The rest are small bridges between SWT and draw2d:
 * rectangle copies, screen coordinates and vertical scrolling of a FigureCanvas.
 */
package com.tortaro.ui.gesture;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.actionitem.figures.ColorDotFigure;
import com.tortaro.ui.theme.FigureColorRefresher;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.SWTEventDispatcher;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; its only state is the divider margin and the logger, both set when
 * the class loads.
 */
public class FigureUtils
{

    public static GridData createGridData()
    {
        // Neither direction grabs or fills, so alignments and hints keep the GridData defaults.
        return createGridData( false );
    }


    public static GridData createGridData( boolean grabExcessHorizontalSpace )
    {
        return createGridData( grabExcessHorizontalSpace, false );
    }


    /**
     * Create grid data.
     * 
     * @param grabExcessHorizontalSpace
     *            if you want to grab the excess horizontal space, pass true
     * @param grabExcessVerticalSpace
     *            if you want to grab the excess vertical space, pass true
     * @return the {@link GridData} object
     */
    public static GridData createGridData( boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace )
    {
        // Zero width and height mean no size hint is written.
        return createGridData( 0, 0, grabExcessHorizontalSpace, grabExcessVerticalSpace );
    }

    /** Grid data that fills (and grabs) the directions asked for (createGridData). */
    public static GridData createFillGridData( boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace )
    {
        // Grabbing a direction in createGridData also sets FILL for that direction, so a plain
        // delegation gives both.
        return createGridData( grabExcessHorizontalSpace, grabExcessVerticalSpace );
    }


    /**
     * Create grid data.
     * 
     * @param width
     *            the hint for the width, or zero to use the default width
     * @param height
     *            the hint for the height, or zero to use the default height
     * @param grabExcessHorizontalSpace
     *            if you want to grab the excess horizontal space, pass true
     * @param grabExcessVerticalSpace
     *            if you want to grab the excess vertical space, pass true
     * @return the {@link GridData} object
     */
    public static GridData createGridData( int width, int height, boolean grabExcessHorizontalSpace,
        boolean grabExcessVerticalSpace )
    {
        // Fill and grab are set only for the directions asked for; with both flags false the
        // GridData keeps its default alignments and grab values. For example (true, false) gives
        // horizontalAlignment FILL with horizontal grab and leaves the vertical alignment at its
        // default.
        boolean isSet = false;
        if ( grabExcessHorizontalSpace || grabExcessVerticalSpace )
        {
            isSet = true;
        }
        GridData gridData = new GridData();
        if ( isSet )
        {
            if ( grabExcessHorizontalSpace )
            {
                gridData.horizontalAlignment = GridData.FILL;
            }
            if ( grabExcessVerticalSpace )
            {
                gridData.verticalAlignment = GridData.FILL;
            }
            gridData.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
            gridData.grabExcessVerticalSpace = grabExcessVerticalSpace;
        }
        // Only positive hints are written; zero or a negative value keeps the default hint, so
        // createGridData(16, 0, false, false) fixes only the width.
        if ( width > 0 )
        {
            gridData.widthHint = width;
        }
        if ( height > 0 )
        {
            gridData.heightHint = height;
        }
        return gridData;
    }


    /** A one-column grid layout (createGridLayout). */
    public static GridLayout singleColumn()
    {
        return createGridLayout();
    }

    /**
     * One column with no margins and no vertical spacing.
     */
    public static GridLayout createGridLayout()
    {
        return createGridLayout( 1 );
    }


    /**
     * Zeroes margins and vertical spacing but keeps the default horizontal spacing between
     * columns; createTightGridLayout(int) and the two-argument overload also zero that.
     */
    public static GridLayout createGridLayout( int columns )
    {

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = columns;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.makeColumnsEqualWidth = false;
        return gridLayout;
    }


    /**
     * The same single column as createGridLayout(), but with horizontal spacing zeroed as well.
     */
    public static GridLayout createTightGridLayout()
    {
        return createGridLayout( 1, false );
    }


    /**
     * Zeroes every margin and both spacings, so children sit flush against each other and against
     * the parent's edges.
     */
    public static GridLayout createGridLayout( int columns, boolean isEqualWidth )
    {
        GridLayout gridLayout = new GridLayout( columns, isEqualWidth );
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        return gridLayout;
    }


    /**
     * A row of the given number of side-by-side columns, margins and spacings zeroed: e.g. the
     * bookmark row of AgendaListPanel (item, vertical divider, drill-down toggle).
     */
    public static GridLayout createColumnLayout( int columns )
    {
        return createGridLayout( columns, false );
    }


    /**
     * Only the side margins and the gaps between columns are zeroed; top and bottom margins and
     * vertical spacing keep the GridLayout defaults.
     */
    public static GridLayout createFlushColumnsLayout( int columns, boolean isEqualWidth )
    {
        GridLayout gridLayout = new GridLayout( columns, isEqualWidth );
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        return gridLayout;
    }


    public static GridLayout createTightGridLayout( int columns )
    {
        GridLayout gridLayout = createGridLayout( columns );
        gridLayout.horizontalSpacing = 0;
        return gridLayout;
    }


    /**
     * Adds vertical space, that is, a height hint.
     */
    public static GridData addSpacer( Figure parent, int amount )
    {
        return addSpacer( parent, amount, false );
    }


    /**
     * The spacer is an empty figure whose only size comes from one hint: width when isHorizontal
     * is true, height otherwise. The returned GridData lets the caller resize it later, and the
     * parent's layout must accept GridData constraints.
     */
    public static GridData addSpacer( Figure parent, int amount, boolean isHorizontal )
    {
        Figure drawSep = new Figure();
        GridData data = FigureUtils.createGridData();
        if ( isHorizontal )
        {
            data.widthHint = amount;
        }
        else
        {
            data.heightHint = amount;
        }
        parent.add( drawSep, data );
        return data;
    }


    /**
     * A one-column wrapper holding a single spacer, for places that need a standalone gap figure.
     */
    public static Figure createSpacedFigure( int amount, boolean isHorizontal )
    {
        Figure f = new Figure();
        f.setLayoutManager( createGridLayout() );
        addSpacer( f, amount, isHorizontal );
        return f;
    }

    /**
     * Read once when the class loads, and used on both sides of a divider line when margins are
     * on.
     */
    public static final int dividerMargin = Messages.getIntValue( "general.divider.margin" );


    public static void addDivider( Figure parent )
    {
        addDivider( parent, false, null );
    }


    public static void addDivider( Figure parent, List<Refreshable> toRefresh )
    {
        addDivider( parent, false, toRefresh );
    }

    /**
     * horizontal is passed as false, so the line spans the parent's width, and the regular divider
     * colour is used.
     */
    public static void addDivider( Figure parent, List<Refreshable> toRefresh, boolean useMargin )
    {
        addDivider( parent, false, toRefresh, useMargin, false );
    }

    public static void addDivider( Figure parent, boolean horizontal )
    {
        addDivider( parent, horizontal, null );
    }


    /**
     * Margins are on and the regular divider colour is used.
     */
    public static void addDivider( Figure parent, boolean horizontal, List<Refreshable> toRefresh )
    {
        addDivider( parent, horizontal, toRefresh, true, false );
    }

    /**
     * horizontal true gives a thin vertical line that fills the height of a row; false gives a
     * thin line that fills the width of a column. The wrapper grabs the same direction in the
     * parent.
     */
    public static void addDivider( Figure parent, boolean horizontal, List<Refreshable> toRefresh, boolean useMargin,
        boolean isPopupLine )
    {
        Figure wrapper = createDivider( horizontal, toRefresh, useMargin, isPopupLine );
        parent.add( wrapper, createGridData( !horizontal, horizontal ) );
    }

    /** The divider under a list's rows (addDivider with the same arguments). */
    public static void addRowDividers( Figure parent, boolean horizontal, List<Refreshable> toRefresh, boolean useMargin,
        boolean isPopupLine )
    {
        addDivider( parent, horizontal, toRefresh, useMargin, isPopupLine );
    }

    /**
     * Builds a wrapper holding an optional spacer, the line panel and a second spacer, in that
     * order. The line's thickness is fixed at SwtUiUtils.regBorderWidth and its length fills the
     * wrapper.
     */
    public static Figure createDivider( boolean horizontal, List<Refreshable> toRefresh, boolean useMargin,
        boolean isPopupLine )
    {
        Figure wrapper = new Figure();
        wrapper.setLayoutManager( createGridLayout() );
        if ( useMargin )
        {
            // createGridLayout() starts with one column; adding two puts spacer, line and spacer
            // side by side, while without it they stack above and below the line.
            if ( horizontal )
            {
                ( (GridLayout)wrapper.getLayoutManager() ).numColumns += 2; // vertical
            }
            addSpacer( wrapper, dividerMargin, horizontal );
        }

        Panel drawSep = new Panel();
        // Popup lines use the dropdown divider colour, all others the general divider colour.
        // Background and foreground both get it, so the panel shows as a solid strip.
        ColorResource color = isPopupLine ? Theme.toolbarDropdownLineDividerColor : Theme.dividerColor;
        drawSep.setBackgroundColor( color.getColor() );
        drawSep.setForegroundColor( color.getColor() );
        drawSep.setLayoutManager( createGridLayout() );

        GridData data = createGridData( !horizontal, horizontal );
        // The thin side is fixed, width for a vertical line and height for a horizontal one; the
        // other side fills through the grab flags.
        if ( horizontal )
        {
            data.widthHint = SwtUiUtils.regBorderWidth;
        }
        else
        {
            data.heightHint = SwtUiUtils.regBorderWidth;
        }
        wrapper.add( drawSep, data );

        if ( useMargin )
        {
            addSpacer( wrapper, dividerMargin, horizontal );
        }

        // When a list is given, the line is registered so its colours can be re-read from the same
        // ColorResource later; null skips this, and the colour stays as set at creation.
        if ( toRefresh != null )
        {
            toRefresh.add( new FigureColorRefresher( drawSep, color, color ) );
        }
        return wrapper;
    }


    /**
     * Centred vertically, with no spacer above the dot.
     */
    public static Figure addItem( Figure parent, List<Refreshable> toRefresh, int diameter, ColorResource color )
    {
        return addItem( parent, toRefresh, diameter, color, SWT.CENTER, 0 );
    }


    /**
     * Wraps a ColorDotFigure of the given diameter in a one-column figure added to parent, with
     * align used as the wrapper's vertical alignment. A non-zero spacerAmount puts a gap of that
     * height above the dot. The dot itself goes into toRefresh when a list is given, and the
     * wrapper is returned.
     */
    public static Figure addItem( Figure parent, List<Refreshable> toRefresh, int diameter, ColorResource color,
        int align, int spacerAmount )
    {
        Figure itemWrapper = new Figure();
        itemWrapper.setLayoutManager( FigureUtils.createGridLayout() );

        GridData data = FigureUtils.createGridData();
        data.verticalAlignment = align;
        parent.add( itemWrapper, data );

        if ( spacerAmount != 0 )
        {
            FigureUtils.addSpacer( itemWrapper, spacerAmount );
        }

        ColorDotFigure figure = new ColorDotFigure( diameter, color );
        // Both hints equal the diameter, so a diameter of 8 gives an 8 by 8 cell.
        itemWrapper.add( figure, FigureUtils.createGridData( diameter, diameter, false, false ) );

        if ( toRefresh != null )
        {
            toRefresh.add( figure );
        }
        return itemWrapper;
    }

    private static final Logger LOG = LoggerFactory.getLogger( FigureUtils.class );


    /**
     * Compares the vertical bar's maximum with the bottom edge of the view. With maximum 500, view
     * top 300 and canvas height 200 it returns true; the test is exact equality, so any other sum
     * returns false.
     */
    public static boolean isScrolledToBottom( FigureCanvas viewer )
    {
        int viewStart = viewer.getViewport().getViewLocation().y;
        return viewer.getVerticalBar().getMaximum() == viewStart + viewer.getSize().y;
    }

    /**
     * The listener takes the figure's foreground colour at this call as the colour to return to
     * after hover.
     */
    public static void addHoverColor( Figure figure )
    {
        figure.addMouseMotionListener( new HoverColorListener( figure ) );
    }


    /**
     * Wraps the given figure in a panel with a one-column grid layout.
     */
    public static Panel wrapInPanel( final Figure pFig )
    {
        Panel panel = new Panel();
        panel.setLayoutManager( createGridLayout() );
        // The figure grabs and fills both directions, so it takes the panel's whole area.
        panel.add( pFig, createGridData( 0, 0, true, true ) );
        return panel;
    }


    /**
     * The hover of a link figure: the hand cursor and the hover colour, as applyHover.
     */
    public static void applyLinkHover( final ColorResource pOrigColor, final Figure pFig, final Figure... pFiguresToColor )
    {
        applyHover( pOrigColor, pFig, pFiguresToColor );
    }

    /**
     * Does nothing when pFig is null. Otherwise pFig gets the hand cursor and a listener that
     * colours every figure in pFiguresToColor on enter and sets them back to pOrigColor on exit.
     * pFig is only the hover target and is recoloured only if it is also in that list. Any
     * exception while adding the listener is logged, not thrown.
     */
    public static void applyHover( final ColorResource pOrigColor, final Figure pFig, final Figure... pFiguresToColor )
    {
        if ( pFig != null )
        {
            pFig.setCursor( org.eclipse.wb.swt.SWTResourceManager.getCursor( SWT.CURSOR_HAND ) );
        }

        try
        {
            if ( pFig != null )
            {
                pFig.addMouseMotionListener( new MultiHoverListener( pFiguresToColor, pOrigColor ) );
            }
        }
        catch ( Exception e )
        {
            LOG.error( e.getMessage(), e );
        }
    }


    /**
     * Adds the same listener instance to the figure and to every descendant it has now, so each
     * figure in the tree holds it; figures added later do not get it.
     */
    public static void addMouseListenerRecursive( IFigure figure, MouseListener listener )
    {
        figure.addMouseListener( listener );
        if ( figure instanceof Figure )
        {
            for ( Object f : ( (Figure)figure ).getChildren() )
            {
                if ( f instanceof IFigure )
                {
                    addMouseListenerRecursive( (IFigure)f, listener );
                }
            }
        }
    }


    /**
     * The same walk as addMouseListenerRecursive, for motion listeners.
     */
    public static void addMouseMotionListenerRecursive( IFigure figure, MouseMotionListener listener )
    {
        figure.addMouseMotionListener( listener );
        if ( figure instanceof Figure )
        {
            for ( Object f : ( (Figure)figure ).getChildren() )
            {
                if ( f instanceof IFigure )
                {
                    addMouseMotionListenerRecursive( (IFigure)f, listener );
                }
            }
        }
    }


    /**
     * Wraps an SWT mouse event in a GestureMouseEvent of type SCROLLING for the given figure and
     * dispatcher.
     */
    public static GestureMouseEvent createScrollingEvent( MouseEvent me, IFigure figure, SWTEventDispatcher dispatcher )
    {
        GestureMouseEvent draw2dEvent = new GestureMouseEvent( dispatcher, figure, me, GestureType.SCROLLING );
        // The scroll count is carried in the button field.
        draw2dEvent.button = me.count;
        return draw2dEvent;
    }


    /**
     * True only for GestureMouseEvent instances typed SCROLLING; plain draw2d events return false.
     */
    public static boolean isScrollingEvent( org.eclipse.draw2d.MouseEvent me )
    {
        return me instanceof GestureMouseEvent && ( (GestureMouseEvent)me ).isScrolling();
    }


    /**
     * Creates a new GestureMouseEvent using a {@link TouchEvent}
     */
    public static GestureMouseEvent createTouchEvent( TouchEvent event, SWTEventDispatcher dispatcher, IFigure figure )
    {
        // The number of active touches picks the type: one gives SINGLE_TOUCH, two DOUBLE_TOUCH,
        // more MULTI_TOUCH, and none NORMAL.
        GestureType type = GestureType.fromTouchCount( event.touches.length );
        return new GestureMouseEvent( dispatcher, figure, SwtUtils.touchToMouse( event ), type );
    }


    /**
     * True for any of the three touch types; a scrolling event does not count as gesturing.
     */
    public static boolean isGesturing( org.eclipse.draw2d.MouseEvent me )
    {
        return me instanceof GestureMouseEvent && ( (GestureMouseEvent)me ).isTouch();
    }


    public static boolean isDoubleTouchEvent( org.eclipse.draw2d.MouseEvent mouse )
    {
        return mouse instanceof GestureMouseEvent && ( (GestureMouseEvent)mouse ).isDoubleTouch();
    }


    /**
     * Takes the current view top and the canvas height, asks SwtUtils.computeVisibleOffset for the
     * new top using show and amount, and scrolls only when that top differs.
     */
    public static void scrollVertically( FigureCanvas canvas, int show, int amount )
    {
        int height = canvas.getSize().y;
        int y = canvas.getViewport().getViewLocation().y;

        final int newOffset = SwtUtils.computeVisibleOffset( y, height, show, amount );
        if ( newOffset == y )
        {
            // If offset not changed, don't scroll
            return;
        }

        // The scroll is handed to SwtUtils.runOnUi because it works on the canvas widget;
        // newOffset is final so the lambda can capture it.
        SwtUtils.runOnUi( () -> canvas.scrollToY( newOffset ), true );
    }


    /**
     * Copies x, y, width and height field for field, with no scaling or translation.
     */
    public static Rectangle toSwtRectangle( final org.eclipse.draw2d.geometry.Rectangle r2d )
    {
        return new Rectangle( r2d.x, r2d.y, r2d.width, r2d.height );
    }


    public static org.eclipse.draw2d.geometry.Rectangle toDraw2dRectangle( final Rectangle r4j )
    {
        return new org.eclipse.draw2d.geometry.Rectangle( r4j.x, r4j.y, r4j.width, r4j.height );
    }


    /**
     * The figure-relative location is made absolute within the canvas, then mapped to shell
     * coordinates, then offset by the screen location of the shell's client area.
     */
    public static Point getAbsoluteScreenLocation( final Figure figure, FigureCanvas canvas )
    {
        // translateToAbsolute changes global in place, so from here on it holds canvas-relative
        // coordinates, not the figure's parent-relative ones.
        Point global = figure.getLocation();
        figure.translateToAbsolute( global );
        Display display = canvas.getDisplay();
        Point loc = new Point( display.map( canvas, canvas.getShell(), global.x, global.y ) );

        // Screen position of the shell's client-area origin. For a mapped point of (20, 30) and an
        // origin at (100, 50), the result is (120, 80).
        Point lg = new Point( canvas.getShell().toDisplay( 0, 0 ) );

        return new Point( lg.x + loc.x, lg.y + loc.y );
    }
}
