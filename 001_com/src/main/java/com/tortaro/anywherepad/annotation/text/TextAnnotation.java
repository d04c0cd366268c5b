package com.tortaro.anywherepad.annotation.text;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.b.annotation.AnnotationMarker;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerColor;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerUtils;
import com.tortaro.anywherepad.utils.ColorUtils;

import java.sql.Connection;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Represents a text annotation.
 * 
 */
public class TextAnnotation extends Annotation implements AnnotationMarker, Placeable, Cloneable {
    public static final int TYPE_CODE = 16;
    private String text;
    private int posX;
    private int posY;
    private int width;
    private int height;
	private Color color;
	private Float fontSize;
    private String sessionMeetingId;
	/**
	 * Starts at Long.MIN_VALUE. The setter accepts only values of zero or more, so this value can
	 * only mean no time was set.
	 */
	private long lastFocusedTime = Long.MIN_VALUE;

	@Deprecated
	private boolean hidden;

    public TextAnnotation() {
    }

	/**
	 * Copies content, geometry and session meeting id; lastFocusedTime and hidden stay at their
	 * defaults in the new instance.
	 */
	private TextAnnotation( final TextAnnotation other ) {
		super( other );

		this.text = other.text;
		this.posX = other.posX;
		this.posY = other.posY;
		this.width = other.width;
		this.height = other.height;
		this.color = other.color;
		this.fontSize = other.fontSize;
		this.sessionMeetingId = other.sessionMeetingId;
	}

	public TextAnnotation( com.tortaro.anywherepad.dao.tables.TextAnnotation table ) {
		// Fills every field from the row through the mapper.
		AnnotationMapper.toDocument( this, table );
	}

	@Override
	public void insertBase( final Connection connection ) {
		final com.tortaro.anywherepad.dao.tables.TextAnnotation annotation =
				new com.tortaro.anywherepad.dao.tables.TextAnnotation();
		// The title serves as ANNOTATION_ID. These five columns are also the ones deleteDetails
		// sets to find the row.
		annotation.setValue( "ANNOTATION_ID", this.getTitle() );
		annotation.setValue( "PAGE_NO", this.getPageNo() );
		annotation.setValue( "DOCUMENT_ID", this.getDocumentId() );
		annotation.setValue( "SERVER_ID", this.getServerId() );
		annotation.setValue( "CREATE_BY", this.getCreatedAt() );

		annotation.insert( connection );

		// Copies the row back into this object after the insert, so the object matches what was
		// written.
		AnnotationMapper.toDocument( this, annotation );
	}

	@Override
	protected void insertDetails( Connection connection ) {
		// Insert and update write the same full column set.
		saveFields( connection );
	}

	@Override
	protected void updateDetails( final Connection connection ) {
		saveFields( connection );
	}

	@Override
	protected void deleteDetails( final Connection connection ) {
		final com.tortaro.anywherepad.dao.tables.TextAnnotation annotation =
				new com.tortaro.anywherepad.dao.tables.TextAnnotation();
		annotation.setValue( "ANNOTATION_ID", this.getTitle() );
		annotation.setValue( "DOCUMENT_ID", this.getDocumentId() );
		annotation.setValue( "PAGE_NO", this.getPageNo() );
		annotation.setValue( "SERVER_ID", this.getServerId() );
		annotation.setValue( "CREATE_BY", this.getCreatedAt() );

		// Removes the row by primary key, using only the key columns set above.
		annotation.deleteByPk( connection );
	}

	private void saveFields( final Connection connection ) {
		final com.tortaro.anywherepad.dao.tables.TextAnnotation annotation =
				new com.tortaro.anywherepad.dao.tables.TextAnnotation();
		annotation.setAnnotationId( this.getTitle() );
		annotation.setDocumentId( this.getDocumentId() );
		annotation.setServerId( this.getServerId() );
		annotation.setCreateBy( this.getCreatedAt() );
		annotation.setCreateDate( this.getTime() );
		annotation.setPageNo( this.getPageNo() );
		// The private flag and the mode both come from the color mode.
		annotation.setPrivate( this.getColorMode().isPrivate() );
		annotation.setAnnotMode( this.getColorMode().getCode() );
		annotation.setAuthorId( this.getAuthorId() );
		annotation.setAuthorName( this.getAuthorNameOrPlaceholder() );
		annotation.setChangeCount( this.getChangeCount() );
		// Create date and time are both taken from getTime.
		annotation.setTime( this.getTime() );

		annotation.setValue( "TEXT", this.getText() );
		annotation.setValue( "POS_X", this.getPosX() );
		annotation.setValue( "POS_Y", this.getPosY() );
		annotation.setValue( "WIDTH", this.getWidth() );
		annotation.setValue( "HEIGHT", this.getHeight() );
		// Stored as an upper-case hex string of the normalized color.
		annotation.setValue( "COLOR", ColorUtils.toHexString( this.getColor() ).toUpperCase() );
		annotation.setValue( "SIZE", this.getFontSize() );
		annotation.setValue( "SESSION_MEETING_ID", this.getSessionMeetingId() );

		annotation.save( connection );
	}

