package com.tortaro.anywherepad.network.host;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.dnssd.OwlPadRegisterListener;
import com.tortaro.anywherepad.network.file.FileServer;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.security.RSA;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

/**
 * Handle host related operations
 * 
 */

public class MeetingHost
{
	//Host
	private OwlPadRegisterListener hostServiceListener;
	private OwlPadServiceMeetingInfo meetingInfo;
	private static ServerSocket serverSocket;
	private MeetingHostHandler meetingHostHandler;
	private AES AESCrypto;
	private RSA RSACrypto;
	private String AESKey;  
	private String speakerDeviceId; // current speaker's device id
	private int speakerPage; // current speaker's page
	private int speakerPingCounter; // ping counter of speaker device to know if it has disconnected/network lost
	private int latestAnnotVersion; // latest annotation version
	private int speakerColor;
 
	//locks
	private final Object latestAnnotVersionLock			= new Object();
	private final Object speakerPageLock 				= new Object();
	private final Object speakerDeviceIdLock			= new Object();
	private final Object speakerPingCounterLock			= new Object();
	private final Object speakerColorLock				= new Object();
 
	private List<IncomingClientConnection> clients		= Collections.synchronizedList(new ArrayList<IncomingClientConnection>());
	private Map<String, IncomingClientConnection> joinedClients = Collections.synchronizedMap(new HashMap<String, IncomingClientConnection>());
	
	private Map<String, List<String>> authenticatedUsers = Collections.synchronizedMap(new HashMap<String , List<String>>());
	
	private Map<String, Date> joinTimes = Collections.synchronizedMap(new HashMap<String, Date>());
	
	private static MeetingHost meetingHost;
	
	private FileServer fileServer;
	
	public MeetingHost()
	{
		initializeMeetingInfo();
		// the host made last is the one getMeetingHost gives, which the host's End meeting stops
		meetingHost = this;
	}	


	/**
	 * Initialize meeting info.
	 */
	private void initializeMeetingInfo()
	{
		meetingInfo = new OwlPadServiceMeetingInfo();
		meetingInfo.setDeviceId(AnywherePadEngine.getDeviceId());
	}
	
	public ServerSocket getServerSocket()
	{
		return serverSocket;
	}
	
	public void setMeetingFile(File file)
	{
		meetingInfo.setMeetingFile(file);
	}
	
	public void setHostUserName(String hostUserName)
	{
		meetingInfo.setDeviceUserName(hostUserName);
	}
	
	/**
	 * Sets the meeting title
	 */
	public void setMeetingTitle(String meetingTitle)
	{
		meetingInfo.setMeetingTitle(meetingTitle);
	}
	
	public void setMeetingSchedule(Date schedule)
	{
		meetingInfo.setMeetingSchedule(schedule);
	}
	
	public void setMeetingID(String meetingId)
	{
		meetingInfo.setMeetingId(meetingId);
	}
	
	public void setRandomMeetingID()
	{
		meetingInfo.setMeetingId(NetworkUtils.getGUID());
	}
	
	public void setBroadcastType(String broadcastType)
	{
		meetingInfo.setBroadcastType(broadcastType);
	}
	
	public void setMeetingType(String meetingType)
	{
		meetingInfo.setMeetingType(meetingType);
	}
	
	public void setCreateDt(Date date)
	{
		meetingInfo.setCreateDt(date);
	}
	
	public void setDocumentID(String documentID)
	{
		meetingInfo.setDocumentID(documentID);
	}
	
	public void setRandomDocumentID()
	{
		meetingInfo.setDocumentID(NetworkUtils.getGUID());
	}
	
	public final String getPassword()
	{
		return meetingInfo.getMeetingPassword();
	}

	public final void setPassword(String password)
	{
		this.meetingInfo.setMeetingPassword(password);
	}
	
	public OwlPadServiceMeetingInfo getMeetingInfo()
	{
		return meetingInfo;
	}
	
	public String getLocalAddress()
	{
		return NetworkUtils.getLocalIPAddress();
	}

	/**
	 * Get the local port
	 */
	public int getLocalPort()
	{
		if(serverSocket != null)
		{
			return serverSocket.getLocalPort();
		}
		return -1;
	}
	
	/**
	 * Start the broadcast
	 * @throws DNSSDException
	 * @throws IOException
	 * @throws SQLException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 */
	public void startBroadcast() throws DNSSDException, IOException, SQLException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		setCreateDt(new Date());
		fileServer = new FileServer(this);
		fileServer.startServer();
		
		if(serverSocket == null)
			serverSocket = new ServerSocket(55267);
		meetingHostHandler = new MeetingHostHandler(this);
		meetingHostHandler.start();
		hostServiceListener = new OwlPadRegisterListener();
		DNSSD.register(0, 0, AnywherePadEngine.getDeviceId(),
				"_com-tortaro-eim._tcp", "",
				"", serverSocket.getLocalPort(), null,
				hostServiceListener);

