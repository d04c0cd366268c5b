package com.tortaro.anywherepad.network.constants;

/**
 * This class represents the different types of messages that will be send over the network.
 *
 */
public final class NetMessageCode {
	/**
	 * This class does not need to be instantiated
	 */
	private NetMessageCode() {}
	
	/**
     * Cryptor / protocol version for multi platform support.
     */
    public static final int AZNET_PROTOCOL_VERSION = -1;
	
	/**
	 * Request a pong make sure the connection isn't down.
	 */
	public static final int AZPING = 0;
	/**
	 * Notify client that host's speaker is this client.
	 */
	public static final int AZPING_SPEAKER = 1;
	/**
	 * Notify a client that we're disconnecting.
	 */
	public static final int AZPING_SPEAKER_DISCONNECTED = 2;
	/**
	 * Respond with a server's unique identifier.
	 */
	public static final int AZRESP_USER_INFO = 3;
	/**
	 * Request a meeting information from the host.
	 */
	public static final int AZREQ_MEETING_INFO = 4;
	/**
	 * Respond to a meeting information request with the host's current meeting information.
	 */
	public static final int AZRESP_MEETING_INFO = 5;
	/**
	 * Extra user information.
	 */
	public static final int AZUSER_EXTRA_INFO = 6;
	
	/**
	 * Request meeting file list.
	 */
	public static final int AZREQ_MEETING_FILES = 100;
	/**
	 * Response to declare a start of a file download.
	 */
	public static final int AZRESP_SEND_FILE_START = 101;
	/**
	 * Send file sequence start message.
	 */
	public static final int AZSEND_FILE_START = 102;
	/**
	 * Send file data payload.
	 */
	public static final int AZSEND_FILE_DATA = 103;
	/**
	 * Send file sequence end message.
	 */
	public static final int AZSEND_FILE_END = 104;
	/**
	 * Request meeting file information.
	 */
	public static final int AZREQ_MEETING_FILE_INFO = 105;
	/**
	 * Response containing meeting file information.
	 */
	public static final int AZRESP_MEETING_FILE_INFO = 106;
	/**
	 * Notify that we want to cancel this download.
	 */
	public static final int AZDOWNLOAD_CANCEL = 107;
	/**
	 * Notify that we have sent the file to a peer.
	 */
	public static final int AZP2P_SENDING_DONE = 108;
	/**
	 * Notify that we have files that a peer can download.
	 */
	public static final int AZP2P_PEER_HAS_FILES = 109;
	/**
	 * Notify that we want to download from this peer.
	 */
	public static final int AZP2P_REQUEST_DL_SLOT = 110;
	/**
	 * Notify that we can download when a slot is free.
	 */
	public static final int AZP2P_QUEUED_FOR_DOWNLOAD = 111;
	/**
	 * Notify that we have received download info.
	 */
	public static final int AZP2P_DOWNLOAD_FILE_INFO = 112;
	/**
	 * Ask for the peer's download slot limit.
	 */
	public static final int AZP2P_QRY_PEER_SERVE_LIMIT = 113;
	/**
	 * Peer response with the maximum number of simultaneous downloads.
	 */
	public static final int AZP2P_PEER_SERVE_LIMIT = 114;
	/**
	 * Peer notification that we've completed downloading.
	 */
	public static final int AZP2P_PEER_DOWNLOAD_COMPLETE = 115;
	/**
	 * Request general meeting file list.
	 */
	public static final int AZREQ_MEETING_FILE_LIST = 116;
	/**
	 * Response containing a general list of all the available files in the meeting.
	 */
	public static final int AZRESP_MEETING_FILE_LIST = 117;
	/**
	 * Request for current document's meeting file info
	 */
	public static final int AZREQ_ONLINE_MEETING_FILE_INFO = 118;
	/**
	 * Response for current document's meeting file info.
	 */
	public static final int AZRESP_ONLINE_MEETING_FILE_INFO = 119;
	/**
	 * Request agenda file info.
	 */
	public static final int AZREQ_AGENDA_FILE_INFO = 120;
	/**
	 * Start response for sending agenda file.
	 */
	public static final int AZRESP_AGENDA_FILE_INFO = 121;
	/**
	 * End response for sending agenda file.
	 */
	public static final int AZRESP_AGENDA_FILE_END = 122;
	/**
	 * Request for agenda items.
	 */
	public static final int AZREQ_AGENDA_ITEM_INFO = 123;
	/**
	 * Start response for sending agenda items.
	 */
	public static final int AZRESP_AGENDA_ITEM_INFO = 124;
	/**
	 * End response for sending agenda items.
	 */
	public static final int AZRESP_AGENDA_ITEM_END = 125;
    /**
     * Response for disconnecting a client due to incompatibility.
     */
    public static final int AZRESP_CLIENT_CANNOT_JOIN = 126;
    /**
     * Request for attendee list.
     */
    public static final int AZREQ_ATTENDEE_INFO = 127;
    /**
     * Start response for attendee list.
     */
    public static final int AZRESP_ATTENDEE_INFO = 128;
    /**
     * End response for attendee list.
     */
    public static final int AZRESP_ATTENDEE_INFO_END = 129;
	
