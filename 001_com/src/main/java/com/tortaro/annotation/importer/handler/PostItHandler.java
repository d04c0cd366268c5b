/*
 * Saves a highlight's note as a PostIt row. When the note's important indicator is 1, it also
 * saves an action item and its assignees under the same id. It is built from the highlight's
 * handler, so the base insertOrUpdate uses the highlight's guid, action and change count.
 * fillRecord takes the message fields from the note.
 */
package com.tortaro.annotation.importer.handler;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.Coordinate;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.HighlightNote;
import com.tortaro.annotation.Rectangle2;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.version.FeatureFlag;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;

public class PostItHandler extends AnnotationHandler {
	
	private HighlightNote note;
	private String annotationId;
	private String highlightId;
	/**
	 * Set by fillRecord for important notes, or by saveActionItem from annotationId, and used as
	 * the key for the action item and its assignees.
	 */
	private String actionItemId;
	
	public PostItHandler(HighlightNote note, String annotationId, String highlightId, AnnotationHandler highlightAnnotationHandler) {
		super(highlightAnnotationHandler);
		this.note = note;
		this.annotationId = annotationId;
		this.highlightId = highlightId;
	}

	@Override
	public Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> getEntityClass() {
		return PostIt.class;
	}

	@Override
	protected void fillRecord(com.tortaro.anywherepad.sql.entity.Annotation entity,
			Annotation annotation, Connection conn) {
		// LOCATION is written only for position-less highlights, whose highlightId arrives as
		// null.
		if (highlightId == null)
			entity.setValue("LOCATION", buildLocation((Highlight) annotation));
		
		// ANNOTATION_ID gets the post-it id passed in, not the highlight guid that the base used
		// for its lookup.
		entity.setValue("ANNOTATION_ID", annotationId);
		entity.setValue("HIGHLIGHT_ID", highlightId);
		entity.setValue("MESSAGE", note.getNote());
		entity.setValue("IMPORTANT_IND", note.getImportantInd());
		entity.setValue("CREATE_DATE", note.getPostDate());
		
		if (note.getImportantInd().intValue() == 1) {
			actionItemId = annotationId;
		}
	}

	/**
	 * Negates the first rectangle's start: a start of (12, 40) gives (-12, -40), and no rectangles
	 * gives (0, 0).
	 */
	private String buildLocation(Highlight highlightAnnotation) {
		Point point = new Point(0, 0);
		List<Rectangle2> rectangles = highlightAnnotation.getRectangles();
		if(!rectangles.isEmpty()){
			Rectangle2 first = rectangles.get(0);
			Coordinate topLeft = first.getStart();
			
			point.x = -topLeft.getX().intValue();
			point.y = -topLeft.getY().intValue();
		
		}
		return PostItGeometry.formatPoint(point);
	}

	@Override
	public void insertOrUpdate(Connection conn) {
		// The base may skip the row when needsUpdate refuses, yet for an important note the action
		// item and assignees below are still saved.
		super.insertOrUpdate(conn);
		if(note.getImportantInd().intValue() != 1) {
			return ;
		}
		saveActionItem(conn);
		saveAssignees(conn);
	}
	
	@Override
	protected boolean needsUpdate(Connection conn, Annotation annotation, com.tortaro.anywherepad.sql.entity.Annotation entity) {
		if (entity.exists(conn)) {
			entity.retrieveByPk(conn);
			// Equal counts still rewrite the post-it, e.g. stored 2 with incoming 2.
			return annotation.getChangeCount() >= entity.getChangeCount();
		}
		return super.needsUpdate(conn, annotation, entity);
	}
	
	private void saveActionItem(Connection conn) {
		// Covers the case where fillRecord did not run because the row was skipped.
		if (StringUtils.isEmpty(actionItemId) && !StringUtils.isEmpty(annotationId))
			actionItemId = annotationId;
		if (StringUtils.isEmpty(actionItemId))
			return;
		String note_compl_dt = "";;
		// The completion date is kept only when the feature flag is available or the status
		// matches the completed letter, ignoring case; otherwise an empty string is stored.
		if (FeatureFlag.POST_IT_COMPL_DT_EDIT.isAvailable() || StringUtils.equalsIgnoreCase(ActionItemStatus.COMPLETED.getLetter(), note.getStatus())) {
			note_compl_dt = note.getComplDt();
		}
		ActionItemTable actionItemTable = new ActionItemTable();
		actionItemTable.setUpdateValue("ACTION_ITEM_ID", this.actionItemId);
		actionItemTable.setUpdateValue("ASSIGN_TO", 	 note.getAssignTo());
		actionItemTable.setUpdateValue("ASSIGN_USER_ID", note.getAssignUserId());
		actionItemTable.setUpdateValue("ASSIGN_EMAIL",	 note.getAssignEmail());
		actionItemTable.setUpdateValue("DUE_DT", note.getDueDt());
		actionItemTable.setUpdateValue("STATUS", note.getStatus());
		actionItemTable.setUpdateValue("COMPL_DT", note_compl_dt);
		actionItemTable.setUpdateValue("LAST_MOD_BY", note.getLastModBy());
		actionItemTable.setUpdateValue("HAS_CF", note.getHasCF());
		actionItemTable.setUpdateValue("REMINDER_DAYS", note.getReminderDays());
		actionItemTable.setUpdateValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		actionItemTable.setUpdateValue("CREATE_BY", AppContext.getLoginUser().getUserId());
		actionItemTable.setUpdateValue("ASSIGN_PROMPTED", note.getAssignPrompted());
		actionItemTable.setUpdateValue("ASSIGN_NOTIF_SENT_DT", note.getAssignNotifDt());
		actionItemTable.setUpdateValue("IS_NOTIFY_TRIGGERED", note.isNotifyTriggered());
		
		actionItemTable.save(conn);
	}

	private void saveAssignees(Connection conn) {
		// Assignees are keyed by the same actionItemId as the item just saved.
		ActionItemAssignee.saveAssignees(conn, actionItemId, note.getAssignees());
	}
	
}
