/*
 * Writes highlights and their attached notes; fillRecord saves the note first through
 * PostItHandler, then stores the rectangles, the resulting post-it id and the color. A highlight
 * whose rectangles lack an end above zero on both axes is treated as a standalone note. Its guid
 * becomes the post-it id and no highlight row is written. An update action first removes the old
 * highlight and post-it. Deletes also remove the related post-it and action item.
 */
package com.tortaro.annotation.importer.handler;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.Coordinate;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.HighlightNote;
import com.tortaro.annotation.Rectangle2;
import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.util.MiscUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HighlightHandler extends AnnotationHandler {

	private static final Logger logger = LoggerFactory.getLogger(HighlightHandler.class);

	public HighlightHandler(Highlight annotation, String documentId, int pageId) {
		super(annotation, documentId, pageId);
	}

	@Override
	public Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> getEntityClass() {
		return com.tortaro.anywherepad.dao.tables.Highlight.class;
	}

	@Override
	protected void fillRecord(com.tortaro.anywherepad.sql.entity.Annotation entity,
			Annotation annotation, Connection conn) {
		Highlight highlightAnnotation = (Highlight) annotation;
		
		String postItId = null;
		if(highlightAnnotation.getNote() != null){
			postItId = saveNote(highlightAnnotation, conn);
		}
		
		entity.setValue("HIGHLIGHT_RECTS", buildRectangles(highlightAnnotation));
		entity.setValue("POST_IT_ID", postItId);
		entity.setValue("COLOR", Integer.valueOf(annotation.getColor()));
	}

	private List<HighlightRect> buildRectangles(Highlight highlightAnnotation) {
		List<HighlightRect> rects = new ArrayList<HighlightRect>();
		for(Rectangle2 rect : highlightAnnotation.getRectangles()){
			rects.add(toRectangle(rect));
		}
		return rects;
	}
	
	private HighlightRect toRectangle(Rectangle2 rect){
		Coordinate start = rect.getStart();
		Coordinate end =  rect.getEnd();
		// intValue truncates each coordinate, so 12.9 becomes 12.
		return new HighlightRect(
				start.getX().intValue(), start.getY().intValue(), 
				end.getX().intValue(), end.getY().intValue());
	}

	private String saveNote(Highlight highlightAnnotation, Connection conn) {
		boolean isDelete = false;
		String highlightId = highlightAnnotation.getGuid();
		String postItId;
		if(hasNoPosition(highlightAnnotation)){
			// Only an action that decodes to UPDATE triggers the delete-then-rewrite; "I" or an
			// unknown code leaves isDelete false.
			isDelete = AnnotationAction.fromCode(highlightAnnotation.getAction()).isUpdate();
			postItId = highlightId;
			highlightId = null;
		} else {
			// Existing post-it id of this highlight, or a new one
			String refNo = PostIt.findAnnotationId(conn, highlightId);
			if(refNo != null){
				postItId = refNo;
			} else {
				postItId = MiscUtils.randomUuid();
			}
		}
		
		// Carries notify-triggered flags from the stored action item onto the incoming note. The
		// main flag is copied only when the current assignee is unchanged; the other assignees'
		// flags go through copyNotifyTriggered.
		ActionItem existingItem = loadActionItem(conn, postItId);
		if (existingItem != null) {
			HighlightNote note = highlightAnnotation.getNote();
			if (AssigneeService.isSameAssignee(note.getCurrentAssignee(),
					existingItem.toAssignee()))
				note.setNotifyTriggered(existingItem.isFlagged());
			AssigneeService.copyNotifyTriggered(note.getAssignees(),
					existingItem.getOtherAssignees());
		}
		
		if(isDelete){
			// Runs before the post-it save, so the note is written after the old rows are gone.
			deleteHighlight(conn, postItId);
		}
		
		// Passing this lets the note handler reuse this highlight's annotation, document id and
		// page id; a null highlightId makes it store a LOCATION.
		PostItHandler handler = new PostItHandler(highlightAnnotation.getNote(), postItId, highlightId, this);
		handler.save(conn);
		
		return postItId;
	}

	/**
	 * Looks up the post-it first by annotation id, server and creator. If that row is absent, it
	 * retries with HIGHLIGHT_ID, SERVER_ID and CREATE_BY as the key, using the same lookup value.
	 * Returns null when neither row exists.
	 */
	private ActionItem loadActionItem(Connection conn, String postItId){
		PostIt postIt = new PostIt();
		String lookup = StringUtils.isBlank(postItId) ? getAnnotation().getGuid() : postItId;
		postIt.setAnnotationId(lookup);
		postIt.setCreateBy(Long.valueOf(SessionInfo.getCurrent().getLastActive()));
		postIt.setServerId(AppContext.getCurrentSessionName());
		
		if(!postIt.exists(conn)){
			postIt.setAnnotationId(null);
			postIt.setValue("HIGHLIGHT_ID", lookup);
			postIt.clearPKFields();
			postIt.addPKFields("HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");
		}
		
		if(postIt.exists(conn)){
			postIt.retrieveByPk(conn);
			return AnnotationMapper.toHighlightAnnotation(postIt).findActionItem(conn, postIt.getAnnotationId(), postIt.getStringValue(PostIt.HIGHLIGHT_ID));
		}
		
		return null;
	}
	
	@Override
	public boolean shouldWrite(Annotation annotation, com.tortaro.anywherepad.sql.entity.Annotation entity) {
		Highlight highlightAnnotation = (Highlight) annotation;
		// For position-less highlights the note is still written by fillRecord, but no highlight
		// row is saved.
		return !(hasNoPosition(highlightAnnotation));
	}
	
	/**
	 * Example: ends (0,5) and (10,0) give true, a single end (10,5) gives false, and an empty
	 * rectangle list gives true.
	 */
	private boolean hasNoPosition(Highlight annotation){
		for(Rectangle2 rect : annotation.getRectangles()){
  			int endX = rect.getEnd().getX().intValue();
  			int endY = rect.getEnd().getY().intValue();
  			if(endX > 0 && endY > 0){
  				return false;
  			}
  		}
		return true;
	}
	
	@Override
	public void delete(Connection conn) {
		// The empty id makes deleteHighlight fall back to this annotation's guid.
		deleteHighlight(conn, "");
	}
	
	public void deleteHighlight(Connection conn, String postItId) {
		// Removes the highlight row first. Then it deletes the post-it found by the annotation id
		// key, or else the one keyed by highlight id, removing the related action item before the
		// post-it row.
		super.delete(conn);
		// Remove PostIt
		PostIt postIt = new PostIt();
		String lookup = StringUtils.isBlank(postItId) ? getAnnotation().getGuid() : postItId;
		postIt.setAnnotationId(lookup);
		postIt.setCreateBy(Long.valueOf(SessionInfo.getCurrent().getLastActive()));
		postIt.setServerId(AppContext.getCurrentSessionName());
		
		if(postIt.exists(conn)){
			postIt.retrieveByPk(conn);
			deleteActionItem(conn, postIt);
			postIt.deleteByPk(conn);
		} else {
			postIt.setAnnotationId(null);
			postIt.setValue("HIGHLIGHT_ID", lookup);
			postIt.clearPKFields();
			postIt.addPKFields("HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");
			if(postIt.exists(conn)){
				postIt.retrieveByPk(conn);
				deleteActionItem(conn, postIt);
			}
			postIt.deleteByFields(conn, "HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");
		}
	}
	
	private void deleteActionItem(Connection conn, PostIt postIt) {
		try {
			ActionItemTable.removeItem(conn, postIt.getAnnotationId(), postIt.getStringValue(PostIt.HIGHLIGHT_ID));
		} catch (RuntimeException e) {
			logger.error(String.format("Unable to delete action item related to post it %s", postIt.getAnnotationId()), e);			
		}
	}
	@Override
	protected boolean needsUpdate(Connection conn, Annotation annotation,
			com.tortaro.anywherepad.sql.entity.Annotation entity) {
		HighlightNote note = ((Highlight)annotation).getNote();
		if (entity.exists(conn) && note != null) {
			entity.retrieveByPk(conn);
			// With a note, an equal change count still rewrites, e.g. stored 3 and incoming 3
			// proceeds; without a note or a stored row, the base's strict check applies.
			return annotation.getChangeCount() >= entity.getChangeCount();
		}
		return super.needsUpdate(conn, annotation, entity);
	}

}