	/**
	 * Notification that this meeting has ended.
	 */
	public static final int AZEND_MEETING = 200;
	/**
	 * Notification that one of the clients have left the meeting.
	 */
	public static final int AZLEAVE_MEETING = 201;
	/**
	 * Broadcast message with all the participants of the meeting.
	 */
	public static final int AZMEETING_PARTICIPANTS = 202;
	/**
	 * The host is going to disconnect us soon.
	 */
	public static final int AZHOST_SLEEP = 203;
	/**
	 * The client is going to disconnect soon.
	 */
	public static final int AZCLIENT_SLEEP = 202;
	/**
	 * Host is adding a file to the current meeting
	 */
	public static final int AZBROADCAST_ADD_FILE = 206;
	
	/**
	 * Request the permission of becoming a speaker.
	 */
	public static final int AZSPEAKER_REQUEST = 300;
	/**
	 * Send to the speaker to request the permission of becoming a speaker and toggling single page view.
	 */
	public static final int AZSPEAKER_REQUEST_SINGLE_PAGE = 301;
	/**
	 * Assign this person as the current speaker.
	 */
	public static final int AZSPEAKER_ASSIGNED = 302;
	/**
	 * Revoke speaker privileges.
	 */
	public static final int AZSPEAKER_CLEAR = 303;
	/**
	 * Host notifies the clients a new speaker with view #.
	 */
	public static final int AZSPEAKER_CHANGED_VIEW = 304;
	/**
	 * The current speaker wants to pass control over to the next person who requested.
	 */
	public static final int AZSPEAKER_PASS_CONTROL = 305;
	/**
	 * Notification on the speaker side if he/she rejected a viewer's request to speak.
	 */
	public static final int AZSPEAKER_REJECT_REQUEST = 306;
	
	/**
	 * Viewer notifies host that they to be given speaker rights.
	 */
	public static final int AZVIEWER_REQUEST_TO_BE_SPEAKER = 400;
	/**
	 * Cancel a viewer's request to become a speaker (by the viewer).
	 */
	public static final int AZVIEWER_CANCEL_REQUEST = 401;
	/**
	 * Host send a sync message to the client who's just joined.
	 */
	public static final int AZVIEWER_SYNC_ON_JOIN = 402;
	/**
	 * Host send a sync message for the client to move to the current document page.
	 */
	public static final int AZVIEWER_SYNC_CURRENT_PAGE = 403;
	/**
	 * Let the speaker know there's currently no one else waiting.  In other words,
	 * no one is gesturing.
	 */
	public static final int AZVIEWER_NO_SPEAKER_ASSIGNED = 404;
	
	/**
	 * Go to next page of current document.
	 */
	public static final int AZDOC_NEXT_PAGE = 500;
	/**
	 * Go to previous page of current document.
	 */
	public static final int AZDOC_PREV_PAGE = 501;
	/**
	 * Jump to the particular page of current document.
	 */
	public static final int AZDOC_JUMP_PAGE = 502;
	
