package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.utils.Base64;
import com.tortaro.owlpad.info.viewer.page.PageInfo;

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
 *
 * Provides the network message factory
 *
 */
public final class NetMessageFactory{

  /**
   * Generates the Network Protocol Message
   *
   * @return Returns Net message
   */
  public static NetMessage genNetProtocolMessage(int VERSION, CryptoCipher cipher){
    // Code -1 carries the protocol version as its payload; every other message in this factory
    // uses a code of 0 or above.
    return new NetMessage(-1, VERSION, cipher);
  }

  /**
   * Generate the Ping Message
   * @return Returns Net message for the ping
   */
  public static NetMessage genPingMessage(CryptoCipher cipher){
    return new NetMessage(0, "", cipher);
  }

  /**
   * Generates the Ping Message
   * @return Returns Net message for the ping speaker
   */
  public static NetMessage genPingSpeakerMessage(CryptoCipher cipher){
    return new NetMessage(1, "", cipher);
  }

  /**
   * When the speaker has been disconnected
   * @return Returns Net message for the speaker disconnection
   */
  public static NetMessage genSpeakerDisconnectedMessage(CryptoCipher cipher){
    return new NetMessage(2, "", cipher);
  }

  /**
   * Both request messages are shared single instances with no cipher, built once and returned on
   * every call, so callers must not change them. They share code 4 and differ only in the "DELETE"
   * payload.
   */
  private static final NetMessage AZREQ_MEETING_INFO_JOIN = new NetMessage(4, "DELETE", null);
  private static final NetMessage AZREQ_MEETING_INFO = new NetMessage(4, "", null);

  /**
   * request for meeting information
   *
   * @return a net message
   */
  public static NetMessage genRequestMeetingInfoMessageDetectOnly(){
    // Returns the shared instance whose payload is "DELETE", not a fresh message.
    return AZREQ_MEETING_INFO_JOIN;
  }

  public static NetMessage genRequestMeetingInfoMessage(){
    return AZREQ_MEETING_INFO;
  }

  /**
   * This message contains the OwlPad Circle Meeting Information:
   * hostUserName		: String	: The current hosts user name
   * broadcastType 	: The broadcast type
   * meetingId 		: The meeting id
   * onlineMeetingId	: The online meeting id
   * documentId 		: String	: The Document Id
   * fileName 			: String	: The name of the file
   * createDt 			: String	: The serialized creation date
   * meetingType 		: The meeting type
   * meetingTitle 		: String	: The meeting title
   * schedule 			: String	: The serialized schedule date
   * hostId 			: String	: The Host's ID
   * NET_PROTOCOL_VERSION: int		: The AnywherePad protocol version
   *
   * @param meetingInfo The meeting information
   * @return a message
   */
  public static NetMessage genMeetingInfoResponseMessage(OwlPadServiceMeetingInfo meetingInfo){
    Map<String, Object> map = new HashMap<>();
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
    // The protocol version is fixed at 1 here, whatever version the caller negotiated through
    // genNetProtocolMessage.
    map.put("NET_PROTOCOL_VERSION", 1);
    // Sent without a cipher, like the other discovery messages with codes 3 to 5.
    return new NetMessage(5, map, null);
  }

  /**
   * Generates the user extra info message
   *
   * @param DMSUserID DMS User Id
   * @param DMSServerID DMS Server ID
   * @param DMSPublicKey DMS public key
   * @return a net message
   */
  public static NetMessage genUserExtraInfo(String DMSUserID, String DMSServerID, String DMSPublicKey, String DMSUserPost, String DMSUserRole, String DMSAttendeeGroup, CryptoCipher cipher){
    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("DMS_USER_ID", DMSUserID);
    extraInfo.put("DMS_SERVER_ID", DMSServerID);
    // The public key is always present, as an empty string when null or empty. The three optional
    // fields after it are left out entirely when null or empty.
    extraInfo.put("DMS_PUBLIC_KEY", StringUtils.defaultIfEmpty(DMSPublicKey, ""));
    if(StringUtils.isNotEmpty(DMSUserPost)){
      extraInfo.put("DMS_USER_POST", DMSUserPost);
    }

    if(StringUtils.isNotEmpty(DMSUserRole)){
      extraInfo.put("DMS_USER_ROLE", DMSUserRole);
    }

    if(StringUtils.isNotEmpty(DMSAttendeeGroup)){
      extraInfo.put("DMS_ATTENDEE_GROUP", DMSAttendeeGroup);
    }
    return new NetMessage(6, extraInfo, cipher);
  }

  /**
   * This is the handshake response sent by the host when the password is required.
   * @return Return the encryption handshake message.
   */
  public static NetMessage genEncryptionHostRequiredPass_2Message(CryptoCipher cipher){
    return new NetMessage(907, "", cipher);
  }

  /**
   * Generate the user info Response Message
   *
   * @param deviceId    the id of this device
   * @param deviceName  the name of this device
   * @return The user info message
   */
  public static NetMessage genUserInfoResponseMessage(String deviceId, String deviceName){
    String inner = concatenate("|", deviceId, deviceName);
    // Payload is the device id and name joined by "|", e.g. "dev1|Tablet". A "|" inside either
    // value would be read as a field break.
    return new NetMessage(3, inner, null);
  }

