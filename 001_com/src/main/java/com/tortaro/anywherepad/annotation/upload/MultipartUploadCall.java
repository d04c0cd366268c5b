/*
 * Network task that posts a prepared multipart entity through the uploader's transporter and
 * returns the reply.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.network.RequestData;

import org.apache.http.HttpEntity;

class MultipartUploadCall extends NetworkTask {

	final MultipartAnnotationUploader outer;
	final RequestData request;
	final HttpEntity entity;
	
	MultipartUploadCall(MultipartAnnotationUploader outer, RequestData request, HttpEntity entity) {
		this.outer = outer;
		this.request = request;
		this.entity = entity;
	}
	
	public String send() {
		// Reuses the uploader's DmsConnector rather than holding its own.
		return outer.transporter.postMultipart(request, entity);
	}
	
	@Override
	public Object call() {
		return send();
	}
	
	
}
