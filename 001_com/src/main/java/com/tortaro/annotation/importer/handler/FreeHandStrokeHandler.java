/*
 * Writes freehand strokes into the Freehand table. The base handler decides between insert, update
 * and delete, and fillRecord copies the stroke's sequence number, erase flag, points, color,
 * system version, size and opacity.
 */
package com.tortaro.annotation.importer.handler;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.anywherepad.dao.tables.Freehand;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

public class FreeHandStrokeHandler extends AnnotationHandler {

	public FreeHandStrokeHandler(FreeHandStroke annotation, String documentId, int pageId) {
		super(annotation, documentId, pageId);
	}

	@Override
	public Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> getEntityClass() {
		return Freehand.class;
	}

	@Override
	protected void fillRecord(com.tortaro.anywherepad.sql.entity.Annotation entity,
			Annotation annotation, Connection conn) {
		// The cast holds for handlers built here, because the constructor only accepts a
		// FreeHandStroke.
		FreeHandStroke freehandAnnotation = (FreeHandStroke) annotation;
		
		entity.setValue("SEQUENCE_NO", Long.valueOf(freehandAnnotation.getFreeHandId()));
		entity.setValue("ERASE", Integer.valueOf(freehandAnnotation.getEraseInd()));
		entity.setValue("POINTS", freehandAnnotation.getPoints());
		entity.setValue("COLOR", Integer.valueOf(annotation.getColor()));
		entity.setValue("ANNOT_SYS_VERSION", freehandAnnotation.getAnnotSysVersion());
		// These two must be saved together as a tandem.  If any of them is blank,
		// then just set both to null.
		String size = freehandAnnotation.getSize();
		String opac = freehandAnnotation.getOpacity();
		// Example: size "3" with opacity "  " stores null in both SIZE and OPACITY, while size "3"
		// with opacity "50" stores both.
		if(StringUtils.isBlank(size) || StringUtils.isBlank(opac)) {
			size = opac = null;
		}
		entity.setValue("SIZE", size);
		entity.setValue("OPACITY", opac);
	}

}