  /**
   * generates meeting participants response
   * @param dictionary The meeting participants dictionary
   * @param cipher The crypto cipher
   * @return Meeting participants response
   */
  @SuppressWarnings("JavaDoc")
  public static NetMessage genMeetingParticipantsResponseMessage(Map<String, Map<String, String>> dictionary, CryptoCipher cipher){
    return new NetMessage(202, dictionary, cipher);
  }

  /**
   * Request to get the meeting file information
   *
   * @return The file info request message
   */
  public static NetMessage genRequestMeetingFileInfoMessage(CryptoCipher cipher){
    return new NetMessage(105, "", cipher);
  }

  /**
   * Generate the meeting file information message
   *
   * @param meetingInfo The meeting information
   * @return a message
   */
  public static NetMessage genMeetingFileInfoResponseMessage(OwlPadServiceMeetingInfo meetingInfo, String lastModifiedBy, Date lastModifiedDt, String uploadedBy, String fileDesc, Date createDt, long objectId, long convertedFileSize, String fileVersion, String serverId, Date lastRefreshDate, CryptoCipher cipher){
    Map<String, Object> fileInfo = new HashMap<>();
    // Size of the meeting file itself; getMeetingFile() must not be null here.
    fileInfo.put("fileSize", meetingInfo.getMeetingFile().length());
    fileInfo.put("docTitle", meetingInfo.getMeetingTitle());
    fileInfo.put("lastModifiedBy", lastModifiedBy);
    fileInfo.put("documentId", meetingInfo.getDocumentID());
    fileInfo.put("fileName", meetingInfo.getMeetingFileName());
    fileInfo.put("createDt", NetworkUtils.convertDateToJSONDate(createDt));
    fileInfo.put("fileType", meetingInfo.getFileTypeDesc());

    if(StringUtils.isNotEmpty(lastModifiedBy)){
      // The modified date is sent only when a modifier name exists, and a null date then falls
      // back to the epoch.
      fileInfo.put("lastModifiedDt", NetworkUtils.convertDateToJSONDate((lastModifiedDt == null ? new Date(0) : lastModifiedDt)));
    }
    fileInfo.put("uploadedBy", uploadedBy);


    // A converted size of 0 is treated as absent and the key is omitted.
    if(convertedFileSize != 0){
      fileInfo.put("convertedFileSize", convertedFileSize);
    }
    // The object id is sent as its decimal text under the key serverURL.
    fileInfo.put("serverURL", String.valueOf(objectId));
    fileInfo.put("fileVersion", fileVersion);
    fileInfo.put("serverId", serverId);
    fileInfo.put("lastRefreshDate", NetworkUtils.convertDateToJSONDate(lastRefreshDate));
    return new NetMessage(106, fileInfo, cipher);
  }

  /**
   * Generate the request for meeting file
   *
   * @param documentID The meeting file's document ID to request
   * @param fileName   The name of the file we're asking for.
   * @return request meeting file message
   */
  public static NetMessage genRequestMeetingFileMessage(String documentID, String fileName, CryptoCipher cipher){
    Map<String, Object> params = new HashMap<>();
    params.put("DOCID", documentID);
    params.put("FILENAME", fileName);
    return new NetMessage(100, params, cipher);
  }

  /**
   * Start of the Peer to Peer file transfer
   *
   * @param documentID The meeting file's document ID to request
   * @param fileName   The name of the file we're asking for.
   * @param fileSize   The file size in bytes of the file we're asking for.
   * @return the start of the P2P file transfer message
   */
  public static NetMessage genFileSendStartResponseMessage(String documentID, String fileName, Long fileSize, CryptoCipher cipher){
    // Only the file name and size go into the payload; documentID is accepted but not sent.
    ArrayList<Object> temp = putToArrayList(fileName, fileSize);
    return new NetMessage(102, temp, cipher);
  }

  /**
   * Encodes a chunk of the file data as Base64 so the file can be sent in parts.
   *
   * @param buffer         The byte array of data that contains the file information
   * @param partNumber     The offset of the chunk within the buffer
   * @param dataBufferSize The length of the chunk
   * @return The NetMessage of the chunk of data being sent.
   */
  public static NetMessage genFileSendDataResponseMessage(byte[] buffer, int partNumber, int dataBufferSize, CryptoCipher cipher){
    // partNumber is used as the byte offset into the buffer and dataBufferSize as the number of
    // bytes to encode, so offset plus size must not exceed the buffer length.
    String data = Base64.encodeBytes(buffer, partNumber, dataBufferSize);
    return new NetMessage(103, data, cipher);
  }

  /**
   * The end message for the P2P file transfer
   *
   * @param documentID The meeting file's document ID to request
   * @param fileName   The name of the file we're asking for.
   * @return The NetMessage of the ending of the File Transfer
   */
  public static NetMessage genFileSendEndResponseMessage(String documentID, String fileName, CryptoCipher cipher){
    // The receiver gets a relative path in the form data/<documentID>/<fileName>.
    String file = "data/" + documentID + "/" + fileName;
    ArrayList<Object> fileData = putToArrayList(file);
    return new NetMessage(104, fileData, cipher);
  }

