/*
 * Strategy for sending an annotation upload and returning the server's reply text.
 */
package com.tortaro.anywherepad.annotation.upload;

public interface AnnotationUploader {
	
	String getUploadPath();
	
	String upload(AnnotationUploadData uploadData);
	
}
