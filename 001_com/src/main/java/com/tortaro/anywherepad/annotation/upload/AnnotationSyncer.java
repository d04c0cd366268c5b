/*
 * Uploads a user's stored annotations for one document in rounds and reports success as a boolean.
 * Each round fetches up to a record limit and trims that list into a batch by weighted cost. It
 * then builds upload data, sends it through the AnnotationUploader, and passes the batch to
 * AnnotationDatabaseWriter when the server accepts it. The limit and the weights come from system
 * parameters, with fixed fallbacks. Any exception ends the sync with false.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sysparam.SysPar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationSyncer implements AnnotationSyncCallback {
	
	private static final Logger LOG = LoggerFactory.getLogger(AnnotationSyncer.class);
	
	/**
	 * Finds stored annotations and builds upload data from them; this is a different class from
	 * this package's AnnotationXmlBuilder.
	 */
	private final com.tortaro.annotation.xml.AnnotationXmlBuilder annotationService;
	private final AnnotationDatabaseWriter databaseWriter;
	private final AnnotationUploader uploader;
	
	public AnnotationSyncer(AnnotationUploader uploader) {
		this(new com.tortaro.annotation.xml.AnnotationXmlBuilder(), new AnnotationDatabaseWriter(), uploader);
	}
	
	AnnotationSyncer(com.tortaro.annotation.xml.AnnotationXmlBuilder annotationService, AnnotationDatabaseWriter databaseWriter, AnnotationUploader uploader) {
		this.annotationService = annotationService;
		this.databaseWriter = databaseWriter;
		this.uploader = uploader;
	}

	@Override
	public boolean syncAnnotations(User user, String documentId) {
		try {
			return uploadAnnotations(user, documentId);
		} catch (Exception e) {
			// Every failure, including a null reply or a bad user id, is logged here and reported
			// as false.
			LOG.error("Failed to upload annotation.", e);
		}
		
		return false;
	}
	
	private boolean uploadAnnotations(User user, String documentId) {
		LOG.info("Uploading annotations for document: " + documentId);
		String serverId = user.getServerId();
		// A non-numeric user id throws NumberFormatException, which syncAnnotations turns into
		// false.
		long userId = Long.parseLong(user.getUserId());
		int recordLimit = getRecordLimit();
		List<UploadedAnnotation> annotations;
		List<UploadedAnnotation> batch;
		
		// Repeats while the fetch came back full, or while the batch was cut shorter than the
		// fetch. With a limit of 100 and freehand weight 10, a fetch of 30 strokes is cut to 10.
		// Since 10 differs from 30, another round runs.
		do {
			annotations = annotationService.findAnnotations(serverId, userId, documentId, recordLimit);
			batch = collectBatch(annotations, recordLimit);
			if (!uploadPage(serverId, userId, documentId, batch)) {
				return false;
			}
		} while (annotations.size() == recordLimit || annotations.size() != batch.size());
		
		return true;
	}

	private boolean uploadPage(String serverId, long userId, String documentId, List<UploadedAnnotation> annotations) {
		AnnotationUploadData uploadData = annotationService.buildDocument(annotations, documentId, serverId, userId);
		// An empty batch builds no pages and counts as success, so the loop can end normally.
		if (!uploadData.hasPages()) {
			LOG.info("No annotations to upload: " + documentId);
			return true;
		}
		
		LOG.info("Uploading the annotations: {}", uploadData.summarize());
		String result = uploader.upload(uploadData);
		// The reply is matched by substring only.
		if (result.indexOf("SUCCESS") != -1) {
			LOG.info("Success in synching annotations for document: " + documentId);
			databaseWriter.persist(annotations);
			return true;
		}
		
		// A reply carrying this code still gets the batch written, but the page counts as failed
		// and the loop stops.
		if (result.indexOf("CODE=\"17003\"") != -1) {
			databaseWriter.persist(annotations);
		}
		
		LOG.error("Error in uploading annotations for document {} caused by: {}", documentId, result);
		return false;
	}
	
	private List<UploadedAnnotation> collectBatch(List<UploadedAnnotation> uploadedAnnotations, int recordLimit) {
		int totalCost = 0;
		List<UploadedAnnotation> result = new ArrayList<>();
		for (UploadedAnnotation uploadedAnnotation : uploadedAnnotations) {
			totalCost += estimateRecordCost(uploadedAnnotation);
			result.add(uploadedAnnotation);
			// The record that reaches the limit is kept, so a non-empty input never gives an empty
			// batch. With limit 100 and signature weight 100, a single signature fills the batch.
			if (totalCost >= recordLimit) {
				break;
			}
		}
		
		return result;
	}
	
	private int estimateRecordCost(UploadedAnnotation uploadedAnnotation) {
		AnnotationType type = AnnotationType.fromCode(uploadedAnnotation.getAnnotationType());
		// Freehand and signature records weigh their multipliers, with fallbacks of 10 and 100;
		// every other type weighs 1.
		if (AnnotationType.FREEHAND == type) {
			return getFreehandMultiplier();
		} else if (AnnotationType.SIGNATURE == type) {
			return getSignatureMultiplier();
		} else {
			return 1;
		}
	}
	
	private int getRecordLimit() {
		// Falls back to AppConstants.LONG_5000 when the parameter has no value.
		return SysPar.ANNOT_UPLOAD_REC_LIMIT.hasValue()
							? SysPar.ANNOT_UPLOAD_REC_LIMIT.getInteger()
							: AppConstants.LONG_5000.intValue();
	}
	
	private int getFreehandMultiplier() {
		return SysPar.FREEHAND_REC_MULTIPLIER.hasValue()
							? SysPar.FREEHAND_REC_MULTIPLIER.getInteger()
							: 10;
	}
	
	private int getSignatureMultiplier() {
		return SysPar.SIGNATURE_REC_MULTIPLIER.hasValue()
							? SysPar.SIGNATURE_REC_MULTIPLIER.getInteger()
							: 100;
	}
}