		//Wait for the host to be registered by registrar
		while(!hostServiceListener.isRegistered())
		{
			NetworkUtils.pauseThread();
		}
		
		AESKey = getPassword();
		if(AESKey == null)
		{
			AESKey = NetworkUtils.generate256LengthRandomString();
		}
		byte[] sk = NetworkUtils.sha256Hash(AESKey.getBytes("UTF-8"));
		AESCrypto = new AES(sk, NetworkUtils.getInitVector(sk));
		RSACrypto = new RSA();
	}

	/**
	 * Stop the broadcast
	 * @throws IOException
	 */
	public void stopBroadcast() throws IOException
	{
		//Remove the meeting info first not to answer any other incoming connections
		if(hostServiceListener != null)
		{
			hostServiceListener.removeServiceRegistration();
			hostServiceListener = null;
		}
		
		//Notify all connected clients that the meeting is ended
		synchronized(clients)
		{
			for (int i = clients.size() - 1; i >= 0; i--)
			{
				IncomingClientConnection client = clients.get(i);
				client.sendEndMeetingMessage();
			}
		}
		
		clients.clear();
		joinedClients.clear();
		joinTimes.clear();
		authenticatedUsers.clear();
		
		//Disconnect the connections
		if(meetingHostHandler != null)
		{
			meetingHostHandler.interrupt();
			if(serverSocket != null)
			{
				serverSocket.close();
				serverSocket = null;
			}
		}
		
		if(fileServer != null)
		{
			fileServer.stopServer();
		}
		
		AESCrypto = null;
	}
	
	/**
	 * Check to see if the meeting host is alive -- Broadcasting
	 * @return true/ false
	 */
	public boolean isBroadcasting()
	{
		if(hostServiceListener != null && hostServiceListener.isRegistered())
		{
			return true;
		}
		
		return false;
	}
	
	public static MeetingHost getMeetingHost()
	{
		if(meetingHost == null)
		{
			meetingHost = new MeetingHost();
		}
		return meetingHost;
	}

	// host common data
	public final AES getHostAESCrypto() {
		return AESCrypto;
	}

	public final RSA getHostRSACrypto() {
		return RSACrypto;
	}

	public final String getAESKey() {
		return AESKey;
	}

	/**
	 * Reset counter when user become speaker
	 */
	public void resetPingSpeakerCounter() {
		synchronized ( speakerPingCounterLock ) {
			speakerPingCounter = 0;
		}
	}

	/**
	 * Increase speaker ping counter by 1
	 */
	public void incSpeakerPingCounter() {
		synchronized ( speakerPingCounterLock ) {
			++speakerPingCounter;
		}
	}

	/**
	 * Decrease speaker ping counter by 1, never below zero
	 */
	public void decSpeakerPingCounter(){
		synchronized ( speakerPingCounterLock ) {
			if (speakerPingCounter > 0 ){
				--speakerPingCounter;
			}
		}
	}

	/**
	 * Get speaker ping counter
	 * @return pingCounter
	 */
	public int getSpeakerPingCounter() {
		synchronized ( speakerPingCounterLock ) {
			return speakerPingCounter;
		}
	}

	public final void setClients( List<IncomingClientConnection> clients )
	{
		this.clients = clients;
	}

	public final Map<String, IncomingClientConnection> getConnectedClients()
	{
		return joinedClients;
	}

	/**
	 * broadcast current meeting participants to all joined clients
	 */
	public void broadcastMeetingParticipants()
	{
		// broadcast to client
		broadcastMessages( NetMessageFactory.genMeetingParticipantsResponseMessage( getClientDeviceIdUserMap(), getHostAESCrypto()) );
	}

	/**
	 * Broadcast latest annotation version to all clients synced with the meeting
	 */
	public void broadcastLatestAnnotationVersion()
	{
		// broadcast to client
		broadcastMessagesInMeeting(null, NetMessageFactory.genAnnotationDeltaVersion(getLatestAnnotVersion(), getHostAESCrypto()));
	}

	public void broadcastMessages(NetMessage... messages)
	{
		broadcastMessagesExceptClient(null, messages);
	}

	/**
	 * broadcast message to clients except the given one
	 * @param deviceId -- device id of the client to skip
	 */
	public void broadcastMessagesExceptClient(String deviceId, NetMessage... messages)
	{
		synchronized(joinedClients)
		{
			for(String clientId : joinedClients.keySet())
			{
				IncomingClientConnection client = joinedClients.get(clientId);
				if (!client.isClosed() && !clientId.equals(deviceId))
				{
					for (NetMessage message : messages)
					{
						client.addRequestMessage(message);
					}
				}
			}
		}
	}

	/**
	 * broadcast message to clients with meeting sync and excepting given clientId
	 * @param deviceId -- device id of the client to skip
	 */
	public void broadcastMessagesInMeeting(String deviceId, NetMessage... messages)
	{
		synchronized(joinedClients)
		{
			for(String clientId : joinedClients.keySet())
			{
				IncomingClientConnection client = joinedClients.get(clientId);
				if (!client.isClosed() && !clientId.equals(deviceId) && client.hasSyncOnJoin())
				{
					for (NetMessage message : messages)
					{
						client.addRequestMessage(message);
					}
				}
			}
		}
	}

	/**
	 * Return the current speaker device id
	 */
	public String getSpeakerDeviceId()
	{
		synchronized ( speakerDeviceIdLock ) {
			return speakerDeviceId;
		}
	}

	/**
	 * Set speaker device Id
	 * @param speakerDeviceId -- speaker device id
	 */
	public void setSpeakerId(String speakerDeviceId)
	{
		synchronized ( speakerDeviceIdLock ) {
			this.speakerDeviceId = speakerDeviceId;
			resetPingSpeakerCounter();
		}
	}

	/**
	 * Get -current Speaker's Page
	 * @return -current Speaker's Page
	 */
	public final int getSpeakerPage()
	{
		synchronized ( speakerPageLock ) {
			return speakerPage;
		}
	}

	/**
	 * Set -current Speaker's Page
	 * @param page -current Speaker's Page
	 */
	public final void setSpeakerPage(int page)
	{
		synchronized ( speakerPageLock ) {
			this.speakerPage = page;
		}
	}

	/**
	 *
	 * @return whether client has joined own meeting
	 */
	public boolean hasJoinedOwnMeeting()
	{
		IncomingClientConnection client = joinedClients.get(AnywherePadEngine.getDeviceId());
		return client != null && client.hasSyncOnJoin();
	}

	public IncomingClientConnection getClient( String clientID ) {

		synchronized(joinedClients)
		{
			IncomingClientConnection res = joinedClients.get(clientID);
			if ( res == null || res.isClosed() ) {
				return null;
			} else {
				return res;
			}

		}

	}

	public void addAuthenticatedUser(String userID,String serverID)
	{
		List<String> list;
		synchronized(authenticatedUsers)
		{
			list = authenticatedUsers.get(serverID);
			if(list == null)
			{
				list = Collections.synchronizedList(new ArrayList<String>());
				authenticatedUsers.put(serverID, list);
			}
		}
		
		synchronized(list)
		{
			if(list.contains(userID) == false)
			{	
				list.add(userID);
			}
		}
	}
	
	public boolean isAuthenticatedUser(IncomingClientConnection client, String userID, String serverID)
	{
		if(client.isHost())
			return true;
		
		List<String> list = authenticatedUsers.get(serverID);
		if(list == null)
			return false;
		else
		{
			return list.contains(userID);
		}
	}

	public Map<String, Map<String, String>> getClientDeviceIdUserMap()
	{
		Map<String, Map<String, String>> res = new HashMap<String, Map<String, String>>();
		synchronized(joinedClients)
		{
			for(String clientId : joinedClients.keySet())
			{
				IncomingClientConnection c = joinedClients.get(clientId);
				if (!c.isClosed()){
					Map<String,String> dict = new HashMap<String, String>();
					dict.put("USER_NAME", c.getUserInfo().getClientUserName());
					Date joined = joinTimes.get(clientId);
					if (joined == null) {
						joined = new Date();
						joinTimes.put(clientId, joined);
					}
					dict.put("JOIN_TIME", joined.toString());
					res.put(clientId, dict);
				}
			}
		}
		return res;
	}

	/**
	 * Get the speaker client object
	 * @return -- Speaker's client object
	 */
	public IncomingClientConnection getSpeakerClient()
	{
		String speakerId = getSpeakerDeviceId();
		if (speakerId == null) 
			return null;
		else
			return getClient(speakerId);
	}

	public List<IncomingClientConnection> getClients()
	{
		return clients;
	}

	public void addJoinedClient( IncomingClientConnection client )
	{
		joinTimes.put(client.getUserInfo().getClientDeviceId(), new Date());
		joinedClients.put(client.getUserInfo().getClientDeviceId(), client);
	}

	public final int getLatestAnnotVersion()
	{
		synchronized (latestAnnotVersionLock) {
			return latestAnnotVersion;
		}
	}

	public final void setLatestAnnotVersion(int version)
	{
		synchronized (latestAnnotVersionLock) {
			this.latestAnnotVersion = version;
		}
	}

	/**
	 * generate new version number
	 */
	public final void incLatestAnnotVersion()
	{
		synchronized (latestAnnotVersionLock) {
			latestAnnotVersion++;
		}
	}

	public final int getSpeakerColor()
	{
		synchronized (speakerColorLock) {
			return speakerColor;
		}
	}

	public final void setSpeakerColor(int color)
	{
		synchronized (speakerColorLock) {
			this.speakerColor = color;
		}
	}
	public FileServer getFileServer()
	{
		return this.fileServer;
	}
	
	public void setFileServer(FileServer fileServer)
	{
		this.fileServer = fileServer;
	}
}
