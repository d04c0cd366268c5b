/*
 * Models one conversation annotation placed on a page: an id, a location, a color index, a draft
 * status and a list of highlight rectangles that fix where it sits. The first rectangle drives the
 * location (its x and its vertical center) and decides whether the annotation counts as
 * positioned. A zero-size rectangle, as produced by reset, marks an unplaced annotation. Geometry
 * queries go to RectUtils, equality and hashing use only the id, and ordering sorts by y and then
 * x.
 */
package com.tortaro.anywherepad.annotation.conversation;

import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.annotation.model.AnnotationBase;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation.stack.StackableItem;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Annotation extends AnnotationBase implements StackableItem, Placeable, PrivacyItem, Comparable {
	private static final Logger logger = LoggerFactory.getLogger(Annotation.class);
	private String annotationId;
	/**
	 * When nonzero, this overrides locationX in getPosition; zero means there is no converted
	 * value.
	 */
	private int convertedX;
	private int locationX;
	private int locationY;
	private List<HighlightRect> rectangles = new ArrayList<>();

	private boolean assigned;

	private int color;

	private DraftState status;

	/**
	 * Fixed at construction; AnnotationManager passes whether the current user created the
	 * conversation.
	 */
	private final boolean visible;

	/**
	 * Backs both setVisible and isHidden, and is separate from the final visible field.
	 */
	private boolean pending = false;

	private LocalDateTime timestamp;

	private boolean selected = false;

	private boolean deleted;

	private String authorName;

	public Annotation(boolean visible) {
		this.visible = visible;
	}

	public Annotation(String annotationId, int locationX, int locationY, List<HighlightRect> pixRectangles,
			boolean visible) {
		this.annotationId = annotationId;
		this.locationX = locationX;
		this.locationY = locationY;
		this.visible = visible;
		this.pending = false;
		setRectangles(pixRectangles);
	}

	public String getAnnotationId() {
		return this.annotationId;
	}

	public void setId(String id) {
		this.annotationId = id;
	}

	public void setConvertedX(int convertedX) {
		this.convertedX = convertedX;
	}

	public int getLocationX() {
		return this.locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return this.locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	/**
	 * Without a stored timestamp, each call returns the current time, so the value changes between
	 * calls.
	 */
	@Override
	public LocalDateTime getTime() {
		return (this.timestamp != null) ? this.timestamp
				: LocalDateTime.now();
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = DateTimeUtil.fromEpochMillis(timestamp);
	}

	/** Stamps the annotation as changed now, so the next save sends it. */
	public void markModified() {
		setTimestamp(System.currentTimeMillis());
	}

	@Override
	public Point getPosition() {
		// Example: convertedX 0, locationX 40 and locationY 100 give (40, 100). AnnotationManager
		// uses this point as the grouping key.
		int x = (this.convertedX != 0) ? this.convertedX : getLocationX();
		return new Point(x, getLocationY());
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * Expects a decimal color index such as "3". Any text that Integer.parseInt rejects, null
	 * included, falls back to the yellow index.
	 */
	public void setColorName(String colorName) {
		try {
			this.color = Integer.parseInt(colorName);
		} catch (NumberFormatException e) {
			logger.warn("Unable to parse color " + colorName + " setting to default yellow.");
			this.color = HighlightColor.YELLOW.getIndex();
		}

	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public List<HighlightRect> getAllItems() {
		return this.rectangles;
	}

	@Override
	public List<HighlightRect> getItems(boolean expanded) {
		return RectUtils.sortRects(this.rectangles, expanded);
	}

	@Override
	public void setParent(PrivacyItem item) {
		// Replaces the list with a new LinkedList copy of the other item's rectangles, so later
		// additions here leave the source list alone.
		this.rectangles = new LinkedList((item.getAllItems()));
	}

	@Override
	public void setTitle(String title) {
	}

	/**
	 * Appends rather than replaces, as do addItem and setRect below.
	 */
	@Override
	public void setBounds(Rectangle rect) {
		HighlightRect rectangle = new HighlightRect(rect);
		this.rectangles.add(rectangle);
	}

	@Override
	public void addItem(HighlightRect item) {
		this.rectangles.add(item);
	}

	@Override
	public void setRect(int x, int y, int width, int height) {
		HighlightRect rectangle = new HighlightRect(x, y, width, height);
		this.rectangles.add(rectangle);
	}

	// True when no rectangle has both a width and a height.
	@Override
	public boolean isSelected() {
		// An empty list also gives true. This geometric test is unrelated to the selected field
		// that isMarkedSelected reads.
		for (HighlightRect rectangle : this.rectangles) {
			if (rectangle.getWidth() != 0 && rectangle.getHeight() != 0) {
				return false;
			}
		}
		return true;
	}

	public void setRectangles(List<HighlightRect> rectangles) {
		// Example: a first rectangle at x 10, y 20 with height 30 sets the location to (10, 35). A
		// null or empty list keeps the old location, and the given list is stored as it is, not
		// copied.
		if (rectangles != null && !rectangles.isEmpty()) {
			HighlightRect rect = rectangles.get(0);
			setLocationX(rect.getX());
			setLocationY(centerYOf(rect));
		}
		this.rectangles = rectangles;
	}

	public boolean isPositioned() {
		// Only the first rectangle is checked, so the zero-size placeholder that reset leaves
		// reads as not positioned.
		if (getAllItems() != null && !getAllItems().isEmpty()) {
			HighlightRect rect = (HighlightRect) getAllItems().get(0);
			return (rect.getWidth() > 0 && rect.getHeight() > 0);
		}
		return false;
	}

	public boolean isResolved() {
		// Depends on status having been set. AnnotationManager.deleteAnnotation uses this to
		// decide whether stored conversation data is erased.
		return this.status.isDraft();
	}

	public void setStatus(DraftState status) {
		this.status = status;
	}

	public DraftState getStatus() {
		return this.status;
	}

	public boolean containsPoint(Point point) {
		if (this.rectangles != null) {
			for (HighlightRect rect : this.rectangles) {
				if (rect.getBounds().contains(point)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Identity is the id alone, and two annotations with null ids are equal. AnnotationManager
	 * relies on this to replace and remove entries by id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Annotation)) {
			return false;
		}
		Annotation a = (Annotation) o;
		return (this.annotationId != null) ? this.annotationId.equals(a.annotationId) : ((a.annotationId == null));
	}

	@Override
	public int hashCode() {
		return (this.annotationId != null) ? this.annotationId.hashCode() : 0;
	}

	public boolean intersects(Rectangle rect) {
		// An unpositioned annotation never intersects, even if its later rectangles would.
		if (isPositioned()) {
			for (HighlightRect rectangle : this.rectangles) {
				if (rectangle.getBounds().intersects(rect)) {
					return true;
				}
			}
		}
		return false;
	}

	public int getCenterY() {
		HighlightRect top = getBoundingRectangle();
		return centerYOf(top);
	}

	public int centerYOf(HighlightRect top) {
		if (top == null) {
			return -1;
		}
		// Uses integer division: y 20 with height 31 gives 35.
		return top.getY() + top.getHeight() / 2;
	}

	public HighlightRect getBoundingRectangle() {
		return RectUtils.findTopRect(this.rectangles);
	}

	@Override
	public Point getTopLeft() {
		return RectUtils.topLeftOf(this.rectangles);
	}

	@Override
	public Point getTopRight() {
		// The right-hand corners depend on the highlight style derived from the color.
		return RectUtils.topRightOf(this.rectangles, getHighlightStyle());
	}

	@Override
	public Point getBottomLeft() {
		return RectUtils.bottomLeftOf(this.rectangles);
	}

	@Override
	public Point getBottomRight() {
		return RectUtils.bottomRightOf(this.rectangles, getHighlightStyle());
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isAssigned() {
		return this.assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public boolean isMarkedSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void setVisible(boolean flag) {
		this.pending = flag;
	}

	@Override
	public boolean isHidden() {
		return this.pending;
	}

	@Override
	public void setPosition(Point center) {
	}

	@Override
	public void setLocation(Point point) {
		// Acts only on an unplaced annotation, and then needs at least one rectangle, because the
		// first one is moved to the point.
		if (!isPositioned()) {
			setLocationX(point.x);
			setLocationY(point.y);
			((HighlightRect) getAllItems().get(0)).setLocation(point.x, point.y);
		}
	}

	@Override
	public String getTitle() {
		return this.annotationId;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void reset() {
		// Collapses a placed annotation to one zero-size rectangle at its current position,
		// clearing the stored list in place, so it reads as unplaced afterwards. convertedX and
		// the selected flag are cleared too.
		if (isPositioned()) {
			Point position = getPosition();
			this.rectangles.clear();
			setRect(position.x, position.y, 0, 0);
			setLocationX(position.x);
			setConvertedX(0);
			setSelected(false);
		}
	}

	/**
	 * Width and height are ignored; only the location of an unplaced annotation moves.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		setLocation(new Point(x, y));
	}

	@Override
	public org.eclipse.draw2d.geometry.Rectangle getBounds() {
		return new org.eclipse.draw2d.geometry.Rectangle(this.locationX, this.locationY, 0, 0);
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * Copies the author, document, page, assignment, color, status and rectangles. The id,
	 * timestamp, visibility, deletion and selection flags and convertedX stay as they were. The
	 * location is re-derived from the copied rectangles, and their list is now shared with the
	 * source.
	 */
	public void copyAnnotation(Annotation annotation) {
		setAuthorName(annotation.getAuthorName());
		setDocumentId(annotation.getDocumentId());
		setPageNo(annotation.getPageNo());
		setAssigned(annotation.isAssigned());
		setColor(annotation.getColor());
		setStatus(annotation.getStatus());
		setRectangles(annotation.getAllItems());
	}

	public int compareToAnnotation(Annotation another) {
		if (another == null) {

			return 1;
		}
		// Orders top to bottom, then left to right: (x 50, y 10) comes before (x 5, y 20). A null
		// argument sorts before this annotation.
		return (new CompareToBuilder()).append(this.locationY, another.locationY)
				.append(this.locationX, another.locationX).toComparison();
	}

	public HighlightStyle getHighlightStyle() {
		// Maps the stored color index through AnnotationMapper to a style.
		return HighlightStyle.fromAnnotation(AnnotationMapper.colorFromValue(Integer.valueOf(getColor())));
	}

	@Override
	public int compareTo(Object another) {
		return compareToAnnotation((Annotation) another);
	}

	// The names PostItModalHandler.openDiscussion places a conversation annotation with.

	public void setPageNumber(int pageNumber) {
		setPageNo(pageNumber);
	}

	/**
	 * Unlike setX and setY, this also re-derives the location from the first rectangle.
	 */
	public void setBounds(List<HighlightRect> rectangles) {
		setRectangles(rectangles);
	}

	public void setX(int x) {
		setLocationX(x);
	}

	public void setY(int y) {
		setLocationY(y);
	}

	/** The Y is fixed by the annotation's position (see isPositioned). */
	public boolean isYLocked() {
		return isPositioned();
	}

	/** The fixed Y (see getCenterY). */
	public int getLockedY() {
		return getCenterY();
	}
}
