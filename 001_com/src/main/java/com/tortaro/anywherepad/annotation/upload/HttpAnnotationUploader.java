/*
 * Uploads annotations by posting their rendered XML together with the user id and waiting for the
 * reply.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.context.AppContext;

import lombok.SneakyThrows;

public class HttpAnnotationUploader implements AnnotationUploader {

	private static final String USER_ID_KEY = "USER_ID";
	private final AnnotationXmlBuilder xmlBuilder;
	
	public HttpAnnotationUploader() {
		this(new AnnotationXmlBuilder());
	}
	
	HttpAnnotationUploader(AnnotationXmlBuilder xmlBuilder) {
		this.xmlBuilder = xmlBuilder;
	}
	
	@Override
	public String getUploadPath() {
		return "/jsp/dm/servlet/annotUpload";
	}
	
	@Override
	@SneakyThrows
	public String upload(AnnotationUploadData uploadData) {
		long userId = uploadData.getUserId();
		String documentId = uploadData.getDocumentId();
		// The XML itself is what travels as the uploadToken argument of AnnotationUploadCall.
		String uploadToken = xmlBuilder.buildXml(documentId, uploadData);
		String dmsPath = AppContext.getDmsUrl() + getUploadPath();
		
		// get blocks until the task finishes. Checked exceptions it throws pass through
		// @SneakyThrows.
		return (String) RequestSubmitter.submit(new AnnotationUploadCall(this, dmsPath, userId, uploadToken)).get();
	}

}
