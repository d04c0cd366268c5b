/*
 * Uploads annotations as a multipart form that carries the rendered XML together with a token and
 * key pair. The pair is generated from the transporter's server time, the user id and the data's
 * upload token. The post runs as a MultipartUploadCall through RequestSubmitter, and the caller
 * waits for the reply string.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.convene.security.UploadKeyGenerator;
import com.tortaro.convene.security.UploadKeys;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartAnnotationUploader implements AnnotationUploader {

	private static final String DOC_KEY = "DOC";
	private static final String UPLOAD_KEY_KEY = "uploadKey";
	private static final String UPLOAD_TOKEN_KEY = "uploadToken";
	/**
	 * Package-private so MultipartUploadCall can post through it.
	 */
	final DmsConnector transporter;
	
	private final AnnotationXmlBuilder xmlBuilder;
	private final UploadKeyGenerator tokenService;

	public MultipartAnnotationUploader() {
		this(new AnnotationXmlBuilder(), new UploadKeyGenerator(), new DmsConnector());
	}
	
	MultipartAnnotationUploader(AnnotationXmlBuilder xmlBuilder, UploadKeyGenerator tokenService, DmsConnector transporter) {
		this.xmlBuilder = xmlBuilder;
		this.tokenService = tokenService;
		this.transporter = transporter;
	}
	
	@Override
	public String getUploadPath() {
		return "/jsp/dm/servlet/annotUpload/v1";
	}

	@Override
	@SneakyThrows
	public String upload(AnnotationUploadData uploadData) {
		String documentId = uploadData.getDocumentId();
		long userId = uploadData.getUserId();
		String uploadToken = uploadData.getUploadToken();
		String uploadDoc = xmlBuilder.buildXml(documentId, uploadData);
		
		// The keys depend on the time read from the transporter, so they are produced just before
		// the post.
		UploadKeys keys = tokenService.generateKeys(transporter.getServerTime(), String.valueOf(userId), uploadToken);
		
		// The form has three text parts: DOC holds the XML, and uploadToken and uploadKey hold the
		// generated pair.
		HttpEntity entity = MultipartEntityBuilder.create()
												  .addTextBody(DOC_KEY, uploadDoc)
												  .addTextBody(UPLOAD_TOKEN_KEY, keys.getToken())
												  .addTextBody(UPLOAD_KEY_KEY, keys.getKey())
												  .build();
		
		String dmsPath = AppContext.getDmsUrl() + getUploadPath();
		// Only the URL is set on the request; the body travels separately as the multipart entity.
		RequestData request = RequestData.builder().url(dmsPath).build();
		
		// Blocks until the task finishes and returns its reply string.
		return (String) RequestSubmitter.submit(new MultipartUploadCall(this, request, entity)).get();
	}

}
