package com.tortaro.signature.sync;

import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.signature.SignatureRecordTask;
import com.tortaro.anywherepad.sync.SignatureInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads digital signatures of files of a meeting
 *
 */
public class MeetingSignatureDownloader extends AbstractSignatureDownloader {
	private static final Logger LOG = LoggerFactory.getLogger(DocumentSignatureDownloader.class);

	private String meetingId;

	public MeetingSignatureDownloader(String syncDate, List<String> docIds, String meetingId, String ownerId) {
		super(syncDate, docIds, ownerId);
		this.meetingId = meetingId;
		// Called last so that createRequest sees meetingId and ownerId.
		startDownload();
	}

	/**
	 * ownerId stays null here. The sync date is looked up from singleId before the listener is
	 * attached.
	 */
	public MeetingSignatureDownloader(String singleId, String meetingId) {
		super(singleId);
		this.meetingId = meetingId;
		this.syncDate = resolveId(singleId);
		startDownload();
	}

	/**
	 * The caller supplies the sync date, so no lookup is done.
	 */
	public MeetingSignatureDownloader(String syncDate, String singleId, String meetingId) {
		super(singleId);
		this.meetingId = meetingId;
		this.syncDate = syncDate;
		startDownload();
	}

	/**
	 * @return SignatureRecordTask instance
	 */
	@Override
	protected ResponseListener<SignatureInfo> createRequest() {
		return new SignatureRecordTask(meetingId, ownerId);
	}

	/**
	 * Retrieves the latest digital signature sync date of a meeting
	 * 
	 * @param meetingId Document ID of the meeting
	 * @return The latest digital signature sync date
	 */
	@Override
	protected String resolveId(String meetingId) {
		return MeetingSchedAgendaFile.getDigSignSyncDate(meetingId);
	}
}
