/*
 * Saves a highlight's note as a post-it record, reusing the highlight's importer state. Because of
 * that, the change-count check, author, page and other common fields come from the highlight. Only
 * the message, importance, post date, ids and, for a free-standing post-it, the location are
 * note-specific.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.dms.annot.Annotation;
import com.tortaro.owlpad.dms.annot.Highlight;
import com.tortaro.owlpad.dms.annot.Note;
import com.tortaro.owlpad.dms.annot.Rectangle;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItUtils;

import java.awt.Point;
import java.sql.Connection;
import java.util.List;

public class NoteImporter extends AnnotationImporter {
	private Note note;
	private String postItId;
	private String highlightId;

	public NoteImporter(Note note, String postItId, String highlightId, AnnotationImporter importer) {
		super(importer);
		this.note = note;
		this.postItId = postItId;
		this.highlightId = highlightId;
	}

	@Override
	public Class<? extends OwlpadAnnotationRecord> getAnnotationClass() {
		return PostItAnnotationRecord.class;
	}

	@Override
	protected void populateAnnotationSpecificFields(OwlpadAnnotationRecord rec, Annotation annotation, Connection conn) {
		if (highlightId == null) {
			rec.setField("LOCATION", getNoteLocation((Highlight) annotation));
		}
		// save ran its change-count check with the highlight's guid as annotation id; the row's
		// ANNOTATION_ID is set to postItId here.
		rec.setField("ANNOTATION_ID", postItId); // note how we are using the postItId here.
		rec.setField("HIGHLIGHT_ID", highlightId);
		rec.setField("MESSAGE", note.getNote());
		rec.setField("IMPORTANT_IND", note.getImportantInd());
		rec.setField("CREATE_DATE", note.getPostDate());
	}

	private String getNoteLocation(Highlight highlight) {
		Point p = new Point();

		List<Rectangle> rectangles = highlight.getRectangles();
		if (!rectangles.isEmpty()) {
			com.tortaro.owlpad.dms.annot.Point locPoint = rectangles.get(0).getFirstPoint();
			// Coordinates are negated: a first point of (120, 45) is stored as (-120, -45); with
			// no rectangles the location stays (0, 0).
			p.x = -locPoint.getXCoord().intValue();
			p.y = -locPoint.getYCoord().intValue();
		}

		return PostItUtils.convertLocPointToString(p);
	}
}
