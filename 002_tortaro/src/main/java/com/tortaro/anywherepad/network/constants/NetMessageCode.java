/*
 * Holds the integer message codes of the network layer as compile-time constants in a class that
 * cannot be instantiated. The codes fall into blocks by hundreds (0–6, 100–129, 200–213, 300–306
 * and so on up to 1100–1107), and the word after AZ names the block's subject, such as SPEAKER_,
 * VIEWER_, DOC_, ANNOT_, ENC_ or WEBBROWSER_. Every field is static final int with a constant
 * initializer, so javac copies the value into each class that reads it. A changed value therefore
 * reaches those classes only after they are recompiled.
 */
package com.tortaro.anywherepad.network.constants;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside; callers read the fields directly, for example NetMessageCode.AZPING.
 */
public final class NetMessageCode {

	private NetMessageCode() { }

	/**
	 * The only negative code, set apart from the blocks that start at zero.
	 */
	public static final int AZNET_PROTOCOL_VERSION              = -1;

	/**
	 * Block 0–6 holds codes named for ping and session information; AZRESP_USER_INFO at 3 has no
	 * AZREQ_ counterpart in this class.
	 */
	public static final int AZPING                              = 0;
	public static final int AZPING_SPEAKER                      = 1;			
	public static final int AZPING_SPEAKER_DISCONNECTED         = 2;

	public static final int AZRESP_USER_INFO                       = 3;
	/**
	 * Most request codes are followed by their response one higher, as here with 4 and 5, and as
	 * with 105/106, 116/117, 118/119, 120/121, 123/124 and 127/128 below.
	 */
	public static final int AZREQ_MEETING_INFO                     = 4;
	public static final int AZRESP_MEETING_INFO                    = 5;
	public static final int AZUSER_EXTRA_INFO                      = 6;

	public static final int AZREQ_MEETING_FILES               = 100;
	public static final int AZRESP_SEND_FILE_START            = 101;
	/**
	 * The start, data and end codes 102–104 line up by name with the listener's processFileData
	 * and processFileEnd, and AZP2P_QUEUED_FOR_DOWNLOAD lines up with processQueuedForDownload.
	 */
	public static final int AZSEND_FILE_START                 = 102;
	public static final int AZSEND_FILE_DATA                  = 103;
	public static final int AZSEND_FILE_END                   = 104;
	public static final int AZREQ_MEETING_FILE_INFO           = 105;
	public static final int AZRESP_MEETING_FILE_INFO          = 106;
	public static final int AZDOWNLOAD_CANCEL                 = 107;
	public static final int AZP2P_SENDING_DONE                = 108;
	public static final int AZP2P_PEER_HAS_FILES              = 109;
	public static final int AZP2P_REQUEST_DL_SLOT             = 110;
	public static final int AZP2P_QUEUED_FOR_DOWNLOAD         = 111;
	public static final int AZP2P_DOWNLOAD_FILE_INFO          = 112;
	public static final int AZP2P_QRY_PEER_SERVE_LIMIT        = 113;
	public static final int AZP2P_PEER_SERVE_LIMIT            = 114;
	public static final int AZP2P_PEER_DOWNLOAD_COMPLETE      = 115;

	public static final int AZREQ_MEETING_FILE_LIST           = 116;
	public static final int AZRESP_MEETING_FILE_LIST          = 117;
	public static final int AZREQ_ONLINE_MEETING_FILE_INFO    = 118;
	public static final int AZRESP_ONLINE_MEETING_FILE_INFO   = 119;
	public static final int AZREQ_AGENDA_FILE_INFO            = 120;
	public static final int AZRESP_AGENDA_FILE_INFO           = 121;
	/**
	 * The agenda END codes follow their info responses, and AZRESP_ATTENDEE_INFO_END at 129 is
	 * named for the listener's processAttendeeInfoEnd.
	 */
	public static final int AZRESP_AGENDA_FILE_END            = 122;
	public static final int AZREQ_AGENDA_ITEM_INFO            = 123;
	public static final int AZRESP_AGENDA_ITEM_INFO           = 124;
	public static final int AZRESP_AGENDA_ITEM_END            = 125;
	public static final int AZRESP_CLIENT_CANNOT_JOIN         = 126;

	public static final int AZREQ_ATTENDEE_INFO               = 127;
	public static final int AZRESP_ATTENDEE_INFO              = 128;
	public static final int AZRESP_ATTENDEE_INFO_END          = 129;


	/**
	 * Meeting lifecycle block 200–213; processHostEndMeeting and processMeetingParticipants in the
	 * listener are named for AZEND_MEETING and AZMEETING_PARTICIPANTS.
	 */
	public static final int AZEND_MEETING                     = 200;
	public static final int AZLEAVE_MEETING                   = 201;
	public static final int AZMEETING_PARTICIPANTS            = 202;
	public static final int AZHOST_SLEEP                      = 203;
	public static final int AZCLIENT_SLEEP                    = 202;
	public static final int AZMEETING_DOC_VIEWER_LOADED       = 205;
	public static final int AZBROADCAST_ADD_FILE              = 206;
	public static final int AZMEETING_INVITE_PARTICIPANTS     = 207;
	public static final int AZMEETING_UPDATE                  = 213;

	/**
	 * Speaker-control block 300–306, matched by name with processSpeakerAssigned,
	 * processSpeakerClear, processSpeakerChangedView, processSpeakerPassControl and
	 * processSpeakerRejectRequest.
	 */
	public static final int AZSPEAKER_REQUEST                 = 300;
	public static final int AZSPEAKER_REQUEST_SINGLE_PAGE     = 301;
	public static final int AZSPEAKER_ASSIGNED                = 302;
	public static final int AZSPEAKER_CLEAR                   = 303;
	public static final int AZSPEAKER_CHANGED_VIEW            = 304;
	public static final int AZSPEAKER_PASS_CONTROL            = 305;
	public static final int AZSPEAKER_REJECT_REQUEST          = 306;

