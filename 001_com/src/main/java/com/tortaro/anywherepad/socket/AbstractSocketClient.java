/*
 * Base for a client link that runs two worker threads per connection: a MessageSender given the
 * shared MessageQueues and the connection, and a subclass-supplied AbstractSocketReader on its own
 * thread. enqueueSend feeds the priority queue and enqueueReceive the normal queue, and both are
 * gated by acceptingMessages. disconnect stops both threads and closes the link but keeps the
 * connection object. reconnect then reads that object's host and proxy, opens a fresh
 * WebSocketConnection and starts new threads. Own and peer encryption modes are tracked as
 * separate flags that survive reconnects.
 */
package com.tortaro.anywherepad.socket;

import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.net.socket.SocketConnection;
import com.tortaro.anywherepad.net.socket.WebSocketConnection;
import com.tortaro.anywherepad.crypto.KeyAlgorithm;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.MessageQueues;
import com.tortaro.anywherepad.net.message.MessageSender;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.ProxyFinder;
import com.tortaro.anywherepad.utils.ProxyManager;

import java.net.Proxy;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractSocketClient represents the abstract socket for the Anywherepad application. This is the
 * parent class who is sending and receiving socket messages
 */
public abstract class AbstractSocketClient {
    private static final Logger log = LoggerFactory.getLogger(AbstractSocketClient.class);
    /**
     * Kept after disconnect so reconnect can reuse its host name and proxy; it stays null when the
     * no-argument constructor is used.
     */
    private Connection2 connection;
    private Thread messageQueueThread;
    private MessageSender messageQueueTask;
    private Thread messageProcThread;
    private AbstractSocketReader processor;
    private MessageQueues messageQueues = new MessageQueues();
    private DeviceInfo deviceInfo;
    /**
     * Set once a disconnect starts so that repeated disconnect calls return early; reconnect and
     * load clear it again.
     */
    private boolean closing = false;
    private boolean disconnectRequested = false;
    /**
     * Own and peer modes each hold exactly one KeyAlgorithm, NONE by default, and reconnect leaves
     * both unchanged.
     */
    private KeyAlgorithm encryptionMode = KeyAlgorithm.NONE;
    private KeyAlgorithm peerEncryptionMode = KeyAlgorithm.NONE;
    /**
     * When false, both enqueue methods drop messages with a warning instead of queuing them;
     * neither reconnect nor load resets it.
     */
    private boolean acceptingMessages = true;

    /**
     * Leaves connection null and starts no threads; only the Connection2 constructor calls load.
     */
    public AbstractSocketClient() {
    }

    public AbstractSocketClient(Connection2 connection) {
        this();
        this.connection = connection;

        // Starts the sender and reader threads right away, so both run from the moment the object
        // is built.
        load();
    }

    public void enqueueSend(NetMessage message) {
        if (acceptingMessages) {
            // Sends go to the priority queue of the same MessageQueues instance that
            // startMessageQueue hands to the MessageSender.
            messageQueues.getPriorityQueue().add(message);
        } else {
            if (log.isWarnEnabled()) {
                log.warn("No longer accepting messages.  Ignored " + message);
            }
        }
    }

    public void enqueueReceive(NetMessage message) {
        if (acceptingMessages) {
            // Received messages share the normal queue that getReceiveQueue exposes.
            messageQueues.getNormalQueue().add(message);
        } else {
            if (log.isWarnEnabled()) {
                log.warn("No longer accepting messages.  Ignored " + message);
            }
        }
    }

    /**
     * Bring down the connection. Shuts down message processor thread, queue thread, and the
     * connection.
     * 
     * @param disconnectRequested
     *            whether the disconnection was requested by the client
     */
    public void disconnect(boolean disconnectRequested) {
        // Locking on this makes disconnect and the synchronized reconnect mutually exclusive, so
        // only one caller can pass the closing check.
        synchronized (this) {
            if (closing) {
                return;
            }
            closing = true;

            this.disconnectRequested = disconnectRequested;

            if (messageProcThread != null) {
                // Threads are interrupted, not joined, so they may still be finishing when this
                // method returns.
                messageProcThread.interrupt();
                messageProcThread = null;
            }

            if (messageQueueThread != null) {
                messageQueueThread.interrupt();
                messageQueueThread = null;
            }

            if (connection != null) {
                // The reference is kept rather than nulled, so isConnected stays true and
                // reconnect can still read the old host and proxy.
                connection.close();
            }
        }
    }

    /**
     * disconnect does not call this, and the same MessageQueues is handed to each new sender, so
     * pending messages survive a reconnect unless this is called.
     */
    protected void clearMessages() {
        messageQueues.clear();
    }

    public boolean isDisconnectRequested() {
        return disconnectRequested;
    }

    public void setDisconnectRequested(boolean disconnectRequested) {
        this.disconnectRequested = disconnectRequested;
    }

    public synchronized void reconnect() {
        // If a disconnect is already under way it is not repeated; otherwise this reconnect counts
        // as a requested disconnect.
        if (!isClosing()) {
            disconnect(true);
        }

        // The flags are reset before connecting because disconnect left closing set.
        closing = false;
        disconnectRequested = false;

        // Device info from the previous login is discarded and has to be set again through
        // setDeviceInfo.
        deviceInfo = null;

        /* Connect again */
        connection = connect(connection.getHostName(), connection.getProxy());

        load();
    }

    /**
     * Used by both the constructor and reconnect; the sender thread is started before the reader
     * thread.
     */
    private void load() {
        closing = false;
        disconnectRequested = false;

        startMessageQueue(connection);
        startMessageProcessor(connection);
    }

