/*
 * Background document task that uploads one signature record as an annotation. When it runs, it
 * takes the server connection from the owning AnnotationTask's viewer data. It then passes the
 * record's title, page, author fields, document id, time, origin and size to sendAnnotation.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.document.DocumentTask;

class AnnotationSendRunnable extends DocumentTask {
	final SignatureRecord annotation;
	final AnnotationTask owner;
	
	AnnotationSendRunnable(AnnotationTask owner, boolean batch, String documentId, SignatureRecord annotation) {
		super(batch, documentId);
		this.owner = owner;
		this.annotation = annotation;
	}

	@Override
	public void run() {
		// The connection is looked up when the task runs, not when it is queued.
		ServerConnection server = owner.getViewerData().getServerConnection();
		
		// Send Annotation Records
		server.sendAnnotation(
				annotation.getTitle(), annotation.getPageNo(), 
				annotation.getAuthorNameOrPlaceholder(), annotation.getAuthorId(), annotation.getAuthorName(), 
				annotation.getDocumentId(), annotation.getTime(), 
				annotation.getOriginX(), annotation.getOriginY(), 
				annotation.getWidth(), annotation.getHeight());
	}
	
}
