package com.tortaro.anywherepad.ui.annotation.colorpicker;

import java.util.List;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Lays out and paints the text, image and unread indicator of an item.
 */
@Deprecated
class TextItemRenderer {

	private static final Font unreadFont = SwtUiUtils.getCaptionFont();
	private static final ColorResource unreadColor = Theme.unreadIndicatorColor;
	/**
	 * Gap in pixels between the end of the last text line and the unread indicator.
	 */
	private static final int sideMargin =
			Messages.getIntValue( "agenda_list_menu_item.unread_side_margin" );
	
	/**
	 * Extra width the indicator's rounded box gets beyond the measured indicator text.
	 */
	private static final int indicatorOffset = 2;
	/**
	 * Pixels between the image and the text.
	 */
	private static final int imageGap = 5;
	private final AgendaItemCanvas parent;
	private Color foreground;
	private boolean wrapped;
	private boolean lastLineOverflow;
	private Image image;
	private String text;
	/**
	 * Cached result of layoutText. Null means the layout is stale; invalidate() clears it together
	 * with textSize.
	 */
	private String layoutText;
	private Point textSize;
	private Point unreadSize;
	/**
	 * Changed in place by layoutText in wrapped mode and read through getTextOffset.
	 */
	private Point textOffset = new Point( 0, 0 );
	private int width;
	private int indicatorY;
	private int textY;
	private int centerY;
	private Font font;
	private TruncationMode truncation;
	
	private boolean useCustomForeground;
	
	TextItemRenderer( AgendaItemCanvas parent, boolean useCustomForeground ) {
		this.parent = parent;
		this.useCustomForeground = useCustomForeground;
	}
	
	/**
	 * Paints this item into the given GC, starting at (x, y).
	 * 
	 */
	void paint( GC gc, int x, int y ) {
		// The image sits at the top left and the text starts imageGap pixels after it. The unread
		// indicator is drawn only in wrapped mode.
		int currentX = x;
		int currentY = y;
		
		if ( image != null ) {
			gc.drawImage( image, currentX, currentY );
			currentX += image.getBounds().width + imageGap;
		}
		
		gc.setFont( font );
		
		gc.setForeground( resolveForeground());
		
		gc.drawText( getLayoutText(), currentX, currentY + getTextY());
		if ( wrapped ) {
			drawUnreadIndicator( gc, currentX, currentY + getIndicatorY());
		}

	}
	
	/**
	 * Without a custom foreground, the theme's disabled color is always used. Otherwise a set
	 * foreground wins, falling back to the parent's.
	 */
	private Color resolveForeground() {
		if ( !useCustomForeground ) {
			return Theme.toolbarDropdownDisabledFgColor.getColor();
		} else {
			return foreground != null ? foreground : parent.getForeground();
		}
	}
	
	/**
	 * Paints the unread indicator at (x, y).
	 * 
	 */
	private void drawUnreadIndicator( GC gc, int x, int y ) {
		String text = UiText.UNREAD_INDICATOR.getDisplayText();
		Point offset = getTextOffset();
		int currentX = x + offset.x;
		int currentY = y + offset.y;

		gc.setAntialias( SWT.ON );
		gc.setLineWidth( 1 );
		gc.setFont( unreadFont );
		gc.setForeground( unreadColor.getColor());
		FontMetrics fontMetrics = gc.getFontMetrics();
		// No leading correction on macOS.
		int leadingCorrection = (AppContext.isMacOs()) ? 0 : fontMetrics.getLeading() - fontMetrics.getDescent();
		gc.drawRoundRectangle( currentX,
				currentY + leadingCorrection,
				unreadSize.x + indicatorOffset + 3,
				unreadSize.y - leadingCorrection - 1, 
				5, 5 );
		// The 3 px text inset matches the + 3 in the box width. Drawing transparent leaves the box
		// interior showing.
		gc.drawText( text, currentX + 3, currentY, true );		
	}
	
    /**
     * Returns the size of the item.
     *  
     */
    Point getSize() {
    	// Width is the laid-out text only; the image width and the indicator are not added. Height
    	// grows by the indicator only when it sits on its own line.
    	int textWidth = this.getTextSize().x;
    	int height = this.getTextSize().y;
    	if ( wrapped && lastLineOverflow ) {
    		height += getUnreadSize().y; 
    	}
    	if ( image != null ) {
    		height = Math.max( height, image.getBounds().height );
    	}
		return new Point( textWidth, height );
	}
    
    private void invalidate() {
    	layoutText = null;
    	textSize = null;
    }
    
    void setWidth( int newWidth ) {
    	// An unchanged width keeps the cached layout.
    	if ( width == newWidth ) {
    		return;
    	}
    	this.width = newWidth;
		invalidate();
	}
    
    /**
     * The result can be negative when the width is smaller than the image plus imageGap.
     */
    private int availableWidth() {
    	int available = this.width;
    	if ( image != null ) {
    		available -= (imageGap + image.getBounds().width);
    	}
    	return available;
    }
    
    void setFont( Font font ) {
    	// A null font always invalidates, since equality is only checked for a non-null font.
    	if ( font != null && font.equals( this.font )) {
    		return;
    	}
		this.font = font;
		invalidate();
	}
    
    void setImage( Image image ) {
    	if ( image != null && image.equals( this.image )) {
    		return;
    	}
    	this.image = image;
    	invalidate();
    }
    