  /**
   * File download cancelation request.
   *
   * @return the file download cancel message
   */
  public static NetMessage genFileDownloadCancelMessage(CryptoCipher cipher){
    return new NetMessage(107, "", cipher);
  }

  /**
   * Peer to Peer query serve peer request.
   *
   * @return query serve peer message
   */
  public static NetMessage genP2PQueryServePeerMessage(){
    // Codes 113 and 114 are sent with no cipher, unlike the other peer-to-peer messages.
    return new NetMessage(113, "", null);
  }

  /**
   * Peer to Peer serve peer limit response.
   *
   * @param peerServeLimit The maximum number of peering
   * @return serve peer message
   */
  public static NetMessage genP2PServePeerMessage(int peerServeLimit){
    return new NetMessage(114, peerServeLimit, null);
  }

  /**
   * Notifying the Speaker/Server that this Peer's peering has completed
   *
   * @return The P2P Sending Done message.
   */
  public static NetMessage genP2PSendingDoneMessage(CryptoCipher cipher){
    return new NetMessage(108, "", cipher);
  }

  /**
   * Speaker/Server has become aware of a peer that has files available for download
   *
   * @param documentID The meeting file's document ID to request
   * @return The peer has file notification message
   */
  public static NetMessage genP2PPeerHasFilesMessage(String documentID, CryptoCipher cipher){
    return new NetMessage(109, documentID, cipher);
  }

  /**
   * The peer is asking for a download slot to download files from the designated peer
   *
   * @param documentID The meeting file's document ID to request
   * @return The Peer to peer requesting download slot message
   */
  public static NetMessage genP2PRequestDownloadSlotMessage(String documentID, CryptoCipher cipher){
    return new NetMessage(110, documentID, cipher);
  }

  /**
   * This method is sent when the speaker is to queue the peer for download
   *
   * @param documentID The meeting file's document ID to request
   * @return The queued for download message
   */
  public static NetMessage genP2PQueuedForDownload(String documentID, CryptoCipher cipher){
    return new NetMessage(111, documentID, cipher);
  }

  /** Telling peer where to get the file from
   *
   * @param fileName   The name of the file we're asking for.
   * @param deviceIP   The IP address of the peer serving the file
   * @param devicePort The port of the peer serving the file
   * @param documentID The meeting file's document ID to request
   * @return The peer to peer info message
   */
  public static NetMessage genP2PPeerDownloadInfoMessage(String fileName, String deviceIP, int devicePort, String documentID, CryptoCipher cipher){
    ArrayList<Object> fileInfo = putToArrayList(fileName, deviceIP, devicePort, documentID);
    return new NetMessage(112, fileInfo, cipher);
  }

  /**
   * Finishing and completing peering operation
   *
   * @return The completion message
   */
  public static NetMessage genP2PPeerDownloadCompleteMessage(CryptoCipher cipher){
    return new NetMessage(115, "", cipher);
  }

  /**
   * Requests a sync from the server on viewer's join of a meeting.
   *
   * @return viewer sync on join message
   */
  public static NetMessage genRequestViewerSyncOnJoinMessage(CryptoCipher cipher){
    return new NetMessage(402, "", cipher);
  }

  /**
   * Viewer request but no speaker is yet assigned.
   *
   * @return return a no Speaker response message
   */
  public static NetMessage genNoSpeakerAssignedResponseMessage(CryptoCipher cipher){
    return new NetMessage(404, "", cipher);
  }

  public static NetMessage genRequestSyncCurPageMessage(String requesterDeviceID, CryptoCipher cipher){
    return new NetMessage(403, requesterDeviceID, cipher);
  }

  public static NetMessage genSyncCurPageResponseMessage(int pageNo, String requesterDeviceID, CryptoCipher cipher){
    ArrayList<Object> fileData = putToArrayList(pageNo, requesterDeviceID);
    // Shares code 403 with the sync request. The request carries a bare device id, while this
    // response carries a list of page number then device id.
    return new NetMessage(403, fileData, cipher);
  }

  /**
   * Sent by the host when the host has granted the request for speakership
   */
  public static NetMessage genSpeakerAssignedResponseMessage(int pageNo, String requesterDeviceID, CryptoCipher cipher){
    // The order here is device id, then page number: the reverse of the 403 sync response.
    ArrayList<Object> fileData = putToArrayList(requesterDeviceID, pageNo);
    return new NetMessage(302, fileData, cipher);
  }

