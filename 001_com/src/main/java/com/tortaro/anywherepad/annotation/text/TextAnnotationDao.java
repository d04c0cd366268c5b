/*
 * Loads, stores and deletes a page's text boxes on top of the shared repository base. apply turns
 * queried rows into TextAnnotation objects. The base's insertIntoDb, updateInDb and deleteFromDb
 * hooks route to the typed insertText, updateText and deleteText. applyChange and applyFilterUi
 * push changes out as events or server updates, and loadFiltered deletes the rows of one
 * visibility mode on this page, for one author or for all.
 */
package com.tortaro.anywherepad.annotation.text;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.AnnotationQuery;
import com.tortaro.anywherepad.annotation.AnnotationRepositoryBase;
import com.tortaro.anywherepad.annotation.TextBoxAnnotationLoader;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import java.sql.Connection;
import java.util.List;

/**
 * Repository to handle the shared text annotations on a page.
 */
public class TextAnnotationDao extends AnnotationRepositoryBase {

	public TextAnnotationDao(DocumentViewerData context, EventDispatcher dispatcher, AnnotationBase base) {
		super( context, dispatcher, base );
	}

	/**
	 * Builds the loader from server id, document id, session meeting id, page index and author id.
	 */
	protected TextBoxAnnotationLoader createTextRecord(long serverId, String docId, String sessMtgId, int pageIndex,
													   long authorId) {
		return new TextBoxAnnotationLoader(serverId, docId, sessMtgId, pageIndex, authorId);
	}

	@Override
	protected Class<com.tortaro.anywherepad.dao.tables.TextAnnotation> getRecordClass() {
		return com.tortaro.anywherepad.dao.tables.TextAnnotation.class;
	}

	protected com.tortaro.anywherepad.dao.tables.TextAnnotation newEntity() {
		return new com.tortaro.anywherepad.dao.tables.TextAnnotation();
	}

	@Override
	protected void apply( Connection conn, List result ) {
		// Clears first so a reload replaces the list; an empty result leaves it empty.
		this.clearItems();

		((List<com.tortaro.anywherepad.dao.tables.TextAnnotation>) result).stream().map(TextAnnotation::new).forEach(this::addToList);
	}

	@Override
	protected void applyChange( Annotation change ){
		// Tells the query type's listeners about the change, passing the changed annotation in the
		// event.
		this.getQueryType().dispatchDataChange( new CodedEvent( this, 1500, null, change ) );
	}

	@Override
	protected void loadFiltered( Connection conn, AnnotationVisibility annotVis, long authorId ) {
		// Serves as a template row: only the columns named in deleteByFields constrain the delete,
		// so server id and creator do not filter it.
		com.tortaro.anywherepad.dao.tables.TextAnnotation data = new com.tortaro.anywherepad.dao.tables.TextAnnotation();

		SessionInfo sess = SessionInfo.getCurrent();
		data.setServerId( sess.getServerUrl() );
		data.setCreateBy( Long.valueOf( sess.getLastActive() ) );
		data.setPageNo( this.getFilePageNumber() );
		data.setAnnotMode( annotVis.getCode() );
		data.setDocumentId( this.getDocumentId() );

		// An author id of -1 removes the rows of every author; any other value removes only that
		// author's rows.
		if ( authorId == -1L ) {
			data.deleteByFields( conn, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE" );
		} else {
			data.setAuthorId( Long.valueOf( authorId ) );
			data.deleteByFields( conn, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE", "AUTHOR_ID" );
		}
	}

	/**
	 * Inserts a text annotation.
	 *
	 * @param connection A connection to the database.
	 * @param annotation The annotation to insert.
	 */
	protected void insertText( Connection connection, com.tortaro.anywherepad.annotation.text.TextAnnotation annotation )  {
		// Plain insert; the change count is left as it is.
		annotation.insert( connection );
	}

	/**
	 * Updates a text annotation.
	 *
	 * @param connection A connection to the database.
	 * @param annotation The annotation to update.
	 */
	protected void updateText( Connection connection, com.tortaro.anywherepad.annotation.text.TextAnnotation annotation )   {
		// Raised before writing, so the stored row carries the new count.
		annotation.incrementChangeCount();
		annotation.update( connection );
	}

	/**
	 * Deletes a text annotation.
	 *
	 * @param connection A connection to the database.
	 * @param annotation The annotation to delete.
	 */
	protected void deleteText( Connection connection, com.tortaro.anywherepad.annotation.text.TextAnnotation annotation ) {
		// Deletes without raising the change count.
		annotation.delete( connection );
	}

	@Override
	protected String getTableName(){
		return "ANNOT_TEXT";
	}

	@Override
	protected void applyFilterUi( final ServerConnection sc, final AnnotationVisibility target ){
		((List<Annotation>) copyItems())
				.stream()
				.filter( annotation -> annotation.getColorMode().equals( target ) )
				.forEach( annotation -> {
					// Runs only for boxes whose color mode equals the target. The count is raised
					// before sending, so a box at 3 is announced with 4.
					annotation.incrementChangeCount();
					sc.sendAnnotationUpdate( annotation.getDocumentId(), annotation.getPageNo(), annotation.getTitle(), annotation.getChangeCount() );
				} );
	}

	@Override protected void resetState(){}

	@Override
	protected AnnotationQuery createQuery( long authorId, String serverId, String docId, int pageIndex, long changeCount) {
		// Queries for this repository are TextBoxAnnotationLoader instances.
		return this.createTextRecord( authorId, serverId, docId, pageIndex, changeCount );
	}

	@Override
	protected void deleteFromDb(Connection connection, Annotation item) {
		this.deleteText( connection, (TextAnnotation) item);
	}

	@Override
	protected void updateInDb(Connection connection, Annotation item) {
		this.updateText( connection, (TextAnnotation) item);
	}

	@Override
	protected void insertIntoDb(Connection connection, Annotation item) {
		this.insertText( connection, (TextAnnotation) item );
	}

	@Override
	protected com.tortaro.anywherepad.sql.entity.Annotation createRecord() {
		// A new, empty text-table row.
		return this.newEntity();
	}

	/**
	 * The page's text boxes (a copy of the list).
	 */
	@SuppressWarnings("unchecked")
	public List<TextAnnotation> getAnnotations() {
		return copyItems();
	}

	/**
	 * The page's text boxes, as getAnnotations.
	 */
	public List<TextAnnotation> getTextboxes() {
		return getAnnotations();
	}
}
