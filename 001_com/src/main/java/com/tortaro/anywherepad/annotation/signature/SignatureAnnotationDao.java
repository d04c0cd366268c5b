package com.tortaro.anywherepad.annotation.signature;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

/**
 * Repository to handle the shared signature annotation on a page.
 */
public class SignatureAnnotationDao extends AnnotationRepository {
	/**
	 * Creates an instance of the class.
	 *
	 *
	 * @param context    The context.
	 * @param dispatcher The dispatcher to use.
	 * @param base       The annotation base.
	 */
	public SignatureAnnotationDao( DocumentViewerData context, EventDispatcher dispatcher, AnnotationBase base ){
		super( context, dispatcher, base );
	}

	@Override
	protected Class<AnnotationSignatureTable> getRecordClass(){
		return AnnotationSignatureTable.class;
	}

	protected AnnotationSignatureTable publishUpdate(){
		return new AnnotationSignatureTable();
	}

	/**
	 * Each row is wrapped in a SignatureRecord and appended. The list is not cleared first, unlike
	 * in TextAnnotationDao.
	 */
	@Override
	protected void apply(Connection conn, List result)  {
		Iterator<AnnotationSignatureTable> it = result.iterator();

		while (it.hasNext()) {
			SignatureRecord model = new SignatureRecord( it.next());
			addToList( model );
		}
	}

	@Override
	protected String getTableName() {
		return "ANNOT_SIG";
	}

	@Override
	protected void applyChange(Annotation data) {
		// Signature annotations send no updates.
	}

	/**
	 * Nothing is filtered or removed for signatures, and the arguments are ignored.
	 */
	@Override
	protected void loadFiltered( Connection conn, AnnotationVisibility state, long authorId ) { }

	/**
	 * Inserts a signature.
	 *
	 * @param connection A connection to the database.
	 * @param signature A signature
	 *
	 */
	protected void insertAnnotation( Connection connection, SignatureRecord signature ) {
		// Insert the signature.
		signature.insert( connection );
	}

	/**
	 * Updates a signature.
	 *
	 * @param connection A connection to the database.
	 * @param signature A signature.
	 */
	protected void updateAnnotation( Connection connection, SignatureRecord signature )  {
		signature.incrementChangeCount();
		signature.update( connection );
	}

	/**
	 * Deletes a signature.
	 *
	 * @param connection A connection to the database.
	 * @param signature A signature.
	 */
	protected void deleteAnnotation( Connection connection, SignatureRecord signature ) {
		signature.incrementChangeCount();
		// Delete the signature.
		signature.delete( connection );
	}

	/**
	 * Signatures keep no state to reset.
	 */
	@Override protected void resetState(){}

	/**
	 * New rows are always AnnotationSignatureTable instances, matching getRecordClass.
	 */
	@Override
	protected com.tortaro.anywherepad.sql.entity.Annotation createRecord() {
		return this.publishUpdate();
	}

	/**
	 * The entity hooks cast to SignatureRecord, so any other Annotation raises ClassCastException.
	 */
	@Override
	protected void deleteFromDb(Connection connection, Annotation item) {
		this.deleteAnnotation(connection, (SignatureRecord) item);
	}

	@Override
	protected void updateInDb(Connection connection, Annotation item) {
		this.updateAnnotation(connection, (SignatureRecord) item);
	}

	@Override
	protected void insertIntoDb(Connection connection, Annotation item) {
		this.insertAnnotation(connection, (SignatureRecord) item);
	}

	/** A copy of the page's signature records. */
	@Override
	@SuppressWarnings("unchecked")
	public List<SignatureRecord> copyItems() {
		return super.copyItems();
	}

	/**
	 * The page's signature records (a copy of the list).
	 */
	@SuppressWarnings("unchecked")
	public List<SignatureRecord> getSignatures() {
		return copyItems();
	}
}
