package com.tortaro.anywherepad.network.constants;

/**
 * Shared network constants.
 */
public final class NetworkConstants {
	/**
	 * Prevent instantiation
	 */
	private NetworkConstants() {}
	
	/**
	 * Wifi connection identifier for the meeting reference.
	 */
	public static final String WIFI_CONNECTION = "WIFI";
	/**
	 * Bluetooth connection identifier for the meeting reference.
	 */
	public static final String BT_CONNECTION = "BT";
	
	/**
	 * Hosted meeting identifier for the meeting reference.
	 */
	public static final String HOSTED_MEETING = "H";
	/**
	 * Joined meeting identifier for the meeting reference.
	 */
	public static final String JOINED_MEETING = "J";
	/**
	 * Manually entered meeting identifier for the meeting reference.
	 */
	public static final String MANUAL_MEETING = "M";
	
	/**
	 * Return type identifier for binder files.
	 */
	public static final String TYPE_BINDER = "B";
	/**
	 * Return type identifier for PDF files.
	 */
	public static final String TYPE_PDF = "P";
	
	/**
	 * Application name.
	 */
	public static final String APP_NAME = "AnywherePad";
	/**
	 * Local network application domain.
	 */
	public static final String APP_DOMAIN = "local.";
	/**
	 * Service name to be registered as an mDNS service.
	 */
	public static final String SERVICE_NAME = "_com-tortaro-eim._tcp";
	/**
	 * Port used to for advertising / browsing the MDNS service.
	 */
	public static final int APP_PORT = 55267;
	
	/**
	 * Port used in initiating AnywherePad's internal file server.
	 */
	public static final int FILE_PORT = 55300;
	/**
	 * The default number of peers that are able to download files from this host.
	 */
	public static final int HOST_FILE_PEER_LIMIT = 3;
	
	/**
	 * Ping interval.
	 */
	public static final int PING_INTERVAL = 7000;
	/**
	 * Number of pings that must fail to consider server dead.
	 */
	public static final int PING_THRESHOLD = 4;
	/**
	 * Default file sharing peer limit if one should fail to respond.
	 */
	public static final int PEER_SERVE_LIMIT = 3;
	/**
	 * The number of times to attempt to reconnect when the server is down.
	 * Approximately one minute.
	 */
	public static final int RECONNECT_RETRY_LIMIT = 20;
	/**
	 * Milliseconds to sleep before attempting to reconnect to the server.
	 */
	public static final int RECONNECT_INTERVAL = 3000;
	
	/**
	 * Uniquely identifies a viewer in the network.
	 */
	public static final String GUEST_USER_ID = "0";
	/**
	 * Prefix for the guest's server id.
	 */
	public static final String GUEST_SERVER_ID = "";
	/**
	 * Shared global that determines if we should encrypt file transfers
	 */
	public static boolean HAS_MESSAGE_ENCRYPTION = true;
	
	/**
	 * Payload is not encrypted
	 */
	public static final int AZNET_PROTOCOL_0 = 0;
	/**
	 * Payload is encrypted
	 */
	public static final int AZNET_PROTOCOL_1 = 1;
	
	/**
	 * The amount of bytes to send at a time when transferring files.
	 */
	public static final int AZSEND_FILE_DATA_RATE = (1024 * 4);
}
