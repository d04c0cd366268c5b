/*
 * Writes text box annotations into the TextAnnotation table, copying position, width, height, hex
 * color, size, session meeting id and text. Insert, update, skip and delete follow the base
 * handler unchanged.
 */
package com.tortaro.annotation.importer.handler;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.TextBox;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;

import java.sql.Connection;

public class TextBoxHandler extends AnnotationHandler {

	/**
	 * Accepts any Annotation, but fillRecord casts to TextBox, so any other type fails with
	 * ClassCastException, which insertOrUpdate rethrows as RuntimeException.
	 */
	public TextBoxHandler(Annotation annotation, String documentId, int pageId) {
		super(annotation, documentId, pageId);
	}

	@Override
	public Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> getEntityClass() {
		return TextAnnotation.class;
	}

	@Override
	protected void fillRecord(com.tortaro.anywherepad.sql.entity.Annotation entity,
			Annotation annotation, Connection conn) {
		TextBox textBoxAnnotation = (TextBox) annotation;
		
		entity.setValue("POS_X", Integer.valueOf(textBoxAnnotation.getPosX()));
		entity.setValue("POS_Y", Integer.valueOf(textBoxAnnotation.getPosY()));
		entity.setValue("WIDTH", Integer.valueOf(textBoxAnnotation.getWidth()));
		entity.setValue("HEIGHT", Integer.valueOf(textBoxAnnotation.getHeight()));
		entity.setValue("COLOR", textBoxAnnotation.getHexColor());
		entity.setValue("SIZE", textBoxAnnotation.getSize());
		entity.setValue("SESSION_MEETING_ID", textBoxAnnotation.getSessionMeetingId());
		entity.setValue("TEXT", textBoxAnnotation.getText());
	}

}