    private void startMessageQueue(Connection2 connection) {
        messageQueueTask = new MessageSender(this, messageQueues, connection);
        // The name joins the prefix with the runtime subclass name, e.g. MESSAGE_QUEUEChatClient
        // for a subclass named ChatClient.
        messageQueueThread = new Thread(messageQueueTask,
                "MESSAGE_QUEUE" + getClass().getSimpleName());
        messageQueueThread.start();
    }

    private void startMessageProcessor(Connection2 connection) {
        // The subclass chooses the reader for this connection; it is kept in processor so
        // getProcessor can return it.
        processor = createProcessor(connection);
        messageProcThread = new Thread(processor,
                "MESSAGE_PROC" + getClass().getSimpleName());
        messageProcThread.start();
    }

    /**
     * @return the appropriate processor for this type of connection.
     */
    protected abstract AbstractSocketReader createProcessor(Connection2 connection);

    public String getAddress() {
        // Returns an empty string when no connection was ever set, so toString then prints just
        // Address:.
        return connection != null ? connection.getAddress() : "";
    }

    /**
     * @return the deviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * @param deviceInfo
     *            the deviceInfo to set
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isClosing() {
        return closing;
    }

    public final Logger getLog() {
        return log;
    }

    public final AbstractSocketReader getProcessor() {
        return processor;
    }

    private final void setEncryptionMode(KeyAlgorithm encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public final void useRsaEncryption() {
        setEncryptionMode(KeyAlgorithm.RSA);
    }

    public final void useAesEncryption() {
        setEncryptionMode(KeyAlgorithm.AES);
    }

    public final void disableEncryption() {
        setEncryptionMode(KeyAlgorithm.NONE);
    }

    private final boolean hasEncryptionMode(KeyAlgorithm encryptionMode) {
        return this.encryptionMode == encryptionMode;
    }

    public final boolean isRsaEncryption() {
        return hasEncryptionMode(KeyAlgorithm.RSA);
    }

    public final boolean isAesEncryption() {
        return hasEncryptionMode(KeyAlgorithm.AES);
    }

    public final boolean isNoEncryption() {
        return hasEncryptionMode(KeyAlgorithm.NONE);
    }

    private final void setPeerEncryptionMode(KeyAlgorithm encryptionMode) {
        // The peer mode is stored apart from the local mode, so setting one never changes the
        // other.
        this.peerEncryptionMode = encryptionMode;
    }

    public final void usePeerRsa() {
        setPeerEncryptionMode(KeyAlgorithm.RSA);
    }

    public final void usePeerAes() {
        setPeerEncryptionMode(KeyAlgorithm.AES);
    }

    public final void usePeerNone() {
        setPeerEncryptionMode(KeyAlgorithm.NONE);
    }

    private final boolean hasPeerEncryptionMode(KeyAlgorithm encryptionMode) {
        return this.peerEncryptionMode == encryptionMode;
    }

    public final boolean isPeerRsa() {
        return hasPeerEncryptionMode(KeyAlgorithm.RSA);
    }

    public final boolean isPeerAes() {
        return hasPeerEncryptionMode(KeyAlgorithm.AES);
    }

    public final boolean isPeerNone() {
        return hasPeerEncryptionMode(KeyAlgorithm.NONE);
    }

    @Override
    public String toString() {
        return "Address:" + getAddress();
    }

    public boolean isFileConnection() {
        // True only for a SocketConnection passed to the constructor, since connect itself only
        // builds WebSocketConnection instances.
        return (connection instanceof SocketConnection);
    }

    public boolean isHttpConnection() {
        return connection instanceof WebSocketConnection;
    }

    public boolean isConnected() {
        // Checks only for a reference, so it stays true after disconnect has closed the link.
        return connection != null;
    }

    public void setAcceptingMessages(boolean acceptingMessages) {
        this.acceptingMessages = acceptingMessages;
    }

    Queue<NetMessage> getReceiveQueue() {
        return messageQueues.getNormalQueue();
    }

    /**
     * Tries a WebSocketConnection through the given proxy first. On any failure, if ProxyManager
     * reports HTTP or SOCKS authentication enabled, it asks ProxyFinder for a proxy based on the
     * host and the old proxy and tries once more, letting a second failure propagate. With neither
     * enabled, the original exception is rethrown.
     */
    public static Connection2 connect(String host, ProxyData proxyData) {
        try {
            log.info(String.format("Retrieving socket connection using proxy %s", proxyData));
            return connectHttp(host, proxyData);
        } catch (Exception ex) {
            log.info("Failed to retrieve socket connection using previous proxy.");

            if (ProxyManager.isHttpAuthEnabled() || ProxyManager.isSocksAuthEnabled()) {
                log.info("Attempting to retrieve proxy from wpad/pac", ex);

                Proxy proxy = ProxyFinder.getInstance().findProxy(host, proxyData.toProxy());
                ProxyData newProxyData = new ProxyData(proxy);

                if (log.isDebugEnabled()) {
                    log.debug(String.format("Trying to reconnect to socket url %s via %s", host,
                            proxy));
                }

                return connectHttp(host, newProxyData);
            }

            throw ex;
        }
    }

    /**
     * Only wraps the address and proxy in a new WebSocketConnection, so any failure comes from
     * that constructor.
     */
    private static Connection2 connectHttp(String addr, ProxyData proxyData) {
        log.info("Trying to retrieve HttpSocketConnection");

        return new WebSocketConnection(addr, proxyData);
    }
}