	@Override
	protected AnnotationType getAnnotationType() {
		return AnnotationType.TEXT_BOX;
	}

    public String getText() {
        return this.text;
    }

    public void setText( final String text ) {
        this.text = text;
    }

    public int getPosX() {
        return this.posX;
    }

    public void setPosX( final int posX ) {
        this.posX = posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public void setPosY( final int posY ) {
        this.posY = posY;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth( final int width ) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight( final int height ) {
        this.height = height;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor( final Color color ) {
		// Stored as the color MarkerColor maps the argument to, so getColor may return a different
		// instance than was passed.
		this.color = MarkerColor.getColorFor( color );
    }

    public Float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize( final Float fontSize ) {
        this.fontSize = fontSize;
    }

    public String getSessionMeetingId() {
        return this.sessionMeetingId;
    }

    public void setSessionMeetingId( final String sessionMeetingId ) {
        this.sessionMeetingId = sessionMeetingId;
    }

	@Override
	public Rectangle getBounds() {
		// Returns a fresh rectangle on each call, so changing it does not resize the box.
		return new Rectangle( getPosX(), getPosY(), getWidth(), getHeight() );
	}

	public void setBounds(Rectangle target) {
		this.setPosX( target.x );
		this.setPosY( target.y );
		this.setWidth( target.width );
		this.setHeight( target.height );
	}

	@Override
	public void setVisible(boolean bln) {
		this.hidden = bln;
	}
	
	@Override
	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * The wrapped text needs more room than the box's inner bounds, the case in which an overflow
	 * marker is drawn (see MarkerUtils.getOverflowMarkerBounds).
	 */
	public boolean hasOverflow() {
		Rectangle inner = MarkerUtils.getInnerBounds(this);
		Dimension text = MarkerUtils.measureTextSize(this);
		// Either dimension alone counts: an inner area of 100x40 with text of 90x55 overflows by
		// height.
		return inner.width < text.width || inner.height < text.height;
	}
	
	@Override
	public void setLocation( Point location ) {
		// Moves the box without changing its size.
		this.posX = location.x;
		this.posY = location.y;
	}
	
	/** The id of the text box's document (DOCUMENT_ID). */
	public String getDocId() {
		return getDocumentId();
	}

	/** The text box's page number in its document (PAGE_NO). */
	public int getDocPageNo() {
		return getPageNo();
	}

	@Override
	public Point getPosition(){
		// Returns a new Point on each call, so changing it does not move the box.
		return new Point( this.posX, this.posY );
	}
	
	@Override
	public void setBounds( final int x, final int y, final int w, final int h ) {
		// Writes the fields directly, to the same effect as setBounds(Rectangle).
		this.posX = x;
		this.posY = y;
		this.width = w;
		this.height = h;
	}

	public TextAnnotation copy() {
		return new TextAnnotation( this );
	}

	/**
	 * Copies text, color, font size, private flag and bounds from the other {@link TextAnnotation} to this instance.
	 *
	 * @param other Instance to get the values from.
	 */
	public void copyFrom( final TextAnnotation other ) {
		// Ids, page, author and session meeting id are left as they are, so this box keeps its
		// identity.
		setText( other.getText() );
		setColor( other.getColor() );
		setFontSize( other.getFontSize() );
		setPrivate( other.isPrivate() );
		setBounds( other.getBounds() );
	}

	public void setLastFocusedTime(long millies) {
		// Zero is accepted; only negative times are rejected.
		if(millies < 0) {
			throw new IllegalArgumentException( "Last focused time must not be negative." );
		}
		this.lastFocusedTime = millies;
	}

	public long getLastFocusedTime() {
		return lastFocusedTime;
	}

	@Override
	public Object clone() {
		// Uses the copy constructor rather than Object.clone, so the clone holds the same fields
		// as copy().
		return copy();
	}
}
