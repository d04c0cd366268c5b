/*
 * Encrypts, stores and uploads signatures on one shared background thread. A new signature is
 * encrypted by CryptoCodec, inserted into SAVED_SIGNATURE marked for upload, and sent; a stored
 * one is sent again with its offline time. On success, the row with the same id is overwritten
 * with the server's points, key and date, and its upload mark is cleared. Each call returns a
 * Future that completes with true or false, or fails with any exception raised during the upload.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.security.CryptoCodec;
import com.tortaro.security.Timestamp2;
import com.tortaro.security.UploadKeyPair;

import java.time.Instant;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves signatures to the SAVED_SIGNATURE table and uploads them.
 */
public class SignatureUploader {

	private static final Logger LOG = LoggerFactory.getLogger(SignatureUploader.class);

	/**
	 * Static and single-threaded, so uploads from every instance run one at a time in the order
	 * they were submitted.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory("Signature Uploader"));
	private final CryptoCodec httpClient;
	private final SignatureUploadHandler uploadHandler = new SignatureUploadHandler();

	public SignatureUploader() {
		this.httpClient = new CryptoCodec();
	}

	/** Adds to SAVED_SIGNATURE table.
	 * 
	 * 
	 * @return the local signature id of this new signature.
	 */
	private int saveNewSignature(final UploadKeyPair keyPair) {
		SavedSignature signature = new SavedSignature();
		signature.setUserId(keyPair.getUserId());
		signature.setServerId(keyPair.getServerId());
		signature.setPoints(keyPair.getPoints());
		signature.setKey(keyPair.getKey());
		signature.setDate(Instant.now());
		signature.setForUpload(true);
		// Database errors go to the logging callback rather than being thrown, and the id returned
		// below is read from the record after the insert.
		Database.execute(signature::insert, e -> LOG.error("Failed to save signature!", e));
		return signature.getSignatureId();
	}

	/**
	 * Overwrites local row signatureId with the server's copy. Points and key have all whitespace
	 * removed, the date comes from the server's dt text, and forUpload is set to false so the row
	 * no longer counts as pending.
	 */
	private void replaceSignature(final User user, final SignatureXml sig, int signatureId) {
		//Re-sync the date
		final Timestamp2 timeStamp = Timestamp2.parse(sig.getDate());

		//Extract the points and the key, from the successful SignatureUpload result, to be saved.
		final String points = StringUtils.deleteWhitespace(sig.getPoints());
		final String key = StringUtils.deleteWhitespace(sig.getKey());

		SavedSignature signature = new SavedSignature();
		signature.setSignatureId(signatureId);
		signature.setUserId(user.getUserId());
		signature.setServerId(user.getServerId());
		signature.setPoints(points);
		signature.setKey(key);
		signature.setDate(timeStamp.getInstant());
		signature.setForUpload(false);
		Database.execute(signature::save, e -> LOG.error("Failed to replace signature {}.", signatureId, e));
	}
	
	/**
	 * Upload and also save to saved_signature table.
	 */
	public Future<Boolean> uploadSignature(final String plainPoints, final User user) {
		
		return EXECUTOR.submit(() -> {
			
			final String userId = user.getUserId();
			final String serverId = user.getServerId();
			final UploadKeyPair keyPair = httpClient.encrypt(plainPoints, userId, serverId);
			final int signatureId = saveNewSignature(keyPair);
			final SignatureRequestParams params = SignatureRequestParams.of(keyPair.getPoints(), keyPair.getKey());
			
			//Upload the new uploaded signature
			return performUpload(params, signatureId, user);
		});
	}
	
	/**
	 * Upload previously unsynced saved signature, and replace the SAVED_SIGNATURE with the one from the server.
	 */
	public Future<Boolean> uploadSignatureAt(UploadKeyPair keyPair, long epochMillis, int signatureId, User user) {
		
		return EXECUTOR.submit(() -> {
			
			// The offline time is sent as decimal epoch milliseconds; for example, 1500 becomes
			// "1500".
			SignatureRequestParams params = SignatureRequestParams.ofWithOffset(keyPair.getPoints(), keyPair.getKey(), String.valueOf(epochMillis));
			return performUpload(params, signatureId, user);
		});
	}

	private boolean performUpload(final SignatureRequestParams params, int signatureId, final User user) {
		
		try {
			// get blocks this executor thread until the response is parsed. A null result means
			// parseSuccess could not read a status 1 envelope.
			SignatureUploadResult result = (SignatureUploadResult) uploadHandler.request(params).get();
			if (result != null && result.isSuccess()) {
				
				replaceSignature(user, result.getItem(), signatureId);
				return true;
			}
			
			final ErrorResponse error = result == null ? null : result.getError();
			final String msg = error == null ? null : error.getMessage();
			LOG.error("Failed to upload new sig. {}", msg);
			return false;
			
		} catch (Throwable e) {
			// Every throwable, checked or not, passes on unchanged, so the Future's get reports it
			// as the cause of an ExecutionException.
			throw rethrow(e);
		}
	}
	
    /**
     * The cast to T is unchecked and does nothing at run time, so t is thrown as it is, without
     * being declared or wrapped. The RuntimeException return type only lets callers write throw
     * rethrow(e).
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    	
        throw (T)t;
    }
}
