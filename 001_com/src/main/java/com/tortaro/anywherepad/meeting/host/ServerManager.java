package com.tortaro.anywherepad.meeting.host;

import com.apple.dnssd.DNSSD;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.crypto.RsaCipher;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.discovery.ServiceRegistrar;
import com.tortaro.anywherepad.transfer.FileServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central state controller for the local host.
 */
public class ServerManager {
	
	private ServiceRegistrar registrationListener;
	private MeetingDetails settings;
	private static ServerSocket serverSocket;
	private MeetingHostListener listener;
	private AesCipher key;
	private RsaCipher folder;
	private String serverName;
	private String selectedPeer;

	private int transferProgress;
	private int pendingOps;
	private int retryCount;
	private int sendCount;

	private final Object retryLock = new Object();
	private final Object progressLock = new Object();
	private final Object hostLock = new Object();
	private final Object opsLock = new Object();
	private final Object sendLock = new Object();

	private List<IncomingClient> clients = Collections.synchronizedList(new ArrayList<>());
	private Map<String, IncomingClient> clientsById = Collections.synchronizedMap(new HashMap<>());
	private Map<String, List<String>> pairedDevices = Collections.synchronizedMap(new HashMap<>());
	private Map<String, Date> joinTimes = Collections.synchronizedMap(new HashMap<>());

	private static ServerManager instance;
	private FileServer fileServer;

	public ServerManager() {
		initSettings();
	}

	private void initSettings() {
		settings = new MeetingDetails();
		settings.setDeviceId(AppContext.getServerUserId());
	}

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public void setSharedDirectory(File fileObj) {
		settings.setFile(fileObj);
	}

	public void setDisplayName(String fName) {
		settings.setUserId(fName);
	}

	public void setAccessCode(String lName) {
		settings.setMeetingTitle(lName);
	}

	public void setLastSeen(LocalDateTime date) {
		settings.setSchedule(date);
	}

	public void setExpiry(LocalDateTime expiration) {
		settings.setLastSeen(expiration);
	}

	public void setOwnerName(String owner) {
		settings.setMeetingId(owner);
	}

	public void generateAccessCode() {
		settings.setMeetingId(CommonUtils.randomUuid());
	}

	public void setDescription(String description) {
		settings.setConnectionType(description);
	}

	public void setServerName(String name) {
		settings.setMeetingType(name);
	}

	public void setPeerName(String username) {
		settings.setProtocolName(username);
	}

	public void generatePeerName() {
		settings.setProtocolName(CommonUtils.randomUuid());
	}

	public final String getDeviceId() {
		return settings.getDescription();
	}

	public final void setDeviceId(String description) {
		settings.setDescription(description);
	}

	public MeetingDetails getSettings() {
		return settings;
	}

	public String generateToken() {
		return CommonUtils.getLocalIpAddress();
	}

	public int getPort() {
		if (serverSocket != null) {
			return serverSocket.getLocalPort();
		} else {
			return -1;
		}
	}

