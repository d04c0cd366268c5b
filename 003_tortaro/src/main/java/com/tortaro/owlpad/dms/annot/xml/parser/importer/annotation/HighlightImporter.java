/*
 * Stores a highlight as a HighlightAnnotationRecord, together with its optional note, which
 * becomes a post-it record through NoteImporter. A highlight with no rectangle of positive width
 * and height is a dummy. Its own row is never saved, and its note becomes a free-standing post-it
 * keyed by the highlight's guid. Deleting a highlight also removes its post-it.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.dms.annot.Annotation;
import com.tortaro.owlpad.dms.annot.Highlight;
import com.tortaro.owlpad.dms.annot.Note;
import com.tortaro.owlpad.dms.annot.Point;
import com.tortaro.owlpad.dms.annot.Rectangle;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class HighlightImporter extends AnnotationImporter {
	public HighlightImporter(Highlight highlight, String documentId, int pageNo) {
		super(highlight, documentId, pageNo);
	}

	@Override
	public Class<? extends OwlpadAnnotationRecord> getAnnotationClass() {
		return HighlightAnnotationRecord.class;
	}

	@Override
	protected void populateAnnotationSpecificFields(OwlpadAnnotationRecord rec, Annotation annotation, Connection conn) {
		Highlight highlight = (Highlight) annotation;
		
		String postItId = null;
		Note note = highlight.getNote();
		if (note != null) {
			// The note is imported while the highlight's fields are filled, so it is only reached
			// when the highlight's change count is higher, and it is saved even when a dummy
			// highlight is then refused.
			postItId = importNote(highlight, conn);
		}

		rec.setField("HIGHLIGHT_RECTS", getHighlightBoxes(highlight));
		rec.setField("POST_IT_ID", postItId);
		rec.setField("COLOR", annotation.getColor());
	}

	private List<HighlightBox> getHighlightBoxes(Highlight highlight) {
		List<HighlightBox> boxes = new ArrayList<HighlightBox>();
		for (Rectangle rect : highlight.getRectangles()) {
			boxes.add(convertToHighlightBox(rect));
		}
		return boxes;
	}

	private HighlightBox convertToHighlightBox(Rectangle rect) {
		Point p1 = rect.getFirstPoint();
		Point p2 = rect.getSecondPoint();

		// The second point holds width and height, not a corner: first (10, 20) and second (100,
		// 15) give x 10, y 20, w 100, h 15; intValue drops any fraction.
		int x = p1.getXCoord().intValue();
		int y = p1.getYCoord().intValue();
		int w = p2.getXCoord().intValue();
		int h = p2.getYCoord().intValue();

		return new HighlightBox(x, y, w, h);
	}

	private String importNote(Highlight highlight, Connection conn) {
		String highlightId = highlight.getGuid();
		String postItId = null;

		// A dummy's guid becomes the post-it id and the highlight link is cleared, which also
		// makes NoteImporter store a location.
		if (isDummyHighlight(highlight)) {
			postItId = highlightId;
			highlightId = null;
		} else {
			// if there is already a corresponding postit with this highlight id, use that
			postItId = PostItAnnotationRecord.getRelatedPostItId(conn, highlightId);

			// otherwise, create a new postit id
			if (postItId == null){
				postItId = OwlPadMiscUtils.generateUUIDString();
			}
		}

		NoteImporter noteImporter = new NoteImporter(highlight.getNote(), postItId, highlightId, this);
		noteImporter.doImport(conn);

		return postItId;
	}

	@Override
	public boolean isSavePermitted(Annotation annotation, OwlpadAnnotationRecord rec) {
		return !isDummyHighlight((Highlight) annotation);
	}

	// a highlight is a dummy when none of its rectangles has a positive size
	private boolean isDummyHighlight(Highlight annotation) {
		// An empty rectangle list also counts as a dummy.
		for (Rectangle rect : annotation.getRectangles()) {
			int width = rect.getSecondPoint().getXCoord().intValue();
			int height = rect.getSecondPoint().getYCoord().intValue();
			if (width > 0 && height > 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void delete(Connection conn) {
		super.delete(conn);
		// delete associated postit, if any
		PostItAnnotationRecord rec = new PostItAnnotationRecord();
		rec.setAnnotationId(getAnnotation().getGuid());
		// A post-it whose own id is the highlight's guid is the dummy case; otherwise any post-its
		// linked through HIGHLIGHT_ID are removed.
		if (rec.exists(conn)) {
			rec.delete(conn);
		} else {
			rec.setAnnotationId(null);
			rec.setField("HIGHLIGHT_ID", getAnnotation().getGuid());
			rec.deleteByFields(conn, "HIGHLIGHT_ID");
		}
	}
}
