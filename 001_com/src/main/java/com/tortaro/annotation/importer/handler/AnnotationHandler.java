/*
 * Base handler that writes one incoming annotation into a table chosen by the subclass. save
 * dispatches on the first letter of the action. insertOrUpdate creates an entity of
 * getEntityClass, sets its key fields and asks needsUpdate. It then copies the common columns,
 * lets fillRecord add type-specific ones and saves when shouldWrite agrees. Subclasses may
 * override needsUpdate, shouldWrite and delete to change those decisions.
 */
package com.tortaro.annotation.importer.handler;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.context.AppContext;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

public abstract class AnnotationHandler {
	
	private Annotation annotation;
	private String documentId;
	private int pageId;
	
	public abstract Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> getEntityClass();
	
	public AnnotationHandler(Annotation annotation, String documentId, int pageId) {
		this.annotation = annotation;
		this.documentId = documentId;
		this.pageId = pageId;
	}

	protected abstract void fillRecord(com.tortaro.anywherepad.sql.entity.Annotation entity, Annotation annotation, Connection conn);
	
	/**
	 * Copies another handler's annotation, document id and page id, so a related record can be
	 * written in the same context.
	 */
	public AnnotationHandler(AnnotationHandler annotationHandler) {
		this.annotation = annotationHandler.annotation;
		this.documentId = annotationHandler.documentId;
		this.pageId = annotationHandler.pageId;
	}

	public void save(Connection conn){
		// Only the first character counts, ignoring case: "update" acts as U, an unknown letter
		// does nothing, and an empty action throws from charAt.
		switch(annotation.getAction().toUpperCase().charAt(0)){
		case 'I':
		case 'U':
			insertOrUpdate(conn);
			break;
		case 'D':
			delete(conn);
		}
	}
	
	public void insertOrUpdate(Connection conn) {
		try {
			// The entity class needs a no-argument constructor; reflection failures and database
			// failures alike are rethrown below as RuntimeException.
			com.tortaro.anywherepad.sql.entity.Annotation entity = this.getEntityClass().newInstance();
			entity.setAnnotationId(annotation.getGuid());
			
			entity.setServerId(AppContext.getLoginUser().getServerId());
			entity.setCreateBy(Long.valueOf(AppContext.getUserIdValue()));
			entity.setDocumentId(documentId);
			
			// Key fields are set first so that needsUpdate can look up the stored row; the
			// incoming values set afterwards replace anything it loaded.
			if(!needsUpdate(conn, annotation, entity)){
				return;
			}
			
			boolean isPrivate = annotation.isPrivate();
			entity.setPageNo(pageId);
			entity.setAuthorId(Long.valueOf(annotation.getCreateBy()));
			entity.setAuthorName(annotation.getCreateByName());
			entity.setPrivate(isPrivate);
			entity.setMeetingId(annotation.getMeetingId());
			entity.setChangeCount(annotation.getChangeCount());
			entity.setValue("CREATE_DATE", annotation.getAnnotationDate());
			
			String annotMode = annotation.getAnnotMode();
			if (StringUtils.isEmpty(annotMode)) {
				// A missing mode falls back to the code derived from the private flag.
				annotMode = AnnotationVisibility.fromFlag(isPrivate).getCode();
			}
			entity.setAnnotMode(annotMode);
			
			fillRecord(entity, annotation, conn);
			
			if(shouldWrite(annotation, entity)){
				entity.save(conn);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Check if save or update must proceed: true when the record does not exist yet
	 * or the incoming change count is higher than the stored one.
	 * @param conn
	 * @param annotation
	 * @param entity
	 * @return
	 */
	protected boolean needsUpdate(Connection conn, Annotation annotation, com.tortaro.anywherepad.sql.entity.Annotation entity) {
		if (entity.exists(conn)) {
			entity.retrieveByPk(conn);
			// E.g. a stored count of 3 and an incoming 3 skips the write; an incoming 4 proceeds.
			return annotation.getChangeCount() > entity.getChangeCount();
		}
		return true;
	}

	/**
	 * Determine if the annotation should be saved in record. 
	 * @param annotation
	 * @param entity
	 * @return
	 */
	public boolean shouldWrite(Annotation annotation, com.tortaro.anywherepad.sql.entity.Annotation entity){
		return true;
	}
	
	public void delete(Connection conn) {
		try {
			com.tortaro.anywherepad.sql.entity.Annotation entity = this.getEntityClass().newInstance();
			entity.setAnnotationId(annotation.getGuid());
			
			// Rows are matched on ANNOTATION_ID alone, with no server or creator condition.
			entity.deleteByFields(conn, "ANNOTATION_ID");
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected Annotation getAnnotation() {
		return annotation;
	}

	protected String getDocumentId() {
		return documentId;
	}

	protected int getPageId() {
		return pageId;
	}

	
	
}
