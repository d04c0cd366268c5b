/*
 * Base for turning one parsed annotation into a database record. doImport picks save or delete
 * from the action. save builds a record of the subclass's type, keys it by guid, server, internal
 * user and document, and writes it only when the incoming change count beats the stored one and
 * the subclass permits it. Subclasses supply the record class, their own columns and, optionally,
 * a save veto.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.dms.annot.Annotation;

import java.sql.Connection;

public abstract class AnnotationImporter {
	private Annotation annotation;
	private String documentId;
	private int pageNo;

	public AnnotationImporter(Annotation annotation, String documentId, int pageNo) {
		this.annotation = annotation;
		this.documentId = documentId;
		this.pageNo = pageNo;
	}

	/**
	 * Shares the given importer's annotation, document and page, so a derived importer works
	 * against the same source annotation.
	 */
	public AnnotationImporter(AnnotationImporter importer) {
		this.annotation = importer.annotation;
		this.documentId = importer.documentId;
		this.pageNo = importer.pageNo;
	}

	public void doImport(Connection conn) {
		// I (insert), U (update) and D (delete) actions
		switch (annotation.getAction().toUpperCase().charAt(0)) {
		case 'I':
		case 'U':
			save(conn);
			break;
		case 'D':
			delete(conn);
			break;
		}
	}

	public abstract Class<? extends OwlpadAnnotationRecord> getAnnotationClass();

	public void save(Connection conn) {
		try {
			OwlpadAnnotationRecord rec = getAnnotationClass().newInstance();

			rec.setAnnotationId(annotation.getGuid());
			rec.setServerId(AnywherePadEngine.getLoginUser().getServerId());
			rec.setUserId(Long.valueOf(AnywherePadEngine.getDmsInternalUserId())); // for the user_id field, use the internal user's id
			rec.setDocumentId(documentId);

			// The remaining fields are set only after this check, because retrieve inside it loads
			// the stored row into rec and would overwrite them.
			if (hasHigherChangeCount(conn, annotation, rec)) {
				rec.setPageNo(pageNo);
				rec.setAuthorId(annotation.getCreateBy());
				rec.setAuthorName(annotation.getCreateByName());
				rec.setPrivate(annotation.getPrivateInd() == 1);
				rec.setMeetingId(annotation.getMeetingId());
				rec.setChangeCount(annotation.getChangeCount());

				populateAnnotationSpecificFields(rec, annotation, conn);

				if (isSavePermitted(annotation, rec)) {
					rec.save(conn);
				}
			}
		} catch (Exception e) {
			// Any failure, including reflective creation of the record class, surfaces as an
			// unchecked exception.
			throw new RuntimeException(e);
		}
	}

	private boolean hasHigherChangeCount(Connection conn, Annotation annotation, OwlpadAnnotationRecord rec) {
		if (rec.exists(conn)) {
			rec.retrieve(conn);
			// Equal counts are skipped: with stored 3, incoming 3 leaves the row and incoming 4
			// overwrites it; a missing row is always written.
			if (annotation.getChangeCount() > rec.getChangeCount()) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	public boolean isSavePermitted(Annotation annotation, OwlpadAnnotationRecord rec) {
		return true;
	}

	protected abstract void populateAnnotationSpecificFields(OwlpadAnnotationRecord rec, Annotation annotation, Connection conn);

	public void delete(Connection conn) {
		try {
			OwlpadAnnotationRecord rec = getAnnotationClass().newInstance();
			rec.setAnnotationId(annotation.getGuid());
			rec.deleteByFields(conn, "ANNOTATION_ID");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected Annotation getAnnotation() {
		return annotation;
	}
}