  /**
   * Request for speakership, all pages.
   *
   * @return Request all pages speakership message
   */
  public static NetMessage genRequestSpeakershipMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(300, pageNo, cipher);
  }

  /**
   * This sends the request to take the speakership of a single page.
   *
   * @param pageNo The Page Number to request Speakership to
   * @return Request speakership single page message
   */
  public static NetMessage genRequestSpeakershipSinglePageMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(301, pageNo, cipher);
  }

  /**
   * Request to clear the speaker.
   *
   * @return The speaker clear request message
   */
  public static NetMessage genRequestSpeakerClearMessage(CryptoCipher cipher){
    return new NetMessage(303, "", cipher);
  }

  /**
   * Request for the speaker to change view.
   *
   * @return the speaker change view message
   */
  public static NetMessage genRequestSpeakerChangeViewMessage(CryptoCipher cipher){
    return new NetMessage(304, "", cipher);
  }

  /**
   * A Passcontrol request, note that you need the Viewer User's DeviceID for Pass Control to work appropriately.
   *
   * @param passToDeviceID The Pass to device ID
   * @param shareState     The Share state
   * @param pageNo         The page number
   * @return Speaker pass control request message
   */
  public static NetMessage genSpeakerPassControlRequestMessage(String passToDeviceID, int shareState, int pageNo, CryptoCipher cipher){
    // Same code 305 as the page-only overload below. This one sends a list of target device, share
    // state and page, while the other sends just the page number.
    ArrayList<Object> fileData = putToArrayList(passToDeviceID, shareState, pageNo);
    return new NetMessage(305, fileData, cipher);
  }

  /**
   * Creates a message for the owl circle client to
   * request pass control of the full meeting.
   * @param pageNo The page number
   * @param cipher The crypto cipher
   * @return Speaker pass control request message
   */
  public static NetMessage genSpeakerPassControlRequestMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(305, pageNo, cipher);
  }

  /**
   * Rejects the speakership request of the given device.
   *
   * @param deviceID The requesting device ID
   * @return The speaker request rejected response message
   */
  public static NetMessage genSpeakerRequestRejectResponseMessage(String deviceID, CryptoCipher cipher){
    return new NetMessage(306, deviceID, cipher);
  }

  /**
   * Host is currently in Screen Sharing mode, cannot take screen control unless the Screen Sharing is disabled.
   */
  public static NetMessage genRequestToBeSpeakerWhileInScreenSharingMessage(String requestingDeviceID, CryptoCipher cipher){
    return new NetMessage(400, requestingDeviceID, cipher);
  }

  /**
   * Host is currently in Screen Sharing mode, cannot take screen control unless the Screen Sharing is disabled.
   */
  public static NetMessage genRequestToBeSpeakerWhileInScreenSharingMessage(String requestingDeviceID, List<String> admin, CryptoCipher cipher){
    Map<String, List<String>> values = new HashMap<>();
    // A null admin list is sent as an empty list, so the receiver always finds a list under the
    // requesting device id.
    if(admin == null){
      admin = new ArrayList<>();
    }
    // The payload maps the requesting device id to its admin list, with exactly one entry.
    values.put(requestingDeviceID, admin);
    return new NetMessage(400, values, cipher);
  }

  /**
   * Next page command
   *
   * @return Next page message
   */
  public static NetMessage genNextPageMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(500, pageNo, cipher);
  }

  /**
   * Previous page Command
   *
   * @return Previous page message
   */
  public static NetMessage genPreviousPageMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(501, pageNo, cipher);
  }

  /**
   * Jump to this specified page
   *
   * @return Jump page message
   */
  public static NetMessage genJumpPageMessage(int pageNo, CryptoCipher cipher){
    return new NetMessage(502, pageNo, cipher);
  }

  /**
   * Leave meeting
   *
   * @return leave meeting message
   */
  public static NetMessage genLeaveMeetingMessage(CryptoCipher cipher){
    return new NetMessage(201, "", cipher);
  }

  /**
   * End meeting
   *
   * @return End meeting message
   */
  public static NetMessage genEndMeetingMessage(CryptoCipher cipher){
    return new NetMessage(200, "", cipher);
  }

  /**
   * Annotation highlight message
   *
   * @param highlightId        The Highlight ID
   * @param highlightRectangle The highlight's rectangle of the points
   * @param isPrivate          If the highlight is private, not to be shared with others
   * @param postItId           The "Postit" note.
   * @param postItColor        The Color of the highlight
   * @param author             The author of this that's making the Highlight.
   * @param authorId           The AnnotationEditor Author ID.
   * @param pageNo             The page number
   * @param pageInfo           The PAGEINFO instance
   * @return a new message
   */
  public static NetMessage genAnnotationHighlightMessage(String highlightId, ArrayList<String> highlightRectangle, boolean isPrivate, String postItId, int postItColor, String author, Long authorId, int pageNo, Date postItDate, String onlineMeetingId, int important, PageInfo pageInfo, CryptoCipher cipher, long changeCount){
    Map<String, Object> outermap = new HashMap<>();

    Map<String, Object> innermap = new HashMap<>();
    innermap.put("highlightId", highlightId);
    innermap.put("highlightRects", highlightRectangle);
    innermap.put("isPrivate", isPrivate);
    // important is an int here, while the post-it messages turn a Boolean into 1 or 0.
    innermap.put("important", important);
    innermap.put("postIt", postItId);
    innermap.put("color", postItColor);
    innermap.put("author", author);
    // createBy is sent as text and is left out when there is no author id.
    if(authorId != null) {
      innermap.put("createBy", authorId.toString());
    }

    innermap.put("changeCount", changeCount);

    if(postItDate != null){
      innermap.put("postItDate", NetworkUtils.convertDateToJSONDate(postItDate));
    }
    innermap.put("meetingId", onlineMeetingId);

    // The annotation fields sit under DICT_OBJ, while PAGE_NO and the delta parameters sit at the
    // top level.
    outermap.put("DICT_OBJ", innermap);
    outermap.put("PAGE_NO", pageNo);

    addAnnotationDeltaParameters(outermap, pageInfo);

    return new NetMessage(600, outermap, cipher);
  }

  /**
   * Annotation remove highlight message
   *
   * @param highlightId The Highlight ID
   * @param pageNo      The page number.
   * @return a remove annotation highlight message
   */
  public static NetMessage genAnnotationRemoveHighlightMessage(String highlightId, int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    return new NetMessage(601, args, cipher);
  }

  /**
   * Change the colour of the Annotation Highlight selected
   *
   * @param highlightId The Highlight ID
   * @param pageNo      The page number.
   * @param color       The new Annotation Highlight color
   * @param pageInfo    The page information for the change color highlight message
   * @return a change color highlight message
   */
  public static NetMessage genAnnotationChangeColorHighlightMessage(String highlightId, int pageNo, int color, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    args.put("HIGHLIGHT_COLOR", color);

    addAnnotationDeltaParameters(args, pageInfo);
    return new NetMessage(602, args, cipher);
  }

  /**
   * Add a Post it note to the annotation
   *
   * @param highlightId The post it's highlight ID
   * @param pageNo      The page number.
   * @param postItText  The Post It Text at this time
   * @param postItDate  The date of this Post It
   * @param important   The Annotation Editor's "important" flag
   * @param pageInfo    The page information
   * @return a add post it note message
   */
  public static NetMessage genAnnotationAddPostItMessage(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    args.put("HIGHLIGHT_POST_IT_TEXT", postItText);
    args.put("HIGHLIGHT_POST_IT_DATE", NetworkUtils.convertDateToJSONDate(postItDate));
    // Unboxing a null important flag throws a NullPointerException.
    args.put("HIGHLIGHT_POST_IT_IMPORTANT", (important ? 1 : 0));
    addAnnotationDeltaParameters(args, pageInfo);
    return new NetMessage(603, args, cipher);
  }

  /**
   * The realtime Post it note adder, as opposed to the delta one
   *
   * @param highlightId The post it's highlight ID
   * @param pageNo      The page number.
   * @param postItText  The Post It Text at this time
   * @param postItDate  The date of this Post It
   * @param important   The Annotation Editor's "important" flag
   * @return realtime add post it message
   */
  public static NetMessage genAnnotationAddPostItRealtimeMessage(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    args.put("HIGHLIGHT_POST_IT_TEXT", postItText);
    args.put("HIGHLIGHT_POST_IT_DATE", NetworkUtils.convertDateToJSONDate(postItDate));
    // Same rule as the delta variant: a null important flag throws on unboxing.
    args.put("HIGHLIGHT_POST_IT_IMPORTANT", (important ? 1 : 0));

    return new NetMessage(604, args, cipher);
  }

  /**
   * Start the post it note editing notification
   *
   * @param highlightId The post it's highlight ID
   * @param pageNo      The page number.
   * @return start post it note editing annotation message
   */
  public static NetMessage genAnnotationPostItStartMessage(String highlightId, int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    return new NetMessage(605, args, cipher);
  }

  /**
   * Stop the post it note editing notification
   *
   * @param pageNo The page number
   * @return stop post it editing annotation message
   */
  public static NetMessage genAnnotationPostItStopMessage(int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    return new NetMessage(606, args, cipher);
  }

  /**
   * Moving on to the next post it note
   *
   * @param highlightId The post it's highlight ID
   * @param pageNo      The page number.
   * @return next post it note annotation message
   */
  public static NetMessage genAnnotationPostItNextMessage(String highlightId, int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    return new NetMessage(607, args, cipher);
  }

  /**
   * Moving on to the previous post it note
   *
   * @param highlightId The post it's highlight ID
   * @param pageNo      The page number.
   * @return previous post it note message
   */
  public static NetMessage genAnnotationPostItPreviousMessage(String highlightId, int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("PAGE_NO", pageNo);
    args.put("HIGHLIGHT_ID", highlightId);
    return new NetMessage(608, args, cipher);
  }

  /**
   * The post it note that's is currently in edit mode has just been destroyed
   *
   * @return a post it note poof message
   */
  public static NetMessage genAnnotationPostItPoofMessage(CryptoCipher cipher){
    return new NetMessage(616, "", cipher);
  }

  /**
   * Send the message to Erase or "Mask" the Freehand Annotation
   *
   * @param freehandID  The Freehand ID, a "UUID"
   * @param maskPoints  The list of mask points
   * @param pageNo      The page number.
   * @param author      The author name
   * @param authorId    The AnnotationEditor Author Id
   * @param meetingID   The meeting ID who owns this
   * @param documentID  The Document ID
   * @param pageInfo    The page information
   * @return a erase freehand message
   */
  public static NetMessage genAnnotationEraserMessage(String freehandID, ArrayList<String> maskPoints, int pageNo, String author, Long authorId, String meetingID, String relationID, String documentID, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> args = new HashMap<>();
    args.put("FHUUID", freehandID);
    args.put("FHPageNum", pageNo);
    args.put("FHMaskPoints", maskPoints);
    args.put("FHAuthor", author);
    if(authorId != null) {
      args.put("FHAuthorId", authorId.toString());
    }
    args.put("meetingId", meetingID);
    args.put("relationId", relationID);
    args.put("documentId", documentID);
    addAnnotationDeltaParameters(args, pageInfo);

    return new NetMessage(609, args, cipher);
  }

  /**
   * Send the message for AnnotationFreehand on Page Number wherein
   *
   * @param freehandID  The Freehand ID, a "UUID"
   * @param points      The list of points in string format
   * @param color       The Color of the Freehand
   * @param pageNo      The page number
   * @param author      The author name
   * @param authorId    The AnnotationEditor Author Id
   * @param meetingID   The meeting ID who owns this
   * @param documentID  The Document ID
   * @param pageInfo    The page information
   * @return a annotation freehand message
   */
  public static NetMessage genAnnotationFreehandMessage(String freehandID, ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingID, String relationID, String documentID, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> outermap = new HashMap<>();
    outermap.put("FHUUID", freehandID);
    outermap.put("FHPageNum", pageNo);

    Map<String, Object> innermap = new HashMap<>();
    innermap.put("FHPointsColor", color);
    innermap.put("FHPointsPoints", points);
    outermap.put("FHPoints", innermap);

    outermap.put("FHAuthor", author);
    if(authorId != null) {
      outermap.put("FHAuthorId", authorId.toString());
    }
    outermap.put("meetingId", meetingID);
    outermap.put("relationId", relationID);
    outermap.put("documentId", documentID);
    addAnnotationDeltaParameters(outermap, pageInfo);

    return new NetMessage(610, outermap, cipher);
  }

  /**
   * Temporary Freehand points generation.
   *
   * @param point  The point to be tracked
   * @param state  the state of the point
   * @param pageNo The page number of the points
   * @param iDate  The time that the point is tested
   * @return Temporary freehand annotation message
   */
  public static NetMessage genAnnotationFreehandTempMessage(String point, int state, int pageNo, double iDate, CryptoCipher cipher){
    // A TreeMap keeps the keys sorted, so any serialization that follows the map's order emits
    // FHPageNum before FHPoints.
    Map<String, Object> args = new TreeMap<>();
    args.put("FHPageNum", pageNo);
    // Point list order is state, point text, then time.
    args.put("FHPoints", NetMessageFactory.putToArrayList(state, point, iDate));
    return new NetMessage(611, args, cipher);
  }

  /**
   * Temporary Freehand points generation.
   */
  public static NetMessage genAnnotationFreehandTempMessage(ArrayList<Object> pointsList, int pageNo, CryptoCipher cipher){
    Map<String, Object> args = new TreeMap<>();
    args.put("FHPoints", pointsList);
    args.put("FHPageNum", pageNo);
    return new NetMessage(611, args, cipher);
  }

  /**
   * Change the color of all multiselected freehand annotations
   *
   * @param color The Color of the multiselected Freehand
   * @return a annotation color change message
   */
  public static NetMessage genAnnotationColorChangeMessage(int color, CryptoCipher cipher){
    return new NetMessage(612, color, cipher);
  }

  /**
   * Undo the last slide annotation change
   *
   * @param pageNo     The page number.
   * @param documentId The Document ID
   * @param pageInfo   The page information
   * @return an undo annotations message
   */
  public static NetMessage genAnnotationUndoMessage(int pageNo, String documentId, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> map = new HashMap<>();
    map.put("FHPageNum", pageNo);
    map.put("documentId", documentId);
    addAnnotationDeltaParameters(map, pageInfo);
    return new NetMessage(613, map, cipher);
  }

  /**
   * Thumbnail creation for the freehand
   *
   * @param thumbnail Thumbnail
   * @param pageNo    The page Number
   * @return an annotation freehand thumbnail message
   */
  public static NetMessage genAnnotationFreehandThumbnailMessage(String thumbnail, int pageNo, CryptoCipher cipher){
    Map<String, Object> map = new HashMap<>();
    map.put("FHPageNum", pageNo);
    // A null thumbnail leaves the key out rather than sending null.
    if(thumbnail != null){
      map.put("FHThumbnail", thumbnail);
    }
    return new NetMessage(614, map, cipher);
  }

  /**
   * Clear all annotations of a page
   *
   * @param pageNo        The page Number to Clear all of the annotations
   * @param pageInfo      The page information
   * @return a remove all annotations message
   */
  public static NetMessage genAnnotationRemoveAllMessage(int pageNo, PageInfo pageInfo, CryptoCipher cipher){
    Map<String, Object> map = new HashMap<>();
    map.put("FHPageNum", pageNo);
    addAnnotationDeltaParameters(map, pageInfo);
    return new NetMessage(615, map, cipher);
  }

  /**
   * Remove a Single Freehand annotation
   *
   * @param annotId   The Annotation ID of this message
   * @param meetingId The meeting ID of this freehand annotation
   * @return genRemoveFreehandAnnotation
   */
  public static NetMessage genRemoveFreehandAnnotation(String annotId, String meetingId, CryptoCipher cipher){
    Map<String, Object> map = new HashMap<>();
    map.put("FHUUID", annotId);
    map.put("meetingId", meetingId);
    return new NetMessage(622, map, cipher);
  }

  /**
   * Sync up annotations up from the local version. Sends the latest version that we currently have
   */
  public static NetMessage genAnnotationDeltaVersion(int annotVersion, CryptoCipher cipher){
    return new NetMessage(619, annotVersion, cipher);
  }

  /**
   * Requests the latest annotation Delta - whether it be the latest version or not.
   *
   * @param annotLatestVersion The Latest Annotation Version
   * @return a annotation delta request message
   */
  public static NetMessage genAnnotationDeltaRequest(int annotLatestVersion, CryptoCipher cipher){
    Map<String, Object> dict = new HashMap<>();
    dict.put("annotLatestVersion", annotLatestVersion);
    return new NetMessage(617, dict, cipher);
  }

  /**
   * Converts the page link stack to a list of dictionaries with the keys "LinksPageNum" and "LinksPrivate",
   * in reverse order of the stack.
   *
   * @param pageLinkStack The List of all of the Links
   * @return link send to speaker message
   */
  public static NetMessage genLinkSendToSpeakerMessage(List<LinkInfo> pageLinkStack, CryptoCipher cipher){
    ArrayList<Object> returnStack = new ArrayList<>();
    if(pageLinkStack != null){
      for(LinkInfo object : pageLinkStack){
        Map<String, Object> dict = new HashMap<>();
        dict.put("LinksPageNum", object.getLinkPageNo());
        // The inversion is deliberate in the wire format; swapping it flips every link's privacy
        // on the receiving side.
        dict.put("LinksPrivate", object.isPrivate() ? 0 : 1);
        // Each entry is inserted at the front, so the list goes out in reverse of the stack order.
        // LinksPrivate is inverted: a private link sends 0 and a public one sends 1. A null stack
        // yields an empty list rather than no payload.
        returnStack.add(0, dict);
      }
    }
    return new NetMessage(701, returnStack, cipher);
  }

  /**
   * This notifies the Note View State of the speaker.
   *
   * @param isFromLocal   Is from the local instance
   * @param deviceId      The device id
   * @param starLoc       The Star Location to focus on
   * @param pageNo        The page number to focus on
   * @param visibleFrame  The Visible Frame
   * @param username      The user name to focus on
   * @return a focus note view state message
   */
  public static NetMessage genRequestFocusMessage(boolean isFromLocal, String deviceId, Point starLoc, int pageNo, Rectangle visibleFrame, String username, CryptoCipher cipher){
    Map<String, Object> map = new HashMap<>();
    // Inverted flag: a local origin is sent as 0, a remote one as 1.
    map.put("FocusNoteViewState", isFromLocal ? 0 : 1);
    map.put("FocusDeviceId", deviceId);
    // A null star location is sent as an empty string instead of being left out. Nothing guards
    // visibleFrame like this, so it goes to convertRectToResponse as given.
    map.put("FocusStarLoc", starLoc == null ? "" : NetworkUtils.convertPointToResponse(starLoc));
    map.put("FocusPageNo", pageNo);
    map.put("FocusVisibleFrame", NetworkUtils.convertRectToResponse(visibleFrame));
    map.put("FocusUserName", username);
    return new NetMessage(801, map, cipher);
  }

  /**
   * The message holds the speaker's page number, the time as a plain string, the x and y coordinates
   * and the zoom of the laser dot.
   *
   * @param speakerPageno The speaker's page number
   * @param x             The X-Coord of the laser dot
   * @param y             The Y-Coord of the laser dot
   * @param zoom          The zoom that's required, for cross screen laser dots
   * @param iDate         this is the incremental date but converted to to be displayed as string
   * @return the laser dot net message
   */
  public static NetMessage genLaserDotMessage(int speakerPageno, double iDate, double x, double y, double zoom, CryptoCipher cipher){
    // The time goes through BigDecimal.toPlainString so large or small doubles are never written
    // in exponent form, e.g. 1.5E9 is sent as "1500000000".
    return new NetMessage(802, NetMessageFactory.putToArrayList(speakerPageno, BigDecimal.valueOf(iDate).toPlainString(), x, y, zoom), cipher);
  }

  /**
   * Sends a list of laser dot values
   *
   * @param valList List of Values for the Laser Dots
   * @return the request laser dot message
   */
  public static NetMessage genLaserDotMessage(ArrayList<Object> valList, CryptoCipher cipher){
    return new NetMessage(802, valList, cipher);
  }

  /**
   * This is the AES Key handshake message (The first step), sent by the Client/Viewer
   */
  public static NetMessage genEncryptionClientPublicKeyMessage(String clientPublicKey){
    // First step of the handshake, so there is no cipher to encrypt it with yet.
    return new NetMessage(900, clientPublicKey, null);
  }

  /**
   * This is the AES Key handshake message (second step), sent by the Host.
   *
   * @param aesKey The AES Key
   */
  public static NetMessage genEncryptionAESKeyMessage(String aesKey, CryptoCipher cipher){
    return new NetMessage(901, aesKey, cipher);
  }

  /**
   * This is the handshake response sent by the host when the password is required.
   */
  public static NetMessage genEncryptionHostRequiredPassMessage(String hostPublicKey, CryptoCipher cipher){
    return new NetMessage(902, hostPublicKey, cipher);
  }

  /**
   * This is sent by the client to the host with the password attempt.
   */
  public static NetMessage genEncryptionPasswordAttemptMessage(String password, CryptoCipher cipher){
    return new NetMessage(903, password, cipher);
  }

  /**
   * This defines a success in the password.
   */
  public static NetMessage genEncryptionPasswordSuccessMessage(CryptoCipher cipher){
    return new NetMessage(904, "", cipher);
  }

  /**
   * This defines a failure in the password.
   */
  public static NetMessage genEncryptionPasswordFailedMessage(CryptoCipher cipher){
    return new NetMessage(905, "", cipher);
  }

  /**
   * This message will tell the application what crypto cipher to use going forwards.
   */
  public static NetMessage genEncryptionCryptoSwitcherMessage(CryptoCipher cipher){
    return new NetMessage(906, "", cipher);
  }

  public static NetMessage genViewerForcePassControl(String deviceId, CryptoCipher cipher){
    return new NetMessage(1001, deviceId, cipher);
  }

  public static NetMessage genViewerForcePassControlDenied(String deviceId, CryptoCipher cipher){
    return new NetMessage(1002, deviceId, cipher);
  }

  public static NetMessage genShowPreviousMeetingAnnotations(boolean show, CryptoCipher cipher) {
    // The payload is a boolean, not the int 0 or 1 used for the other flags.
    return new NetMessage(621, show, cipher);
  }

  /**
   * This concatenates the given list of strings, separated by the given concatenator
   */
  private static String concatenate(String concat, String... strings){
    StringBuilder sb = new StringBuilder();
    for(String s : strings){
      sb.append(s).append(concat);
    }
    // Trims the trailing separator appended after the last item, e.g. ("|", "a", "b") builds
    // "a|b|" and returns "a|b". Null items are appended as the text "null". With no strings and a
    // non-empty separator the builder is empty, so the end index is negative and substring throws.
    return sb.toString().substring(0, sb.length() - concat.length());
  }

  private static ArrayList<Object> putToArrayList(Object... s){
    ArrayList<Object> ret = new ArrayList<>();
    for(Object o : s){
      ret.add(o);
    }
    return ret;
  }

  /**
   * Only static factories; no instances.
   */
  private NetMessageFactory(){}

  public static NetMessage genCancelRequestToBeSpeakerWhileInScreenSharingMessage(String requestingDeviceID, CryptoCipher cipher){
    return new NetMessage(401, requestingDeviceID, cipher);
  }

  public static NetMessage getCancelRequestToBeSpeakerWhileInScreenSharingMessage(String admin, String deviceId, CryptoCipher cipher) {
    // The payload is a single-entry map from the admin to the device id. The same code 401 with a
    // bare device id is used by the other cancel method.
    return new NetMessage(401, Collections.singletonMap(admin, deviceId), cipher);
  }

  public static NetMessage newWebBrowserOpenMessage(String url, CryptoCipher cipher){
    return new NetMessage(1100, url, cipher);
  }

  public static NetMessage newWebBrowserExitMessage(CryptoCipher cipher){
    return new NetMessage(1105, "", cipher);
  }

  public static NetMessage newWebBrowserLoadUrlMessage(String url, CryptoCipher cipher){
    return new NetMessage(1101, url, cipher);
  }

  public static NetMessage newWebBrowserReloadMessage(final String url, final CryptoCipher cipher){
    // Reload, back and forward use codes 1102, 1103 and 1104; back is 1103, not the order the
    // methods appear in.
    return new NetMessage(1102, url, cipher);
  }

  public static NetMessage newWebBrowserForwardMessage(final String url, final CryptoCipher cipher){
    return new NetMessage(1104, url, cipher);
  }

  public static NetMessage newWebBrowserBackMessage(final String url, final CryptoCipher cipher){
    return new NetMessage(1103, url, cipher);
  }

  public static NetMessage newWebBrowserRequestSpeakerUrlMessage(final CryptoCipher cipher){
    return new NetMessage(1106, "", cipher);
  }

  public static NetMessage newWebBrowserSpeakerUrlMessage(final String url,final CryptoCipher cipher){
    return new NetMessage(1107, url, cipher);
  }

  private static void addAnnotationDeltaParameters(Map<String, Object> map, PageInfo pageInfo){
    // Without page information the map is left as is, so delta messages built with a null pageInfo
    // carry no pageSize, documentId or page ids.
    if(pageInfo == null){
      return;
    }

    // The page size is sent as text in braces, e.g. a 612 by 792 page becomes "{612, 792}", not as
    // numbers or a nested map.
    map.put("pageSize", new StringBuilder("{").append(pageInfo.getSize().width).append(", ").append(pageInfo.getSize().height).append("}").toString());
    // This overwrites any documentId the caller already put in the map, so for the eraser,
    // freehand and undo messages the page's document id wins over the documentId argument whenever
    // pageInfo is given.
    map.put("documentId", pageInfo.getDocumentId());
    // pageFilePageId is one above pageAnnotPageId, e.g. document page 0 gives pageFilePageId 1 and
    // pageAnnotPageId 0, so both numberings go out in the same message.
    map.put("pageFilePageId", pageInfo.getDocumentPageNo() + 1);
    map.put("pageAnnotPageId", pageInfo.getDocumentPageNo());
  }
}