	public void start() {
		try {
			setExpiry(LocalDateTime.now());
			fileServer = new FileServer(this);
			fileServer.start();
			if (serverSocket == null) {
				serverSocket = new ServerSocket(55267);
			}
			listener = new MeetingHostListener(this);
			listener.start();
			registrationListener = new ServiceRegistrar();
			DNSSD.register(0, 0, AppContext.getServerUserId(), "_com-tortaro-eim._tcp", "", "", serverSocket.getLocalPort(), null, registrationListener);
			while (!registrationListener.isRegistered()) {
				CommonUtils.pauseBriefly();
			}

			serverName = getDeviceId();
			if (serverName == null) {
				serverName = CommonUtils.randomLetters();
			}
			byte[] fileNameBytes = CommonUtils.sha256(serverName.getBytes("UTF-8"));
			key = new AesCipher(fileNameBytes, CommonUtils.sampleBytes(fileNameBytes));
			folder = new RsaCipher();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void stop() throws IOException {
		if (registrationListener != null) {
			registrationListener.unregister();
			registrationListener = null;
		}
		synchronized (clients) {
			for (int i = clients.size() - 1; i >= 0; i -= 1) {
				clients.get(i).sendRemoteStatus();
			}
		}
		clients.clear();
		clientsById.clear();
		pairedDevices.clear();
		joinTimes.clear();
		if (listener != null) {
			listener.interrupt();
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		}
		if (fileServer != null) {
			fileServer.stop();
		}
		key = null;
	}

	public boolean isRunning() {
		return registrationListener != null && registrationListener.isRegistered();
	}

	public static ServerManager getInstance() {
		if (instance == null) {
			instance = new ServerManager();
		}
		return instance;
	}

	public final AesCipher getKey() {
		return this.key;
	}

	public final RsaCipher getFolder() {
		return this.folder;
	}

	public final String getServerName() {
		return this.serverName;
	}

	public void resetPendingOps() {
		synchronized (opsLock) {
			pendingOps = 0;
		}
	}

	public void incrementPendingOps() {
		synchronized (opsLock) {
			this.pendingOps += 1;
		}
	}

	public void decrementPendingOps() {
		synchronized (opsLock) {
			if (pendingOps > 0) {
				pendingOps -= 1;
			}
		}
	}

	public int getPendingOps() {
		synchronized (opsLock) {
			return this.pendingOps;
		}
	}

	public final void setClients(List<IncomingClient> clients) {
		this.clients = clients;
	}

	public final Map<String, IncomingClient> getClientsById() {
		return this.clientsById;
	}

	public void sendInitialState() {
		broadcast(RequestFactory.batchRequest(this.getClientInfo(), ServerManager.getInstance().getKey()));
	}

	public void broadcastProgress() {
		broadcastToOnline(null, RequestFactory.freehandVersionRequest(this.getRetryCount(), this.getKey()));
	}

	public void broadcast(NetMessage... messages) {
		this.broadcastExcept(null, messages);
	}

	public void broadcastExcept(String otherId, NetMessage... messages) {
		synchronized (this.clientsById) {
			for (String s : this.clientsById.keySet()) {
				IncomingClient client = this.clientsById.get(s);
				if (!client.isClosing() && !s.equals(otherId)) {
					for (NetMessage message : messages) {
						client.enqueueReceive(message);
					}
				}
			}
		}
	}

	public void broadcastToOnline(String otherId, NetMessage... messages) {
		synchronized (this.clientsById) {
			for (String s : this.clientsById.keySet()) {
				IncomingClient client = this.clientsById.get(s);
				if (!client.isClosing() && !s.equals(otherId) && client.isStandby()) {
					for (NetMessage message : messages) {
						client.enqueueReceive(message);
					}
				}
			}
		}
	}

	public String getSelectedPeer() {
		synchronized (hostLock) {
			return this.selectedPeer;
		}
	}

	public void setSelectedPeer(String selectedPeer) {
		synchronized (hostLock) {
			this.selectedPeer = selectedPeer;
			this.resetPendingOps();
		}
	}

	public final int getTransferProgress() {
		synchronized (progressLock) {
			return transferProgress;
		}
	}

	public final void setTransferProgress(int transferProgress) {
		synchronized (progressLock) {
			this.transferProgress = transferProgress;
		}
	}

	public boolean isSelfOnline() {
		IncomingClient local = clientsById.get(AppContext.getServerUserId());
		return local != null && local.isStandby();
	}

	public IncomingClient getClientById(String id) {
		synchronized (this.clientsById) {
			IncomingClient client = this.clientsById.get(id);
			return client == null || client.isClosing() ? null : client;
		}
	}

	public void pairDevice(String toId, String fromId) {
		List<String> list = pairedDevices.computeIfAbsent(fromId, k -> Collections.synchronizedList(new ArrayList<>()));
		if (!list.contains(toId)) {
			list.add(toId);
		}
	}

	public boolean isPaired(IncomingClient from, String toId, String fromId) {
		if (from.isLocal()) {
			return true;
		} else {
			List<String> list = pairedDevices.get(fromId);
			return list == null ? false : list.contains(toId);
		}
	}

	public Map<String, Map<String, String>> getClientInfo() {
		Map<String, Map<String, String>> clientInfo = new HashMap<>();
		synchronized (this.clientsById) {
			for (String s : this.clientsById.keySet()) {
				IncomingClient client = this.clientsById.get(s);
				if (!client.isClosing()) {
					Map<String, String> arg = new HashMap<>();
					arg.put("USER_NAME", client.getDeviceInfo().getUserName());
					Date joined = joinTimes.get(s);
					arg.put("JOIN_TIME", (joined != null ? joined : new Date()).toString());
					clientInfo.put(s, arg);
				}
			}
		}
		return clientInfo;
	}

	public IncomingClient getSelectedClient() {
		String selected = getSelectedPeer();
		if (selected == null) {
			return null;
		}
		return getClientById(selected);
	}

	public List<IncomingClient> getClients() {
		return this.clients;
	}

	public void addClient(IncomingClient client) {
		this.clientsById.put(client.getDeviceInfo().getDeviceId(), client);
		this.joinTimes.put(client.getDeviceInfo().getDeviceId(), new Date());
	}

	public final int getRetryCount() {
		synchronized (retryLock) {
			return retryCount;
		}
	}

	public final void setRetryCount(int retryCount) {
		synchronized (retryLock) {
			this.retryCount = retryCount;
		}
	}

	public final void incrementRetryCount() {
		synchronized (retryLock) {
			this.retryCount += 1;
		}
	}

	public final int getSendCount() {
		synchronized (sendLock) {
			return sendCount;
		}
	}

	public final void setSendCount(int sendCount) {
		synchronized (sendLock) {
			this.sendCount = sendCount;
		}
	}

	public FileServer getFileServer() {
		return fileServer;
	}

	public void setFileServer(FileServer fileServer) {
		this.fileServer = fileServer;
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
