package com.tortaro.signature.sync;

import com.tortaro.anywherepad.dao.tables.ResolutionFile;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.signature.SignatureSyncTask;
import com.tortaro.anywherepad.sync.SignatureInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads digital signatures of a resolution/settlement file
 *
 */
public class DocumentSignatureDownloader extends AbstractSignatureDownloader {
	private static final Logger LOG = LoggerFactory.getLogger(DocumentSignatureDownloader.class);

	private String documentId;

	public DocumentSignatureDownloader(String syncDate, List<String> docIds, String documentId, String ownerId) {
		super(syncDate, docIds, ownerId);
		this.documentId = documentId;
		// Called last so that createRequest sees documentId and ownerId.
		startDownload();
	}

	/**
	 * ownerId stays null here. The sync date is looked up from singleId before the listener is
	 * attached.
	 */
	public DocumentSignatureDownloader(String singleId, String documentId) {
		super(singleId);
		this.documentId = documentId;
		this.syncDate = resolveId(singleId);
		startDownload();
	}

	/**
	 * The caller supplies the sync date, so no lookup is done.
	 */
	public DocumentSignatureDownloader(String syncDate, String singleId, String documentId) {
		super(singleId);
		this.documentId = documentId;
		this.syncDate = syncDate;
		startDownload();
	}

	/**
	 * @return SignatureSyncTask instance
	 */
	@Override
	protected ResponseListener<SignatureInfo> createRequest() {
		return new SignatureSyncTask(documentId, ownerId);
	}

	/**
	 * Retrieves the latest digital signature sync date of a file
	 * 
	 * @param recordId Document ID of the file
	 * @return The latest digital signature sync date
	 */
	@Override
	protected String resolveId(String recordId) {
		return ResolutionFile.findDigSignSyncDate(recordId);
	}
}