    void setText( String text ) {
    	// Null is stored as the empty string, so the layout never receives null text.
    	this.text = text == null ? "" : text;
    	invalidate();
	}
    
    void setWrapped( boolean wrapped ) {
    	this.wrapped = wrapped;
    	invalidate();
	}
    
    /**
     * Lazy: this does work only after invalidate() has cleared layoutText. Unwrapped text is
     * wrapped and truncated with no indicator; wrapped text also places the indicator.
     */
    private void layoutText() {
    	if ( layoutText != null ) {
    		return;
    	}
    	if ( !wrapped ) {    	
    		layoutText = TextWrapper.wrapLimitedAndTruncate( true, 2, font, text, availableWidth(), true, truncation );
    		unreadSize = new Point( 0, 0 );
        	lastLineOverflow = false;
        	return;
    	}
    	int wrapWidth = availableWidth();
    	List<String> lines = TextWrapper.wrapLines( 2, font, text, wrapWidth, false );
    	StringBuilder builder = new StringBuilder( text.length() );
    	// Every line except the last is joined with newlines. The last line is measured on its own
    	// to place the indicator.
    	for (int i = 0; i < lines.size() - 1; i++) {
			builder.append( lines.get( i ));
			builder.append( "\n" );
		}
    	// Assumes wrapLines returns at least one line; an empty list makes this index -1.
    	String lastLine = lines.get( lines.size() - 1 );
    	GC gc = new GC( parent );
    	gc.setFont( font );
    	Point lastLineSize = gc.textExtent( lastLine );
    	Point allSize = gc.textExtent( builder.toString() );
    	// Compute how much space the unread indicator requires
    	gc.setFont( unreadFont );
        unreadSize = gc.textExtent( UiText.UNREAD_INDICATOR.getDisplayText() );
        // Room left on the last line after the margin, the indicator and 5 px. For example, width
        // 200, margin 6 and indicator 40 leave 149.
        int spareWidth = wrapWidth - (sideMargin + unreadSize.x + 5);
        gc.setFont( font );
        if ( spareWidth < lastLineSize.x ) {
        	// The indicator does not fit behind the last line
        	if ( lines.size() == 2 ) {
        		// Two line special case; truncate the last line so the indicator fits behind it
        		lastLine = TextWrapper.wrapLimitedAndTruncate( true, 1, font, lastLine, spareWidth, true, truncation );
        		Point truncatedSize = gc.textExtent( lastLine );
        		this.textOffset.x = truncatedSize.x + sideMargin;
        		this.textOffset.y = allSize.y - truncatedSize.y; 
        		lastLineOverflow = false;
        	} else {
            	// Any other line count puts the indicator below the text at the left edge, and
            	// getSize adds its height.
            	textOffset.x = 0;
            	textOffset.y = allSize.y;
            	lastLineOverflow = true;
        	}
        } else {
        	// Place the indicator behind the last line
        	textOffset.x = lastLineSize.x + sideMargin;
        	textOffset.y = allSize.y - lastLineSize.y;
        	lastLineOverflow = false;
        }
        builder.append( lastLine );
        layoutText = builder.toString();
        // The GC was created here, so it is disposed here.
        gc.dispose();
	}

	// Accessors -------------

	/**
	 * Returns a offset that is relative to the parent item. Should be used for
	 * an unread indicator which is aligned to the bottom of the text.
	 *  
	 */
	private Point getTextOffset() {
		// Each getter runs layoutText first, so none returns a stale or null value after
		// invalidate.
		layoutText();
		return textOffset;
	}
	
	private Point getUnreadSize() {
		layoutText();
		return unreadSize;
	}

	private String getLayoutText() {
		layoutText();
		return layoutText;
	}
	
	/**
	 * Cached separately and cleared by invalidate together with layoutText.
	 */
	private Point getTextSize() {
		if ( textSize == null ) {
			GC gc = new GC( parent );
			gc.setFont( font );
			textSize = gc.textExtent( getLayoutText() );
			gc.dispose();
		}
		return textSize;
	}
	
	/**
	 * By default, centerY is half the font height and the offsets are 0. Only an image at least as
	 * tall as the text recenters it: image 40 and text 30 give centerY 20 and textY 5.
	 */
	private void computeMetrics() {
		layoutText();
		centerY = FigureUtilities.getFontMetrics( font ).getHeight() / 2; 
		indicatorY = 0;
		textY = 0;
		if ( image != null ) {
			int textHeight = getTextSize().y;
			if ( lastLineOverflow ) {
				textHeight += getUnreadSize().y; 
			}
			Rectangle imageBounds = image.getBounds();
			if ( imageBounds.height >= textHeight ) {
				centerY = imageBounds.height / 2;
				indicatorY = centerY - (getUnreadSize().y / 2);
				textY = centerY - (textHeight / 2);
			}
		}
	}
	
	int getCenterY() {
    	computeMetrics();
		return centerY;
	}
	
	private int getIndicatorY() {
    	computeMetrics();
    	return indicatorY;
	}
	
	private int getTextY() {
		computeMetrics();
		return textY;
	}
	
	/**
	 * Used only when the renderer was built with useCustomForeground.
	 */
	void setForeground( Color color ) {
		this.foreground = color;
	}
	
	Color getForeground() {
		return foreground;
	}
	
	public void setTruncation( TruncationMode truncation ) {
		this.truncation = truncation;
	}
	
}