	/**
	 * Highlighting interactions.
	 */
	public static final int AZANNOT_HIGHLIGHT = 600;
    /**
     * Highlighting removal interactions.
     */
    public static final int AZANNOT_REMOVE_HIGHLIGHT = 601;
    /**
     * Highlighting change color interactions.
     */
    public static final int AZANNOT_CHANGE_HIGHLIGHT_COLOR = 602;
    /**
     * Adds a postit to the document.
     */
    public static final int AZANNOT_ADD_POSTIT = 603;
    /**
     * Adds a real-time postit (being typed) to the document
     */
    public static final int AZANNOT_POSTIT_REALTIME = 604;
    /**
     * Notify the document to start adding a postit.
     */
    public static final int AZANNOT_POSTIT_START = 605;
    /**
     * Removes the temporary postit added while typing.
     */
    public static final int AZANNOT_POSTIT_STOP = 606;
    /**
     * Selects next postit.
     */
    public static final int AZANNOT_POSTIT_NEXT = 607;
    /**
     * Selects previous postit.
     */
    public static final int AZANNOT_POSTIT_PREV = 608;
    /**
     * Removes annotation at a specific point.
     */
    public static final int AZANNOT_ERASER = 609;
    /**
     * Add a freehand annotation.
     */
    public static final int AZANNOT_FREEHAND = 610;
    /**
     * Add a temporary freehand annotation.
     */
    public static final int AZANNOT_FREEHAND_TEMP = 611;
    /**
     * Change pen color.
     */
    public static final int AZANNOT_COLOR = 612;
    /**
     * Undo annotation action.
     */
    public static final int AZANNOT_UNDO = 613;
    /**
     * Freehand thumbnail indicator.
     * @see #AZANNOT_DELTA_REQ
     */
    public static final int AZANNOT_FREEHAND_THUMBNAIL = 614;
    /**
     * Remove all annotations.
     */
    public static final int AZANNOT_REMOVE_ALL = 615;
    /**
     * Postit removal interactions.
     */
    public static final int AZANNOT_POSTIT_POOF = 616;
    /**
     * Annotation delta state request (request for annotation deltas after a complete page refresh).
     */
    public static final int AZANNOT_DELTA_REQ = 617;
    /**
     * Annotation delta state response (packet sequence after AZRESP_SEND_FILE_START).
     * **Note the payload is a List instead of a single object.
     */
    public static final int AZANNOT_DELTA_RESP = 618;
    /**
     * Annotation case-by-case delta version (to be handled by each annotator)
     */
    public static final int AZANNOT_DELTA_VERSION = 619;
    /**
     * Display annotator meta data (e.g. user who added the postit).
     */
	public static final int AZANNOT_SHOW_AUTHOR_NAMES = 620;
	/**
	 * Show previous annotations.
	 */
	public static final int AZANNOT_SHOW_PREVIOUS_ANNOT = 621;
	/**
	 * Updates the sender's thumbnail after removing his freehand annotations.
	 */
	public static final int AZANNOT_FREEHAND_REMOVED = 622;
	
	/**
	 * Link interaction.
	 */
	public static final int AZLINK_SEND_TO_SPEAKER = 701;
	
	/**
	 * Laser pointer and active nodes events
	 */
	public static final int AZFOCUS_REQUEST = 801;
	/**
	 * Laser dot coordinates
	 */
	public static final int AZFOCUS_LASER_DOT = 802;
	
	/**
	 * Send RSA public key.
	 */
	public static final int AZENC_CLIENT_PUB_KEY = 900;
	/**
	 * Send encrypted AES key.
	 */
	public static final int AZENC_AES_KEY = 901;
	/**
	 * Host request client's password requirement.
	 */
	public static final int AZENC_HOST_REQ_PASS = 902;
	/**
	 * Send password to host for validation.
	 */
	public static final int AZENC_PASSWORD_ATTEMPT = 903;
	/**
	 * Host sends back session key used to initialize the first phase of RSA encryption.
	 */
	public static final int AZENC_PASSWORD_SUCCESS = 904;
	/**
	 * Host was unable to authenticate the password.
	 */
	public static final int AZENC_PASSWORD_FAILED = 905;
	/**
	 * Notify the server to swap cryptor strategies.
	 */
	public static final int AZENC_SWITCH_CRYPTOR = 906;
	/**
	 * Host request client's password requirement.
	 */
	public static final int AZENC_HOST_REQ_PASS_P2 = 907;
	
	/**
	 * Force the current speaker to pass control over to this client.
	 */
	public static final int AZVIEWER_FORCE_PASS_CONTROL = 1001;
	/**
	 * Response to deny this client as a speaker.
	 */
	public static final int AZVIEWER_FORCE_PASS_DENIED = 1002;
	
	/**
	 * Request to show web browser.
	 */
	public static final int AZWEBBROWSER_OPEN = 1100;
    /**
     * Request to load a URL.
     */
    public static final int AZWEBBROWSER_LOAD_URL = 1101;
    /**
     * Request to reload.
     */
    public static final int AZWEBBROWSER_RELOAD = 1102;
    /**
     * Request to go back.
     */
    public static final int AZWEBBROWSER_GO_BACK = 1103;
    /**
     * Request to go forward.
     */
    public static final int AZWEBBROWSER_GO_FORWARD = 1104;
    /**
     * Request to exit web browser.
     */
    public static final int AZWEBBROWSER_EXIT = 1105;
    /**
     * Request speaker's URL
     */
    public static final int AZWEBBROWSER_REQUEST_SPEAKER_URL = 1106;
    /**
     * Speaker's URL sent to host at speaker hand-off.
     */
    public static final int AZWEBBROWSER_SPEAKER_URL = 1107;
}
