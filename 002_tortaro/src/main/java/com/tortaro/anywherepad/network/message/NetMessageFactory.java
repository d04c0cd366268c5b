package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.ConverterUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Builds every NetMessage this client sends. Each method fixes the numeric message type and the
 * payload shape, so the receiver depends on both the code and the payload layout: a map's keys or
 * a list's positions. Methods that pass a null cipher build messages that go out before a cipher
 * exists.
 */
public final class NetMessageFactory {

	/**
	 * Gen net protocol message.
	 *
	 * @param protocolVersion
	 *            the protocol version
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genNetProtocolMessage(int protocolVersion, CryptoCipher cryptoCipher) {
		// Type -1 carries the protocol version as its payload.
		return new NetMessage(NetMessageCode.AZNET_PROTOCOL_VERSION, protocolVersion, cryptoCipher);
	}

	/**
	 * Gen ping message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genPingMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZPING, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage genPingSpeakerMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZPING_SPEAKER, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage genSpeakerDisconnectedMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZPING_SPEAKER_DISCONNECTED, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * These two messages are built once and shared, so every caller gets the same instance. They
	 * carry no cipher, and code that changes a returned instance changes it for all later callers.
	 * Both use type 4 and differ only in the payload string.
	 */
	private static final NetMessage AZREQ_MEETING_INFO_JOIN =
	        new NetMessage(NetMessageCode.AZREQ_MEETING_INFO, "DELETE", null);
	private static final NetMessage AZREQ_MEETING_INFO =
	        new NetMessage(NetMessageCode.AZREQ_MEETING_INFO, StringUtils.EMPTY, null);

	/**
	 * Gen request meeting info message detect only.
	 *
	 * @return the net message
	 */
	public static NetMessage genRequestMeetingInfoMessageDetectOnly() {
		return AZREQ_MEETING_INFO_JOIN;
	}

	/**
	 * Gen request meeting info message.
	 *
	 * @return the net message
	 */
	public static NetMessage genRequestMeetingInfoMessage() {
		return AZREQ_MEETING_INFO;
	}

	/**
	 * Gen meeting info response message.
	 *
	 * @param meetingInfo
	 *            the meeting info
	 * @return the net message
	 */
	public static NetMessage genMeetingInfoResponseMessage(OwlPadServiceMeetingInfo meetingInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("hostUserName", meetingInfo.getDeviceUserName());
		map.put("broadcastType", meetingInfo.getBroadcastType());
		map.put("meetingId", meetingInfo.getMeetingId());
		map.put("onlineMeetingId", meetingInfo.getOnlineMeetingId());
		map.put("documentId", meetingInfo.getDocumentID());
		map.put("fileName", meetingInfo.getMeetingFileName());
		map.put("createDt", NetworkUtils.convertDateToJSONDate(meetingInfo.getCreateDt()));
		map.put("meetingType", meetingInfo.getMeetingType());
		map.put("meetingTitle", meetingInfo.getMeetingTitle());
		map.put("schedule", NetworkUtils.convertDateToJSONDate(meetingInfo.getMeetingSchedule()));
		map.put("hostId", meetingInfo.getDeviceId());
		// The protocol version in this payload is fixed at 1, whatever version was negotiated
		// elsewhere.
		map.put("NET_PROTOCOL_VERSION", 1);
		return new NetMessage(NetMessageCode.AZRESP_MEETING_INFO, map, null);
	}

