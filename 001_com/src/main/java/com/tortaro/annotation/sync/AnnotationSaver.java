/*
 * Copies one annotation's fields into a PostIt table row and saves it over the given connection.
 * It then saves the annotation's action item on the same connection. Finally it passes the saved
 * row to AnnotationMapper.deleteByDocument.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation.postit.PostItAnnotation;
import com.tortaro.anywherepad.dao.tables.PostIt;

import java.sql.Connection;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

class AnnotationSaver extends PostItAnnotation {
	
	final AnnotationSyncListener owner;
	
	AnnotationSaver(AnnotationSyncListener owner, Map m, String documentId) {
		super(m, documentId);
		this.owner = owner;
	}
	
	@Override
	public void insertDetails(Connection con) {
		PostIt postIt = new PostIt();
		postIt.setValue("ANNOTATION_ID", getAnnotationId());
		postIt.setValue("DOCUMENT_ID", getDocumentId());
		postIt.setValue("SERVER_ID", getServerId());
		postIt.setValue("CREATE_BY", getCreatedAt());
		postIt.setValue("PAGE_NO", getPageNo());
		// The private flag is stored as an integer through BooleanUtils.toInteger, so true becomes
		// 1 and false becomes 0, matching how IMPORTANT_IND is written below.
		postIt.setValue("PRIVATE", BooleanUtils.toInteger(getDetails().isPrivate()));
		postIt.setValue("ANNOT_MODE", getDetails().getAnnotMode());
		postIt.setValue("AUTHOR_ID", getAuthorId());
		postIt.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
		postIt.setValue("HIGHLIGHT_ID", getHighlightId());
		postIt.setValue("MESSAGE", getMessage());
		postIt.setValue("CREATE_DATE", getTime());
		postIt.setValue("MEETING_ID", getMeetingId());
		postIt.setValue("CHANGE_COUNT", getChangeCount());
		postIt.setValue("IMPORTANT_IND", isImportant() ? 1 : 0);
		postIt.setValue("LAST_MOD_BY", getLastModifiedBy());
		
		// The row is saved first, so the action item save and AnnotationMapper.deleteByDocument
		// both run after the insert and receive the same connection and PostIt.
		postIt.save(con);
		saveActionItem(con, getActionItem());
		AnnotationMapper.deleteByDocument(con, postIt);
	}
}