	/**
	 * Viewer block 400–405; the request and cancel codes 400 and 401 match
	 * processViewerSpeakershipRequest and processViewerCancelSpeakershipRequest by name.
	 */
	public static final int AZVIEWER_REQUEST_TO_BE_SPEAKER    = 400;
	public static final int AZVIEWER_CANCEL_REQUEST           = 401;
	public static final int AZVIEWER_SYNC_ON_JOIN             = 402;
	public static final int AZVIEWER_SYNC_CURRENT_PAGE        = 403;
	public static final int AZVIEWER_NO_SPEAKER_ASSIGNED      = 404;
	public static final int AZVIEWER_LOCK_NAVIGATION          = 405;

	/**
	 * Page-navigation codes 500–503 are named for processNextPage, processPrevPage,
	 * processJumpToPage and processJumpToMeetingCoverIndex, each of which receives one int page or
	 * cover index.
	 */
	public static final int AZDOC_NEXT_PAGE                   = 500;
	public static final int AZDOC_PREV_PAGE                   = 501;
	public static final int AZDOC_JUMP_PAGE                   = 502;
	public static final int AZDOC_JUMP_MEETING_COVER          = 503;

	/**
	 * Annotation block 600–622, named for highlights, post-its, freehand strokes, erasing, undo
	 * and the delta codes 617–619.
	 */
	public static final int AZANNOT_HIGHLIGHT                 = 600;
	public static final int AZANNOT_REMOVE_HIGHLIGHT          = 601;
	public static final int AZANNOT_CHANGE_HIGHLIGHT_COLOR    = 602;
	public static final int AZANNOT_ADD_POSTIT                = 603;
	public static final int AZANNOT_POSTIT_REALTIME           = 604;
	public static final int AZANNOT_POSTIT_START              = 605;
	public static final int AZANNOT_POSTIT_STOP               = 606;
	public static final int AZANNOT_POSTIT_NEXT               = 607;
	public static final int AZANNOT_POSTIT_PREV               = 608;
	public static final int AZANNOT_ERASER                    = 609;
	public static final int AZANNOT_FREEHAND                  = 610;
	public static final int AZANNOT_FREEHAND_TEMP             = 611;
	public static final int AZANNOT_COLOR                     = 612;
	public static final int AZANNOT_UNDO                      = 613;
	public static final int AZANNOT_FREEHAND_THUMBNAIL        = 614;
	@Deprecated
	public static final int AZANNOT_REMOVE_ALL                = 615;	
	public static final int AZANNOT_POSTIT_POOF               = 616;
	/**
	 * The delta codes correspond by name to processDeltaAnnotations, which receives an untyped
	 * packet, and processDeltaVersion, which receives an int version.
	 */
	public static final int AZANNOT_DELTA_REQ                 = 617;
	public static final int AZANNOT_DELTA_RESP                = 618;
	public static final int AZANNOT_DELTA_VERSION             = 619;	
	public static final int AZANNOT_SHOW_AUTHOR_NAMES         = 620;
	public static final int AZANNOT_SHOW_PREVIOUS_ANNOT       = 621;
	public static final int AZANNOT_FREEHAND_REMOVED          = 622;
	
	public static final int AZLINK_SEND_TO_SPEAKER            = 701;

	public static final int AZFOCUS_REQUEST                   = 801;
	public static final int AZFOCUS_LASER_DOT                 = 802;
	public static final int AZFOCUS_SHARED_LASER_DOT          = 804;

	/**
	 * Encryption block 900–907; its password request, success and failure codes line up by name
	 * with processHostRequiresPassword, processPasswordSuccess and processPasswordFailed.
	 */
	public static final int AZENC_CLIENT_PUB_KEY              = 900;
	public static final int AZENC_AES_KEY                     = 901;
	public static final int AZENC_HOST_REQ_PASS               = 902;
	public static final int AZENC_PASSWORD_ATTEMPT            = 903;
	public static final int AZENC_PASSWORD_SUCCESS            = 904;
	public static final int AZENC_PASSWORD_FAILED             = 905;
	public static final int AZENC_SWITCH_CRYPTOR              = 906;
	public static final int AZENC_HOST_REQ_PASS_P2            = 907;
	
	/**
	 * Forced pass-control codes 1001–1003 are named for processForcePassControl,
	 * processForcePassControlDenied and processUnablePassControl.
	 */
	public static final int AZVIEWER_FORCE_PASS_CONTROL       = 1001;	
	public static final int AZVIEWER_FORCE_PASS_DENIED        = 1002;
	public static final int AZVIEWER_FORCE_PASS_UNABLE        = 1003;
	
	/**
	 * Web-browser block 1100–1107; no callback in IResponseEventListener is named for these codes.
	 */
	public static final int AZWEBBROWSER_OPEN                 = 1100;
	public static final int AZWEBBROWSER_LOAD_URL             = 1101;
	public static final int AZWEBBROWSER_RELOAD               = 1102;
	public static final int AZWEBBROWSER_GO_BACK              = 1103;
	public static final int AZWEBBROWSER_GO_FORWARD           = 1104;
	public static final int AZWEBBROWSER_EXIT                 = 1105;
	public static final int AZWEBBROWSER_REQUEST_SPEAKER_URL  = 1106;
	public static final int AZWEBBROWSER_SPEAKER_URL          = 1107;
	
}