	public static NetMessage genUserExtraInfo(String DMSUserID, String DMSServerID, String DMSPublicKey,
			String DMSUserPost, String DMSUserRole, String DMSAttendeeGroup, CryptoCipher cryptoCipher) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DMS_USER_ID", DMSUserID);
		map.put("DMS_SERVER_ID", DMSServerID);
		// The public key is always present: null or empty becomes "". The next three keys are left
		// out entirely when empty.
		map.put("DMS_PUBLIC_KEY", StringUtils.defaultIfEmpty(DMSPublicKey, StringUtils.EMPTY));
		if (StringUtils.isNotEmpty(DMSUserPost)) {
			map.put("DMS_USER_POST", DMSUserPost);
		}
		if (StringUtils.isNotEmpty(DMSUserRole)) {
			map.put("DMS_USER_ROLE", DMSUserRole);
		}
		if (StringUtils.isNotEmpty(DMSAttendeeGroup)) {
			map.put("DMS_ATTENDEE_GROUP", DMSAttendeeGroup);
		}
		return new NetMessage(NetMessageCode.AZUSER_EXTRA_INFO, map, cryptoCipher);
	}

	public static NetMessage genEncryptionHostRequiredPass_2Message(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_HOST_REQ_PASS_P2, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen user info response message.
	 *
	 * @param deviceID
	 *            the device id
	 * @param userName
	 *            the user name
	 * @return the net message
	 */
	public static NetMessage genUserInfoResponseMessage(String deviceID, String userName) {
		// The payload is "deviceID|userName". Neither part is escaped, so a "|" inside a value
		// would shift the fields.
		return new NetMessage(NetMessageCode.AZRESP_USER_INFO, concatenate("|", deviceID, userName), null);
	}

	/**
	 * Gen meeting participants response message.
	 *
	 * @param meetingParticipants
	 *            the meeting participants
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genMeetingParticipantsResponseMessage(Map<String, Map<String, String>> meetingParticipants,
			CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZMEETING_PARTICIPANTS, meetingParticipants,
				cryptoCipher);
	}

	/**
	 * Gen request meeting file info message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestMeetingFileInfoMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZREQ_MEETING_FILE_INFO, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen meeting file info response message.
	 *
	 * @param meetingInfo
	 *            the meeting info
	 * @param lastmodifiedby
	 *            the lastmodifiedby
	 * @param lastModifiedDate
	 *            the last modified date
	 * @param uploadedBy
	 *            the uploaded by
	 * @param fileDesc
	 *            the file desc
	 * @param createDate
	 *            the create date
	 * @param repositoryId
	 *            the repository id
	 * @param realSize
	 *            the real size
	 * @param strversion
	 *            the strversion
	 * @param serverId
	 *            the server id
	 * @param lastRefreshDate
	 *            the last refresh date
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genMeetingFileInfoResponseMessage(OwlPadServiceMeetingInfo meetingInfo,
			String lastmodifiedby, Date lastModifiedDate, String uploadedBy, String fileDesc, Date createDate,
			long repositoryId, long realSize, String strversion, String serverId, Date lastRefreshDate,
			CryptoCipher cryptoCipher) {
		Map<String, Object> map = new HashMap<String, Object>();

		// The file size is the length of the meeting file as read now, not a stored value.
		map.put("fileSize", meetingInfo.getMeetingFile().length());
		map.put("docTitle", meetingInfo.getMeetingTitle());
		map.put("lastModifiedBy", lastmodifiedby);
		map.put("documentId", meetingInfo.getDocumentID());
		map.put("fileName", meetingInfo.getMeetingFileName());
		map.put("createDt", NetworkUtils.convertDateToJSONDate(createDate));
		map.put("fileType", meetingInfo.getFileTypeDesc());
		if (StringUtils.isNotEmpty(lastmodifiedby)) {
			// The modified date is sent only when a modifier name is present. A missing date is
			// then sent as the epoch, new Date(0), so the key is never sent without a value.
			map.put("lastModifiedDt",
			        NetworkUtils.convertDateToJSONDate(lastModifiedDate == null ? new Date(0) : lastModifiedDate));
		}
		map.put("uploadedBy", uploadedBy);
		// A converted size of 0 means none, and the key is left out.
		if (realSize != 0) {
			map.put("convertedFileSize", realSize);
		}
		// The "serverURL" key carries the repository id as a decimal string, for example 42
		// becomes "42".
		map.put("serverURL", String.valueOf(repositoryId));
		map.put("fileVersion", strversion);
		map.put("serverId", serverId);
		map.put("lastRefreshDate", NetworkUtils.convertDateToJSONDate(lastRefreshDate));
		return new NetMessage(NetMessageCode.AZRESP_MEETING_FILE_INFO, map, cryptoCipher);
	}

	/**
	 * Gen request meeting file message.
	 *
	 * @param docID
	 *            the doc id
	 * @param meetingFileName
	 *            the meeting file name
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestMeetingFileMessage(String docID, String meetingFileName,
			CryptoCipher cryptoCipher) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DOCID", docID);
		map.put("FILENAME", meetingFileName);
		return new NetMessage(NetMessageCode.AZREQ_MEETING_FILES, map, cryptoCipher);
	}

	/**
	 * Gen file send start response message.
	 *
	 * @param docID
	 *            the doc id
	 * @param meetingFileName
	 *            the meeting file name
	 * @param fileSize
	 *            the file size
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genFileSendStartResponseMessage(String docID, String meetingFileName, Long fileSize,
			CryptoCipher cryptoCipher) {
		// docID is not part of this payload. The list holds the file name, then the size.
		ArrayList<Object> outData = putToArrayList(meetingFileName, fileSize);
		return new NetMessage(NetMessageCode.AZSEND_FILE_START, outData, cryptoCipher);
	}

	/**
	 * Gen file send data response message.
	 *
	 * @param data
	 *            the data
	 * @param offset
	 *            the offset
	 * @param length
	 *            the length
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genFileSendDataResponseMessage(byte[] data, int offset, int length,
			CryptoCipher cryptoCipher) {
		// Only the slice of data from offset up to offset+length is encoded, so a reused buffer
		// can be sent in chunks.
		String strBase64 = AzBase64.encodeBytes(data, offset, length);
		return new NetMessage(NetMessageCode.AZSEND_FILE_DATA, strBase64, cryptoCipher);
	}

	/**
	 * Gen file send end response message.
	 *
	 * @param docID
	 *            the doc id
	 * @param meetingFileName
	 *            the meeting file name
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genFileSendEndResponseMessage(String docID, String meetingFileName,
			CryptoCipher cryptoCipher) {
		// The path is sent as "data/<docID>/<fileName>". For example, "7" and "a.pdf" give
		// "data/7/a.pdf".
		ArrayList<Object> outData = putToArrayList("data/" + docID + "/" + meetingFileName);
		return new NetMessage(NetMessageCode.AZSEND_FILE_END, outData, cryptoCipher);
	}

	/**
	 * Gen file download cancel message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genFileDownloadCancelMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZDOWNLOAD_CANCEL, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen p2 p query serve peer message.
	 *
	 * @return the net message
	 */
	public static NetMessage genP2PQueryServePeerMessage() {
		return new NetMessage(NetMessageCode.AZP2P_QRY_PEER_SERVE_LIMIT, StringUtils.EMPTY, null);
	}

	/**
	 * Gen p2 p serve peer message.
	 *
	 * @param nSlot
	 *            the n slot
	 * @return the net message
	 */
	public static NetMessage genP2PServePeerMessage(int nSlot) {
		return new NetMessage(NetMessageCode.AZP2P_PEER_SERVE_LIMIT, nSlot, null);
	}

	/**
	 * Gen p2 p sending done message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PSendingDoneMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZP2P_SENDING_DONE, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen p2 p peer has files message.
	 *
	 * @param docId
	 *            the doc id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PPeerHasFilesMessage(String docId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZP2P_PEER_HAS_FILES, docId, cryptoCipher);
	}

	/**
	 * Gen p2 p request download slot message.
	 *
	 * @param docId
	 *            the doc id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PRequestDownloadSlotMessage(String docId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZP2P_REQUEST_DL_SLOT, docId, cryptoCipher);
	}

	/**
	 * Gen p2 p queued for download.
	 *
	 * @param docId
	 *            the doc id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PQueuedForDownload(String docId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZP2P_QUEUED_FOR_DOWNLOAD, docId, cryptoCipher);
	}

	/**
	 * Gen p2 p peer download info message.
	 *
	 * @param szFilename
	 *            the sz filename
	 * @param szAddress
	 *            the sz address
	 * @param nPort
	 *            the n port
	 * @param docId
	 *            the doc id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PPeerDownloadInfoMessage(String szFilename, String szAddress, int nPort,
			String docId, CryptoCipher cryptoCipher) {
		// The list is positional: file name, address, port, document id.
		ArrayList<Object> outData = putToArrayList(szFilename, szAddress, nPort, docId);
		return new NetMessage(NetMessageCode.AZP2P_DOWNLOAD_FILE_INFO, outData, cryptoCipher);
	}

	/**
	 * Gen p2 p peer download complete message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genP2PPeerDownloadCompleteMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZP2P_PEER_DOWNLOAD_COMPLETE, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen request viewer sync on join message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestViewerSyncOnJoinMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_SYNC_ON_JOIN, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen no speaker assigned response message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genNoSpeakerAssignedResponseMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_NO_SPEAKER_ASSIGNED, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen request sync cur page message.
	 *
	 * @param deviceID
	 *            the device id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestSyncCurPageMessage(String deviceID, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_SYNC_CURRENT_PAGE, deviceID, cryptoCipher);
	}

	/**
	 * Gen sync cur page response message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param deviceID
	 *            the device id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genSyncCurPageResponseMessage(int pageNo, String deviceID,
			CryptoCipher cryptoCipher) {
		ArrayList<Object> outData = putToArrayList(pageNo, deviceID);
		// AZVIEWER_SYNC_CURRENT_PAGE is also used by the sync request message, which sends only a device id. This
		// response is a list with the page first and the device second.
		return new NetMessage(NetMessageCode.AZVIEWER_SYNC_CURRENT_PAGE, outData, cryptoCipher);
	}

	/**
	 * Gen speaker assigned response message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param deviceID
	 *            the device id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genSpeakerAssignedResponseMessage(int pageNo, String deviceID,
			CryptoCipher cryptoCipher) {
		// The speaker-assigned list puts the device first and the page second, the reverse of the
		// AZVIEWER_SYNC_CURRENT_PAGE list.
		ArrayList<Object> outData = putToArrayList(deviceID, pageNo);
		return new NetMessage(NetMessageCode.AZSPEAKER_ASSIGNED, outData, cryptoCipher);
	}

	/**
	 * Gen request speakership message.
	 *
	 * @param iPageNo
	 *            the i page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestSpeakershipMessage(int iPageNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_REQUEST, iPageNo, cryptoCipher);
	}

	/**
	 * Gen request speakership single page message.
	 *
	 * @param iPageNo
	 *            the i page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestSpeakershipSinglePageMessage(int iPageNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_REQUEST_SINGLE_PAGE, iPageNo, cryptoCipher);
	}

	/**
	 * Gen request speaker clear message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestSpeakerClearMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_CLEAR, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen request speaker change view message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestSpeakerChangeViewMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_CHANGED_VIEW, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen speaker pass control request message.
	 *
	 * @param deviceID
	 *            the device id
	 * @param acl
	 *            the acl
	 * @param n
	 *            the n
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genSpeakerPassControlRequestMessage(String deviceID, int acl, int n,
			CryptoCipher cryptoCipher) {
		ArrayList<Object> objectList = putToArrayList(deviceID, acl, n);
		return new NetMessage(NetMessageCode.AZSPEAKER_PASS_CONTROL, objectList, cryptoCipher);
	}

	/**
	 * Same type AZSPEAKER_PASS_CONTROL as the three-argument form, but the payload is a bare int instead of a list.
	 */
	public static NetMessage genSpeakerPassControlRequestMessage(int n, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_PASS_CONTROL, n, cryptoCipher);
	}

	/**
	 * Gen speaker request reject response message.
	 *
	 * @param deviceID
	 *            the device id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genSpeakerRequestRejectResponseMessage(String deviceID, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZSPEAKER_REJECT_REQUEST, deviceID, cryptoCipher);
	}

	/**
	 * Gen request to be speaker while in presentation message.
	 *
	 * @param deviceID
	 *            the device id
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestToBeSpeakerWhileInScreenSharingMessage(String deviceID,
			CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_REQUEST_TO_BE_SPEAKER, deviceID,
				cryptoCipher);
	}

	/**
	 * Same type AZVIEWER_REQUEST_TO_BE_SPEAKER as the single-argument form, but the payload is a map from the device id to
	 * the host ids.
	 */
	public static NetMessage genRequestToBeSpeakerWhileInScreenSharingMessage(String deviceID, List<String> hostIds,
			CryptoCipher cryptoCipher) {
		Map<String, List<String>> newmap = new HashMap<String, List<String>>();
		// A null host list is sent as an empty list, so the value under the device id is always a
		// list.
		if (hostIds == null)
			hostIds = new ArrayList<String>();
		newmap.put(deviceID, hostIds);
		return new NetMessage(NetMessageCode.AZVIEWER_REQUEST_TO_BE_SPEAKER, newmap,
				cryptoCipher);
	}

	/**
	 * Gen lock navigation message.
	 *
	 * @param isNavLocked
	 *            the is nav locked
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genLockNavigationMessage(boolean isNavLocked, CryptoCipher cryptoCipher) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The flag is sent as the text "true" or "false", not as a boolean.
		data.put("lock_navigation", isNavLocked ? "true" : "false");
		return new NetMessage(NetMessageCode.AZVIEWER_LOCK_NAVIGATION, data, cryptoCipher);
	}

	/**
	 * Gen next page message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genNextPageMessage(int pageNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZDOC_NEXT_PAGE, pageNo, cryptoCipher);
	}

	/**
	 * Gen previous page message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genPreviousPageMessage(int pageNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZDOC_PREV_PAGE, pageNo, cryptoCipher);
	}

	/**
	 * Gen jump page message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genJumpPageMessage(int pageNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZDOC_JUMP_PAGE, pageNo, cryptoCipher);
	}

	/**
	 * Gen jump meeting cover message.
	 *
	 * @param indexNo
	 *            the index no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genJumpMeetingCoverMessage(int indexNo, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZDOC_JUMP_MEETING_COVER, indexNo, cryptoCipher);
	}

	/**
	 * Gen leave meeting message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genLeaveMeetingMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZLEAVE_MEETING, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen end meeting message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genEndMeetingMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZEND_MEETING, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen annotation highlight message.
	 *
	 * @param highlightUUID
	 *            the highlight uuid
	 * @param highlightRect
	 *            the highlight rect
	 * @param isPrivate
	 *            the is private
	 * @param postIt
	 *            the post it
	 * @param color
	 *            the color
	 * @param createdBy
	 *            the created by
	 * @param userId
	 *            the user ID
	 * @param pageNo
	 *            the page no
	 * @param postItDate
	 *            the post it date
	 * @param meetingID
	 *            the meeting ID
	 * @param important
	 *            the important
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @param orderNo
	 *            the order no
	 * @return the net message
	 */
	public static NetMessage genAnnotationHighlightMessage(String highlightUUID, ArrayList<String> highlightRect,
	        boolean isPrivate, String postIt, int color, String createdBy, Long userId, int pageNo, Date postItDate,
	        String meetingID, int important, PageInfo pageInfo, CryptoCipher cryptoCipher, long orderNo) {
		Map<String, Object> outerMap = new HashMap<String, Object>();
		Map<String, Object> innerMap = new HashMap<String, Object>();
		innerMap.put("highlightId", highlightUUID);
		innerMap.put("highlightRects", highlightRect);
		innerMap.put("isPrivate", isPrivate);
		innerMap.put("important", important);
		innerMap.put("postIt", postIt);
		innerMap.put("color", color);
		innerMap.put("author", createdBy);
		// The author id is sent as a string and the key is left out when the id is null.
		if (userId != null) {
			innerMap.put("createBy", userId.toString());
		}
		// orderNo is sent under the key "changeCount".
		innerMap.put("changeCount", orderNo);
		// When no post-it date is given, the annotation time falls back to the current time. In
		// that case the "postItDate" key itself is not sent.
		Date annotationDt = new Date(); // Defaults to the current time when no post-it date is given
		if (postItDate != null) {
			annotationDt = postItDate;
			innerMap.put("postItDate", NetworkUtils.convertDateToJSONDate(postItDate));
		}
		innerMap.put("meetingId", meetingID);
		outerMap.put("DICT_OBJ", innerMap);
		outerMap.put("PAGE_NO", pageNo);

		// The annotation time is added only when shared annotation is enabled. It is formatted
		// with "/" as the separator passed to the converter.
		if (SWTUtils.getViewer().getData().isSharedAnnotationEnabled()) {
			outerMap.put("annotationDt", ConverterUtils.convertToStringSecondsWithMilliseconds(annotationDt, "/"));
		}
		// The page size is included for this message.
		addAnnotationDeltaParameters(outerMap, pageInfo);
		return new NetMessage(NetMessageCode.AZANNOT_HIGHLIGHT, outerMap, cryptoCipher);
	}

	/**
	 * Gen annotation remove highlight message.
	 *
	 * @param highlightId
	 *            the highlight id
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationRemoveHighlightMessage(String highlightId, int pageNo,
	        CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		return new NetMessage(NetMessageCode.AZANNOT_REMOVE_HIGHLIGHT, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation change color highlight message.
	 *
	 * @param highlightId
	 *            the highlight id
	 * @param pageNo
	 *            the page no
	 * @param color
	 *            the color
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationChangeColorHighlightMessage(String highlightId, int pageNo, int color,
	        PageInfo pageInfo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		newmap.put("HIGHLIGHT_COLOR", color);
		// The page size is left out for this message, unlike highlight, eraser and freehand.
		addAnnotationDeltaParameters(newmap, pageInfo, false);
		return new NetMessage(NetMessageCode.AZANNOT_CHANGE_HIGHLIGHT_COLOR, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation add post it message.
	 *
	 * @param highlightId
	 *            the highlight id
	 * @param pageNo
	 *            the page no
	 * @param postItText
	 *            the post it text
	 * @param postItDate
	 *            the post it date
	 * @param importance
	 *            the importance
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationAddPostItMessage(String highlightId, int pageNo, String postItText,
	        Date postItDate, Boolean importance, PageInfo pageInfo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		newmap.put("HIGHLIGHT_POST_IT_TEXT", postItText);
		newmap.put("HIGHLIGHT_POST_IT_DATE", NetworkUtils.convertDateToJSONDate(postItDate));
		// importance is unboxed here, so a null Boolean throws a NullPointerException. It is sent
		// as 1 or 0.
		newmap.put("HIGHLIGHT_POST_IT_IMPORTANT", new Integer(importance ? 1 : 0));
		addAnnotationDeltaParameters(newmap, pageInfo, false);
		return new NetMessage(NetMessageCode.AZANNOT_ADD_POSTIT, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation add post it realtime message.
	 *
	 * @param highlightId
	 *            the highlight id
	 * @param pageNo
	 *            the page no
	 * @param postItText
	 *            the post it text
	 * @param postItDate
	 *            the post it date
	 * @param importance
	 *            the importance
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationAddPostItRealtimeMessage(String highlightId, int pageNo, String postItText,
	        Date postItDate, Boolean importance, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		newmap.put("HIGHLIGHT_POST_IT_TEXT", postItText);
		newmap.put("HIGHLIGHT_POST_IT_DATE", NetworkUtils.convertDateToJSONDate(postItDate));
		// This is the same payload as the AZANNOT_ADD_POSTIT message but without the page delta keys.
		newmap.put("HIGHLIGHT_POST_IT_IMPORTANT", new Integer(importance ? 1 : 0));
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_REALTIME, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation post it start message.
	 *
	 * @param highlightId
	 *            the highlight id
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationPostItStartMessage(String highlightId, int pageNo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		// The current user's id is taken from the app user instance, not from a parameter.
		newmap.put("userId", AnywherePadAppUser.getInstance().getUserId());
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_START, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation post it stop message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationPostItStopMessage(int pageNo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_STOP, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation post it next message
	 *
	 * @param highlightId
	 *            : current post it id
	 * @param pageNo
	 *            next post it page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationPostItNextMessage(String highlightId, int pageNo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_NEXT, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation post it previous message
	 *
	 * @param highlightId
	 *            : current post it id
	 * @param pageNo
	 *            previous post it page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationPostItPreviousMessage(String highlightId, int pageNo,
	        CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("PAGE_NO", pageNo);
		newmap.put("HIGHLIGHT_ID", highlightId);
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_PREV, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation post it poof message.
	 *
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationPostItPoofMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZANNOT_POSTIT_POOF, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Gen annotation eraser message.
	 *
	 * @param freeHandUUID
	 *            the free hand uuid
	 * @param freeHandMaskPoints
	 *            the free hand mask points
	 * @param pageNo
	 *            the page no
	 * @param author
	 *            the author
	 * @param userId
	 *            the user ID
	 * @param meetingId
	 *            the meeting id
	 * @param relationId
	 *            the relation id
	 * @param fileId
	 *            the file id
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationEraserMessage(String freeHandUUID, ArrayList<String> freeHandMaskPoints,
	        int pageNo, String author, Long userId, String meetingId, String relationId, String fileId,
	        PageInfo pageInfo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("FHUUID", freeHandUUID);
		newmap.put("FHPageNum", pageNo);
		newmap.put("FHMaskPoints", freeHandMaskPoints);
		newmap.put("FHAuthor", author);
		// The author id is sent as a string and omitted when null.
		if (userId != null) {
			newmap.put("FHAuthorId", userId.toString());
		}
		newmap.put("meetingId", meetingId);
		newmap.put("relationId", relationId);
		// If pageInfo is non-null, the delta step below replaces this document id.
		newmap.put("documentId", fileId);
		// The create date is sent only when shared annotation is enabled, and it uses the current
		// time.
		if (SWTUtils.getViewer().getData().isSharedAnnotationEnabled()) {
			newmap.put("FHCreateDate", ConverterUtils.convertToStringSecondsWithMilliseconds(new Date(), "/"));
		}
		addAnnotationDeltaParameters(newmap, pageInfo);
		return new NetMessage(NetMessageCode.AZANNOT_ERASER, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation freehand message.
	 *
	 * @param freeHandUUID
	 *            the free hand uuid
	 * @param freeHandPoints
	 *            the free hand points
	 * @param color
	 *            the color
	 * @param pageNo
	 *            the page no
	 * @param author
	 *            the author
	 * @param userId
	 *            the user ID
	 * @param meetingId
	 *            the meeting id
	 * @param relationId
	 *            the relation id
	 * @param fileId
	 *            the file id
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationFreehandMessage(String freeHandUUID, ArrayList<String> freeHandPoints,
	        int color, int pageNo, String author, Long userId, String meetingId, String relationId, String fileId,
	        PageInfo pageInfo, CryptoCipher cryptoCipher) {
		Map<String, Object> outerMap = new HashMap<String, Object>();

		outerMap.put("FHUUID", freeHandUUID);
		outerMap.put("FHPageNum", pageNo);

		// Colour and points are nested under "FHPoints". The eraser message puts its points at the
		// top level instead.
		Map<String, Object> innerMap = new HashMap<String, Object>();
		innerMap.put("FHPointsColor", color);
		innerMap.put("FHPointsPoints", freeHandPoints);

		outerMap.put("FHPoints", innerMap);
		outerMap.put("FHAuthor", author);
		if (userId != null) {
			outerMap.put("FHAuthorId", userId.toString());
		}
		// If pageInfo is non-null, the delta step below replaces this document id.
		outerMap.put("documentId", fileId);
		if (SWTUtils.getViewer().getData().isSharedAnnotationEnabled()) {
			outerMap.put("FHCreateDate", ConverterUtils.convertToStringSecondsWithMilliseconds(new Date(), "/"));
		}
		addAnnotationDeltaParameters(outerMap, pageInfo);
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND, outerMap, cryptoCipher);
	}

	/**
	 * Gen annotation freehand temp message.
	 *
	 * @param point
	 *            Point
	 * @param state
	 *            the state
	 * @param pageNo
	 *            the page no
	 * @param timeStamp
	 *            the time stamp
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationFreehandTempMessage(String point, int state, int pageNo, double timeStamp,
	        CryptoCipher cryptoCipher) {
		// TreeMap keeps the keys sorted, so "FHPageNum" always comes before "FHPoints" whatever
		// order they are put in. Both overloads therefore produce the same key order.
		Map<String, Object> newmap = new TreeMap<String, Object>();

		newmap.put("FHPageNum", pageNo);
		// The point list is positional: state, then the point string, then the timestamp.
		newmap.put("FHPoints", putToArrayList(state, point, timeStamp));
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND_TEMP, newmap, cryptoCipher);
	}

	public static NetMessage genAnnotationFreehandTempMessage(ArrayList<Object> pointsList, int pageNo,
	        CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new TreeMap<String, Object>();
		newmap.put("FHPoints", pointsList);
		newmap.put("FHPageNum", pageNo);
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND_TEMP, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation color change message.
	 *
	 * @param color
	 *            the color
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationColorChangeMessage(int color, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZANNOT_COLOR, color, cryptoCipher);
	}

	/**
	 * Gen annotation undo message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param meetingBuilderFileID
	 *            the meeting builder file id
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationUndoMessage(int pageNo, String meetingBuilderFileID, PageInfo pageInfo,
	        CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("FHPageNum", pageNo);
		// If pageInfo is non-null, the delta step below replaces this document id.
		newmap.put("documentId", meetingBuilderFileID);
		addAnnotationDeltaParameters(newmap, pageInfo, false);
		return new NetMessage(NetMessageCode.AZANNOT_UNDO, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation freehand thumbnail message.
	 *
	 * @param strBase64String
	 *            the str base64 string
	 * @param pageNo
	 *            the page no
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationFreehandThumbnailMessage(String strBase64String, int pageNo,
	        CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("FHPageNum", pageNo);
		// A null thumbnail leaves the key out, and only the page number is sent.
		if (strBase64String != null) {
			newmap.put("FHThumbnail", strBase64String);
		}
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND_THUMBNAIL, newmap, cryptoCipher);
	}

	/**
	 * Gen annotation remove all message.
	 *
	 * @param pageNo
	 *            the page no
	 * @param pageInfo
	 *            the page info
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genAnnotationRemoveAllMessage(int pageNo, PageInfo pageInfo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("FHPageNum", pageNo);
		// The viewer data is read once and reused for both the shared-annotation check and the
		// page-number conversion.
		ViewerData viewerData = SWTUtils.getViewer().getData();
		if (viewerData.isSharedAnnotationEnabled()) {
			// The user id is added only when shared annotation is on, and it is sent as a string.
			// The post-it start message sends the id as returned by getUserId().
			newmap.put("userId", String.valueOf(AnywherePadAppUser.getInstance().getUserId()));
		}
		addAnnotationDeltaParameters(newmap, pageInfo, false);
		// pageInfo is used here after the delta step, so this method needs a non-null pageInfo
		// even though the delta step accepts null.
		newmap.put("pageAnnotPageId", viewerData.convertPageNoForSending(pageInfo.getViewerPageNo()));
		// This message uses AZANNOT_FREEHAND_THUMBNAIL, the same type as the thumbnail message. The receiver can
		// only tell them apart by the keys present, such as "pageAnnotPageId" and "FHThumbnail".
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND_THUMBNAIL, newmap, cryptoCipher);
	}

	public static NetMessage genRemoveFreehandAnnotation(String pUUID, String meetingId, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("FHUUID", pUUID);
		newmap.put("meetingId", meetingId);
		return new NetMessage(NetMessageCode.AZANNOT_FREEHAND_REMOVED, newmap, cryptoCipher);
	}

	public static NetMessage genAnnotationDeltaVersion(int orderNo, CryptoCipher cryptoCipher) {
		// The delta version is sent as a bare int. The delta request below wraps the same kind of
		// number in a map.
		return new NetMessage(NetMessageCode.AZANNOT_DELTA_VERSION, orderNo, cryptoCipher);
	}

	public static NetMessage genAnnotationDeltaRequest(int orderNo, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("annotLatestVersion", orderNo);
		return new NetMessage(NetMessageCode.AZANNOT_DELTA_REQ, newmap, cryptoCipher);
	}

	/**
	 * Gen sending of all link added.
	 *
	 * @param linkList
	 *            the pageLinks
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genLinkSendToSpeakerMessage(List<LinkInfo> linkList, CryptoCipher cryptoCipher) {
		ArrayList<Object> newlist = new ArrayList<Object>();
		if (linkList != null) {
			for (LinkInfo info : linkList) {
				Map<String, Object> newmap = new HashMap<String, Object>();
				newmap.put("LinksPageNum", info.getLinkPageNo());
				// A private link is sent as 0 and any other link as 1, which is the reverse of a
				// plain boolean-to-int mapping. The receiver reads the value this way.
				newmap.put("LinksPrivate", info.isPrivate() ? 0 : 1);
				// Inserting at index 0 reverses the input order. Links for pages 1, 2, 3 are sent
				// as 3, 2, 1.
				newlist.add(0, newmap);
			}
		}
		return new NetMessage(NetMessageCode.AZLINK_SEND_TO_SPEAKER, newlist, cryptoCipher);
	}

	/**
	 * Gen request focus message.
	 *
	 * @param isFromLocal
	 *            whether the focus request comes from the local view
	 * @param deviceId
	 *            the device id
	 * @param pLoc
	 *            the location value in point type
	 * @param iPageNo
	 *            the page number
	 * @param visibleFrame
	 *            the visible frame in rect type
	 * @param username
	 *            the user name
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genRequestFocusMessage(boolean isFromLocal, String deviceId, Point pLoc, int iPageNo,
			Rectangle visibleFrame, String username, CryptoCipher cryptoCipher) {
		Map<String, Object> newmap = new HashMap<String, Object>();
		// A request from the local view is sent as 0, otherwise 1.
		newmap.put("FocusNoteViewState", isFromLocal ? 0 : 1);
		newmap.put("FocusDeviceId", deviceId);
		// A null location is sent as an empty string, not omitted.
		newmap.put("FocusStarLoc", pLoc == null ? StringUtils.EMPTY : NetworkUtils.convertPointToResponse(pLoc));
		newmap.put("FocusPageNo", iPageNo);
		newmap.put("FocusVisibleFrame", NetworkUtils.convertRectToResponse(visibleFrame));
		newmap.put("FocusUserName", username);
		return new NetMessage(NetMessageCode.AZFOCUS_REQUEST, newmap, cryptoCipher);
	}

	/**
	 * Gen laser dot message.
	 *
	 * @param speakerPageno
	 *            the speaker pageno
	 * @param createDt
	 *            the create dt
	 * @param xLocation
	 *            the x location
	 * @param yLocation
	 *            the y location
	 * @param newZoom
	 *            the new zoom
	 * @param cryptoCipher
	 *            the crypto cipher
	 * @return the net message
	 */
	public static NetMessage genLaserDotMessage(int speakerPageno, double createDt, double xLocation, double yLocation,
	        double newZoom, CryptoCipher cryptoCipher) {
		// toPlainString keeps the timestamp out of exponent form. A createDt of 1.5E9 is sent as
		// "1500000000", not "1.5E9". The other values keep their double form.
		return new NetMessage(NetMessageCode.AZFOCUS_LASER_DOT, putToArrayList(speakerPageno,
		        BigDecimal.valueOf(createDt).toPlainString(), xLocation, yLocation, newZoom), cryptoCipher);
	}

	/**
	 * The caller must supply the list already in the same positional order as the other overload:
	 * page, time, x, y, zoom.
	 */
	public static NetMessage genLaserDotMessage(ArrayList<Object> valList, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZFOCUS_LASER_DOT, valList, cryptoCipher);
	}

	public static NetMessage genEncryptionClientPublicKeyMessage(String clientPublicKeyString) {
		return new NetMessage(NetMessageCode.AZENC_CLIENT_PUB_KEY, clientPublicKeyString, null);
	}

	public static NetMessage genEncryptionAESKeyMessage(String encryptedAESKey, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_AES_KEY, encryptedAESKey, cryptoCipher);
	}

	public static NetMessage genEncryptionHostRequiredPassMessage(String encryptedAESKey, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_HOST_REQ_PASS, encryptedAESKey, cryptoCipher);
	}

	public static NetMessage genEncryptionPasswordAttemptMessage(String passSHAB64, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_PASSWORD_ATTEMPT, passSHAB64, cryptoCipher);
	}

	public static NetMessage genEncryptionPasswordSuccessMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_PASSWORD_SUCCESS, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage genEncryptionPasswordFailedMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_PASSWORD_FAILED, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage genEncryptionCryptoSwitcherMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZENC_SWITCH_CRYPTOR, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage genViewerForcePassControl(String deviceId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_FORCE_PASS_CONTROL, deviceId, cryptoCipher);
	}

	public static NetMessage genViewerForcePassControlDenied(String deviceId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_FORCE_PASS_DENIED, deviceId, cryptoCipher);
	}

	public static NetMessage genViewerForcePassControlUnable(String deviceId, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_FORCE_PASS_UNABLE, deviceId, cryptoCipher);
	}

	public static NetMessage genShowPreviousMeetingAnnotations(boolean isShow, CryptoCipher cryptoCipher) {
		// The payload is a bare boolean.
		return new NetMessage(NetMessageCode.AZANNOT_SHOW_PREVIOUS_ANNOT, isShow, cryptoCipher);
	}

	private static String concatenate(String delim, String... args) {
		StringBuilder sb = new StringBuilder();
		for (String s : args) {
			sb.append(s).append(delim);
		}
		// Each argument is appended with a trailing delimiter and the last one is cut off. For
		// example, ("|", "dev1", "Ann") builds "dev1|Ann|" and returns "dev1|Ann". A null argument
		// is appended as the text "null".
		return sb.toString().substring(0, sb.length() - delim.length());
	}

	private static ArrayList<Object> putToArrayList(Object... args) {
		ArrayList<Object> outData = new ArrayList<Object>();
		for (Object obj : args) {
			outData.add(obj);
		}
		return outData;
	}

	/**
	 * No instances are made, because all members are static.
	 */
	private NetMessageFactory() {
	}

	/**
	 * Same type AZVIEWER_CANCEL_REQUEST as the two-argument form below, but the payload is the bare device id instead
	 * of a map.
	 */
	public static NetMessage genCancelRequestToBeSpeakerWhileInScreenSharingMessage(String deviceID,
			CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZVIEWER_CANCEL_REQUEST, deviceID,
				cryptoCipher);
	}

	public static NetMessage getCancelRequestToBeSpeakerWhileInScreenSharingMessage(String requestingDeviceID,
			String pnetTableRecID, CryptoCipher cryptoCipher) {
		// The payload is a single-entry immutable map from the requesting device id to the record
		// id.
		return new NetMessage(NetMessageCode.AZVIEWER_CANCEL_REQUEST,
				Collections.singletonMap(requestingDeviceID, pnetTableRecID), cryptoCipher);
	}

	public static NetMessage newWebBrowserOpenMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_OPEN, url, cryptoCipher);
	}

	public static NetMessage newWebBrowserExitMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_EXIT, StringUtils.EMPTY, cryptoCipher);
	}

	public static NetMessage newWebBrowserLoadUrlMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_LOAD_URL, url, cryptoCipher);
	}

	public static NetMessage newWebBrowserReloadMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_RELOAD, url, cryptoCipher);
	}

	public static NetMessage newWebBrowserForwardMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_GO_FORWARD, url, cryptoCipher);
	}

	public static NetMessage newWebBrowserBackMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_GO_BACK, url, cryptoCipher);
	}

	public static NetMessage newWebBrowserRequestSpeakerUrlMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_REQUEST_SPEAKER_URL, StringUtils.EMPTY,
				cryptoCipher);
	}

	public static NetMessage newWebBrowserSpeakerUrlMessage(String url, CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZWEBBROWSER_SPEAKER_URL, url, cryptoCipher);
	}

	public static NetMessage genDocumentLoadedMessage(CryptoCipher cryptoCipher) {
		return new NetMessage(NetMessageCode.AZMEETING_DOC_VIEWER_LOADED, StringUtils.EMPTY, cryptoCipher);
	}

	/**
	 * Same as the three-argument form with the page size included.
	 */
	private static void addAnnotationDeltaParameters(Map<String, Object> outerMap, PageInfo pageInfo) {
		addAnnotationDeltaParameters(outerMap, pageInfo, true);
	}

	private static void addAnnotationDeltaParameters(Map<String, Object> outerMap, PageInfo pageInfo,
			boolean withPageSize) {
		// With a null pageInfo the message has none of the page-size, document or page-id keys.
		// The caller's map is left as it was.
		if (pageInfo == null) {
			return;
		}
		if (withPageSize) {
			// The page size is sent as text in the form "{w, h}". A 612 by 792 page becomes "{612,
			// 792}".
			outerMap.put("pageSize", "{" + pageInfo.getSize().width + ", " + pageInfo.getSize().height + "}");
		}
		// This overwrites any "documentId" the caller already put in the map. Callers that set it
		// before this call only keep their own value when pageInfo is null.
		outerMap.put("documentId", pageInfo.getDocumentId());
		// The page id stored with the page file is one-based and the annotation page id below is
		// zero-based. Document page 0 is sent as pageFilePageId 1 and pageAnnotPageId 0.
		outerMap.put("pageFilePageId", pageInfo.getDocumentPageNo() + 1);
		// When saving we need to use the document page no, the one starting from 0;
		outerMap.put("pageAnnotPageId", pageInfo.getDocumentPageNo());
	}

}
