package com.tortaro.signature.sync;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.sync.SignatureInfo;
import com.tortaro.anywherepad.ui.markup.signature.SignatureListRequest;
import com.tortaro.anywherepad.ui.markup.signature.SignatureListService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves saved digital signatures given a document ID or latest sync date.
 *
 */
public abstract class AbstractSignatureDownloader {
	private static final Logger LOG = LoggerFactory.getLogger(AbstractSignatureDownloader.class);

	final SignatureListService taskExecutor = new SignatureListService();
	protected String syncDate;
	private List<String> docIds = new ArrayList<>();
	private String singleId = "";
	protected String ownerId;

	/**
	 * Leaves singleId empty, so downloadSignatures sends the whole docIds list.
	 */
	public AbstractSignatureDownloader(String syncDate, List<String> docIds, String ownerId) {
		this.syncDate = syncDate;
		this.docIds = docIds;
		this.ownerId = ownerId;
	}

	/**
	 * Leaves docIds empty and syncDate and ownerId null until a subclass assigns them.
	 */
	public AbstractSignatureDownloader(String singleId) {
		this.singleId = singleId;
	}

	/**
	 * Only attaches the listener from createRequest. The request itself is sent by
	 * downloadSignatures.
	 */
	protected void startDownload() {
		executeRequest(createRequest());
	}

	/**
	 * Requests digital signatures related with the latest sync date or record IDs
	 */
	public void downloadSignatures() {
		// With neither a list nor a single id, no request is sent.
		if (docIds.isEmpty() && StringUtils.isBlank(singleId)) {
			LOG.warn(String.format("There are no digital signature updates on sync date %s", syncDate));
			return;
		}
		try {
			// A non-blank singleId takes precedence over docIds. get() blocks until the response
			// arrives, and failures are logged rather than thrown.
			if (StringUtils.isBlank(singleId))
				taskExecutor.sendRequest(AppContext.getDmsUrl(), new SignatureListRequest(syncDate, docIds)).get();
			else
				taskExecutor.sendRequest(AppContext.getDmsUrl(), new SignatureListRequest(syncDate, singleId)).get();
		} catch (InterruptedException | ExecutionException e) {
			LOG.error(String.format("Unable to download digital signatures of document/s with sync date %s", syncDate),
					e);
		}
	}

	public void executeRequest(ResponseListener<SignatureInfo> listener) {
		taskExecutor.addSuccessListener(listener);
	}

	/**
	 * Runs from subclass constructors, so it may use only fields set before startDownload is
	 * called.
	 */
	protected abstract ResponseListener<SignatureInfo> createRequest();

	/**
	 * Retrieves the latest digital signature sync date of the requested record
	 * 
	 * @param id The meeting or resolution/settlement file document ID
	 * @return The latest digital signature sync date
	 */
	protected abstract String resolveId(String id);
}
