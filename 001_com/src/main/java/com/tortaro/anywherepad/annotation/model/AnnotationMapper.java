/*
 * Static converters from database rows to in-memory annotations, plus label placement and access
 * filtering. The row converters read named columns such as ANNOTATION_ID, AUTHOR_ID and PAGE_NO
 * into freehand, highlight, sticky note and text annotations, and the sticky note and text paths
 * first copy the shared record fields through fillDocumentBase. resolveLabelPosition drives
 * offsetFor, resolveOverlap and findIntersecting to slide a label sideways off restricted points
 * while keeping it on the page. The class holds no state and has no instances.
 */
package com.tortaro.anywherepad.annotation.model;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.MarkupStyle;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public final class AnnotationMapper
{
	private AnnotationMapper()
	{}

	public static FreehandRecord toAnnotation(Freehand rs)
	{
		// Every column is read by name; the POINTS text is handed to appendPointsFromText, which
		// adds to the points of this fresh record.
		FreehandRecord item = new FreehandRecord();
		item.setName(rs.getStringValue("ANNOTATION_ID"));
		item.setAuthorId(rs.getLong("AUTHOR_ID"));
		item.setAuthorName(rs.getStringValue("AUTHOR_NAME"));
		item.setColor(HighlightColor.findColorById(rs.getInteger("COLOR")));
		item.setDocumentId(rs.getStringValue("DOCUMENT_ID"));
		item.setMeetingId(rs.getStringValue("MEETING_ID"));
		item.setErase(rs.getBoolean("ERASE"));
		item.setPageNo(rs.getInteger("PAGE_NO"));
		item.appendPointsFromText(rs.getStringValue("POINTS"));
		item.setBounds(rs.getBounds());
		item.setSequenceNo(rs.getInteger("SEQUENCE_NO"));
		item.setColor(rs.getColor());
		item.setStrokeWidth(rs.getStrokeWidth());
		item.setSize(rs.getSize());
		item.setOpacity(rs.getOpacity());
		item.setSysVersion(rs.getStringValue("ANNOT_SYS_VERSION"));
		return item;
	}

	public static HighlightAnnotation toPostItAnnotation(Highlight rs)
	{
		// The style is picked from the integer COLOR column before the annotation exists, because
		// the constructor takes it; an index that matches no palette entry yields GREEN (see
		// colorFromValue).
		ColorStyle style = colorFromValue(rs.getInteger("COLOR"));
		HighlightAnnotation ann = new HighlightAnnotation(style);
		ann.setName(rs.getStringValue("ANNOTATION_ID"));
		ann.setAuthorId(rs.getLong("AUTHOR_ID"));
		ann.setAuthorName(rs.getStringValue("AUTHOR_NAME"));
		ann.setDocumentId(rs.getStringValue("DOCUMENT_ID"));
		ann.setMeetingId(rs.getStringValue("MEETING_ID"));
		ann.setPageNo(rs.getInteger("PAGE_NO"));
		ann.setBounds(rs.getBounds());
		ann.setPostItId(rs.getStringValue("POST_IT_ID"));
		ann.parseRects(rs.getStringValue("HIGHLIGHT_RECTS"));
		ann.setColor(rs.getColor());
		return ann;
	}

	public static StickyNote toAnnotation(PostIt rs)
	{
		StickyNote note = new StickyNote();
		// fillDocumentBase runs first, so server id, creation stamp, colour mode and change count
		// come only from it; fillHighlightAnnotation then overwrites name, author, document,
		// meeting, page and create date from the named columns.
		fillDocumentBase(note, rs);
		return fillHighlightAnnotation(note, rs);
	}

	public static StickyNote toHighlightAnnotation(PostIt rs)
	{
		// Skips fillDocumentBase, so server id, creation stamp, colour mode and change count stay
		// as the new StickyNote holds them.
		StickyNote note = new StickyNote();
		return fillHighlightAnnotation(note, rs);
	}

	public static StickyNote fillHighlightAnnotation(StickyNote note, PostIt rs)
	{
		// Mutates and returns the given note, so it can follow another fill; the LOCATION text is
		// turned into a point by PostItGeometry.parsePoint.
		note.setName(rs.getStringValue("ANNOTATION_ID"));
		note.setAuthorId(rs.getLong("AUTHOR_ID"));
		note.setAuthorName(rs.getStringValue("AUTHOR_NAME"));
		note.setDocumentId(rs.getStringValue("DOCUMENT_ID"));
		note.setMeetingId(rs.getStringValue("MEETING_ID"));
		note.setPageNo(rs.getInteger("PAGE_NO"));
		note.setBounds(rs.getBounds());
		note.setHighlightId(rs.getStringValue("HIGHLIGHT_ID"));
		note.setMessage(rs.getStringValue("MESSAGE"));
		note.setLocation(PostItGeometry.parsePoint(rs.getStringValue("LOCATION")));
		note.setCreateDate(rs.getLocalDateTime("CREATE_DATE"));
		note.setImportant(rs.getBoolean("IMPORTANT_IND"));
		note.setActionItem(rs.getActionItem());
		note.setLastModifiedBy(rs.getLong("LAST_MOD_BY"));
		return note;
	}

	public static void deleteByDocument(Connection con, com.tortaro.anywherepad.sql.entity.Annotation anno)
	{
		deleteDocumentAnnotations(con, anno.getStringValue("DOCUMENT_ID"));
	}

	public static void deleteDocumentAnnotations(Connection con, String documentId)
	{
		// Builds a Document2 row holding only DOCUMENT_ID, marks that column as the one to update
		// and runs the update on the caller's connection, which this method does not close.
		Document2 documentRow = new Document2();
		documentRow.setValue("DOCUMENT_ID", documentId);
		documentRow.setUpdateFields("DOCUMENT_ID");
		documentRow.update(con);
	}

	// Offset to step past a blocking point in the given direction
	private static Point offsetFor(int swtCode, Point point)
	{
		// Only TOP, BOTTOM, LEFT and RIGHT move; any other code gives (0,0). With point (20,10),
		// TOP gives (0,-10), RIGHT gives (22,0) and LEFT gives (-22,0).
		Point offset = new Point(0, 0);
		switch (swtCode)
		{
		case SWT.TOP:
			offset.y = -point.y;
			break;
		case SWT.BOTTOM:
			offset.y = point.y;
			break;
		case SWT.LEFT:
			offset.x = -point.x - 2;
			break;
		case SWT.RIGHT:
			offset.x = point.x + 2;
			break;
		}
		return offset;
	}

	public static Point resolveLabelPosition(
			Point labelPos,
			Page page,
			Point labelSize,
			Point spaceSize,
			Set<Point> restricted
	)
	{
		// The page size bounds the search; labelPos is taken as the label's centre, which is how
		// resolveOverlap and findIntersecting read the rect.
		int width = page.getWidth();
		int height = page.getHeight();

		Rectangle rect = new Rectangle(labelPos.x, labelPos.y, labelSize.x, labelSize.y);
		// Right is tried before left, and each try starts from a fresh copy of the original rect,
		// so a failed right search leaves no trace. Both offsets are horizontal, so y never
		// changes here.
		int [] swtDirections = {SWT.RIGHT, SWT.LEFT};

		for (int swtDirection : swtDirections)
		{
			Point offset = offsetFor(swtDirection, spaceSize);
			Rectangle newPosition = new Rectangle(rect.x, rect.y, rect.width, rect.height);
			boolean ok = resolveOverlap(offset, newPosition, width, height, spaceSize, restricted);
			if ( ok )
			{
				rect = newPosition;
				break;
			}
		}
		// If neither direction finds a clear spot on the page, the original position comes back
		// unchanged.
		return new Point(rect.x, rect.y);
	}

	// Moves the centre-based rect by the offset until it no longer hits a point or leaves the page
	private static boolean resolveOverlap(
			Point offset,
			Rectangle rect,
			int width,
			int height,
			Point sizeWithGap,
			Set<Point> points
	)
	{
		// Stays false when the rect reaches a page edge before a clear spot turns up; a rect that
		// starts off the page is never tested at all.
		boolean ok = false;
		// The half-extents keep the whole label on the page: with page width 600 and label width
		// 40, the centre x must lie in 20..580. An empty point set gives no hit, so an on-page
		// rect passes at once without moving.
		while ( !ok &&
				( width >= rect.x + rect.width / 2 ) &&
				( rect.x - rect.width / 2 >= 0) &&
				( height >= rect.y + rect.height / 2 ) &&
				( rect.y - rect.height / 2 >= 0 )
			)
		{
			Point point = findIntersecting(rect, points, sizeWithGap);
			if ( point != null )
			{
				// Only the axis with a non-zero offset moves. The centre jumps to the hit point
				// plus the offset, e.g. point.x 100 with offset 22 gives rect.x 122, or further
				// along x when the label is too wide to clear the point at that distance.
				if ( offset.x != 0 )
				{
					// With gap width 20, offset 22 and label width 40, the step is max(22,
					// (40+20)/2+2) = 32, so the centre lands 32 past the point.
					int step = Math.max(Math.abs(offset.x), (rect.width + sizeWithGap.x) / 2 + 2);
					rect.x = point.x + (offset.x > 0 ? step : -step);
				}
				if ( offset.y != 0 )
				{
					rect.y = point.y + offset.y;
				}
			}
			else
			{
				ok = true;
			}
		}
		return ok;
	}

	private static Point findIntersecting(Rectangle rectangle, Set<Point> points, Point sizeWithGap)
	{
		// Converts the centre-based rect to its top-left corner, then tests it against a box of
		// sizeWithGap centred on each point. The first hit in the set's iteration order is
		// returned, or null if nothing overlaps.
		Rectangle big = new Rectangle(
				rectangle.x - rectangle.width/2, rectangle.y - rectangle.height/2,
				rectangle.width, rectangle.height);
		for (Point point1 : points)
		{
			if ( big.intersects(point1.x - sizeWithGap.x/2, point1.y - sizeWithGap.y/2, sizeWithGap.x, sizeWithGap.y) )
			{
				return point1;
			}
		}
		return null;
	}

	public static <T extends Annotation> List<T> filterByAccess(List<T> list, DocumentViewerData docViewerData)
	{
		ArrayList<T> result = new ArrayList<>();
		// Keeps the input order and builds a new list, leaving the input list unchanged.
		list.stream().filter(t -> hasAccess(t, docViewerData))
			.forEach(result::add);
		return result;
	}

	public static boolean hasAccess(Annotation annot, DocumentViewerData docViewerData)
	{
		// Matches the author id as a decimal string, so author 42 needs the entry "42" in the
		// access list.
		return docViewerData.getAccessList().contains(String.valueOf(annot.getAuthorId()));
	}

	public static ColorStyle toColorStyle(Color color)
	{
		// Wraps any colour in a style whose index is -1 (see SolidColorStyle).
		return new SolidColorStyle(color);
	}

	/** The style of a colour given as a colour rather than an index: as toColorStyle. */
	public static ColorStyle colorFromValue(Color color)
	{
		return toColorStyle(color);
	}

	public static ColorStyle colorFromValue(Integer color)
	{
		// HighlightColor is searched before MarkupStyle, so an index present in both resolves to
		// the HighlightColor; an index found in neither falls back to GREEN.
		HighlightColor[] hcolors = HighlightColor.values();
		for (HighlightColor highlightColor : hcolors)
		{
			if ( highlightColor.getIndex() == color )
			{
				return highlightColor;
			}
		}
		MarkupStyle[] mstyles = MarkupStyle.values();
		for (MarkupStyle cstyle : mstyles)
		{
			if ( cstyle.getIndex() == color )
			{
				return cstyle;
			}
		}
		return HighlightColor.GREEN;
	}

	public static void fillDocumentBase(Annotation annot, com.tortaro.anywherepad.sql.entity.Annotation dbAnnot)
	{
		// Copies the fields every record carries; the sticky note and text mappers call it before
		// reading their own columns.
		annot.setServerId(dbAnnot.getServerId());
		annot.setCreatedAt(dbAnnot.getCreateBy());
		annot.setName(dbAnnot.getRecordId());
		annot.setAuthorId(dbAnnot.getAuthorId());
		annot.setAuthorName(dbAnnot.getAuthorName());
		annot.setDocumentId(dbAnnot.getDocumentId());
		annot.setMeetingId(dbAnnot.getMeetingId());
		annot.setPageNo(dbAnnot.getPageNo());
		annot.setColorMode(dbAnnot.getAnnotModeEnum());
		annot.setCreateDate(dbAnnot.getCreateDate());
		annot.setChangeCount(dbAnnot.getChangeCount());
	}

	public static Annotation toDocument(TextAnnotation item, com.tortaro.anywherepad.dao.tables.TextAnnotation dbTextAnnot)
	{
		// Fills and returns the same item. The colour column holds a hex string that ColorUtils
		// parses.
		fillDocumentBase(item, dbTextAnnot);
		item.setText(dbTextAnnot.getText());
		item.setPosX(dbTextAnnot.getPosX());
		item.setPosY(dbTextAnnot.getPosY());
		item.setWidth(dbTextAnnot.getWidth());
		item.setHeight(dbTextAnnot.getHeight());
		item.setColor(ColorUtils.parseHexColor(dbTextAnnot.getColor()));
		item.setFontSize(dbTextAnnot.getSize());
		item.setSessionMeetingId(dbTextAnnot.getSessionMeetingId());
		return item;
	}
}
