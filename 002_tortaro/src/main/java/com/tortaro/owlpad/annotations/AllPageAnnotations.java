/*
 * Combines the annotations of one document page from three collections: a shared list, a second
 * shared collection built from the same arguments, and a local collection created by reflection
 * with its private flag set to true. Loading, deleting and record processing are all passed on to
 * these collections. Loading runs in the order shared list, shared non-private, local private.
 * Deletes go to the local collection for private requests and to both shared ones otherwise. This
 * object's own add, remove, clear and database hooks do nothing, and its table name comes from the
 * local collection.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.List;

public class AllPageAnnotations extends PadPageAnnotations {
	
	private SharedPadPageAnnotationList sharedAllPadPageAnnotations;
	private SharedPadPageAnnotations sharedOtherPadPageAnnotations;
	private PadPageAnnotations localPadPageAnnotations;
	
	public enum SHARED_ANNOTATION{
		OWN, OTHER
	}
	
	public AllPageAnnotations(ViewerEventManager eventManager,
			Class<? extends OwlpadAnnotationRecord> recClass, Class<? extends PadPageAnnotations> pageAnnotationClass,
			String documentId, int documentPageNo, int viewerPageNo) {
		// Passes false as the private flag, so this wrapper counts as the non-private view.
		super(eventManager, recClass, documentId, documentPageNo, viewerPageNo, false); 
	
		this.sharedAllPadPageAnnotations = new SharedPadPageAnnotationList(eventManager,recClass, pageAnnotationClass, documentId, documentPageNo, viewerPageNo);
		this.sharedOtherPadPageAnnotations = new SharedPadPageAnnotations(eventManager,recClass,pageAnnotationClass,documentId, documentPageNo, viewerPageNo);
		
		// Must run after the super constructor, because the local collection is built from the
		// event manager, document id and page numbers that the super constructor stored.
		createLocalPadPageAnnotation(pageAnnotationClass);
	}

	private void createLocalPadPageAnnotation(
			Class<? extends PadPageAnnotations> pageAnnotationClass) {
		try {
			// Finds only a public constructor of exactly (ViewerEventManager, String, int, int,
			// boolean). A class without one fails here, and recClass is not passed to it.
			Constructor<? extends PadPageAnnotations> constructor = pageAnnotationClass.getConstructor(
					new Class[] {ViewerEventManager.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE});
			this.localPadPageAnnotations = constructor.newInstance(getEventManager(), getDocumentId(), getDocumentPageNo(), getViewerPageNo(), true);
		} catch (Exception e) {
			// Any reflection failure, including an exception thrown inside the target constructor,
			// is wrapped unchecked, so the whole AllPageAnnotations construction fails.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads the shared list first, then the non-private shared rows, then the current user's
	 * private rows.
	 */
	public void loadAnnotations(Connection conn) throws InstantiationException, IllegalAccessException {
		sharedAllPadPageAnnotations.loadPageAnnotations(conn);
		sharedOtherPadPageAnnotations.loadPageAnnotations(conn, false);
		localPadPageAnnotations.loadPageAnnotations(conn, true);
	}

	public SharedPadPageAnnotationList getSharedAllPadPageAnnotations() {
		return sharedAllPadPageAnnotations;
	}
	
	public PadPageAnnotations getLocalPadPageAnnotations() {
		return localPadPageAnnotations;
	}
	
	@Override
	protected void clearAnnotations(long authorId) {
		// do nothing
	}

	/**
	 * Only one branch runs. A private delete leaves both shared collections alone, and a shared
	 * delete leaves the local one alone.
	 */
	@Override
	protected void deletePageAnnotationsContents(Connection conn,
			boolean isPrivate, long authorId) {
		if (isPrivate) {
			localPadPageAnnotations.deletePageAnnotationsContents(conn, isPrivate, authorId);
		} else {
			sharedAllPadPageAnnotations.deletePageAnnotationsContents(conn, isPrivate, authorId);
			sharedOtherPadPageAnnotations.deletePageAnnotationsContents(conn, isPrivate, authorId);	
		}
	}

	@Override
	protected void addToDB(PadAnnotation annotation) {
		// do nothing
	}

	@Override
	public void addToPageAnnotations(PadAnnotation annotation) {
		// do nothing
	}

	@Override
	protected void processAnnotationRecordList(
			List<OwlpadAnnotationRecord> pageRecs) {
		// All three collections receive the same list, so each one decides which records it keeps.
		sharedAllPadPageAnnotations.processAnnotationRecordList(pageRecs);
		sharedOtherPadPageAnnotations.processAnnotationRecordList(pageRecs);
		localPadPageAnnotations.processAnnotationRecordList(pageRecs);
	}

	@Override
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		// do nothing
	}

	@Override
	protected void removeFromDB(PadAnnotation annotation) {
		// do nothing
	}

	@Override
	protected String getAnnotationTableName() {
		return localPadPageAnnotations.getAnnotationTableName();
	}
}
