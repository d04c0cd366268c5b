/*
 * Network task that posts the upload document with the user id as a form parameter. It returns the
 * server's reply as a string.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;

import java.io.IOException;
import java.util.Collections;

class AnnotationUploadCall extends NetworkTask {

	final HttpAnnotationUploader outer;
	final String url;
	final long userId;
	final String uploadToken;
	
	AnnotationUploadCall(HttpAnnotationUploader outer, String url, long userId, String uploadToken) {
		this.outer = outer;
		this.url = url;
		this.userId = userId;
		this.uploadToken = uploadToken;
	}
	
	public String post() throws IOException {
		// The uploadToken here is whatever the caller passes; HttpAnnotationUploader passes the
		// built XML.
		return DmsConnector.postWithParams(url, Collections.singletonMap("USER_ID", String.valueOf(userId)), uploadToken);
	}
	
	@Override
	public Object call() throws IOException {
		// RequestSubmitter runs call, which simply delegates to post.
		return post();
	}

}
