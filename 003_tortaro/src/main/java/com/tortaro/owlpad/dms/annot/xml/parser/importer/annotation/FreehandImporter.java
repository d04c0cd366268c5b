/*
 * Stores a freehand stroke as a FreehandAnnotationRecord, adding its sequence number, erase flag,
 * points and color to the common fields set by AnnotationImporter; it keeps the default save
 * permission, so a stroke is written whenever its change count is higher.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.owlpad.dms.annot.Annotation;
import com.tortaro.owlpad.dms.annot.FreeHandStroke;

import java.sql.Connection;

public class FreehandImporter extends AnnotationImporter {

	public FreehandImporter(FreeHandStroke freeHandStroke, String documentId, int pageNo) {
		super(freeHandStroke, documentId, pageNo);
	}

	@Override
	public Class<? extends OwlpadAnnotationRecord> getAnnotationClass() {
		return FreehandAnnotationRecord.class;
	}

	@Override
	protected void populateAnnotationSpecificFields(OwlpadAnnotationRecord rec, Annotation annotation, Connection conn) {
		FreeHandStroke stroke = (FreeHandStroke) annotation;
		rec.setField("SEQUENCE_NO", stroke.getFreeHandId());
		rec.setField("ERASE", stroke.getEraseInd());
		rec.setField("POINTS", stroke.getPoints());
		rec.setField("COLOR", annotation.getColor());
	}
}
