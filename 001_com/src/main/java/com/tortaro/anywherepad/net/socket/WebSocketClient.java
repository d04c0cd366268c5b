/*
 * Runs one websocket session and turns its callbacks into blocking calls. The constructor builds
 * the session and registers a WebSocketListener that calls back into this object. connect then
 * blocks until onOpen, onFailure or onClose changes the state. receive blocks until
 * queueTextMessage has stored a message or the connection leaves the connecting and connected
 * states. messageQueue is both the inbound buffer and the monitor that every waiter and notifier
 * uses, while state is guarded by this object's lock.
 */
package com.tortaro.anywherepad.net.socket;

import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.SslUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URI;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClient implements ClientListener {

	private static final Logger LOG = LoggerFactory.getLogger(WebSocketClient.class);
	
	private static final String PROTOCOL = "TLS";

	/**
	 * Holds received text as UTF-8 bytes in arrival order. It is also the monitor for every wait
	 * and notifyAll here.
	 */
	private java.util.concurrent.ConcurrentLinkedQueue<byte[]> messageQueue = new java.util.concurrent.ConcurrentLinkedQueue<>();
	
	private ConnectionState state;
	
	private com.b.a.a.A session;

	private Callback listener;
	
	private boolean closed=false;	
	/**
	 * 30000 ms, read only by awaitConnection.
	 */
	private static int connectTimeoutMillis=1000*30;
	
	/**
	 * The proxy must not be null, and its settings apply only when it has a non-empty host. Any
	 * setup failure is rethrown as an IOException, undeclared because of SneakyThrows. No state is
	 * set here, so getState returns null until connect or awaitConnection runs.
	 */
	@SneakyThrows
	public WebSocketClient(String url, ProxyData proxy) {
		com.b.a.a.I factory = new com.b.a.a.I();		
		com.b.a.a.s proxySettings = factory.d();
		try {
			factory.a(com.b.a.a.j.a(PROTOCOL));
			factory.a(SslUtils.createSocketFactory(true));
			if (StringUtils.isNotEmpty(proxy.getHost())) {
				proxySettings.a(proxy.getProxyType());
				proxySettings.a(proxy.getHost());
				proxySettings.a(proxy.getPort());
				proxySettings.a(proxy.getUsername(), proxy.getPassword());
				proxySettings.a(false);
			}
			session = factory.a(new URI(url));		
			session.a(new WebSocketListener(this));
			closed=false;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}
	
	public synchronized void setState(ConnectionState newState) {
		state=newState;
	}	

	public synchronized ConnectionState getState() {
		return state;
	}
	
	// Opens the socket, waits until it leaves the connecting state or times out, then closes it
	public void awaitConnection() {		
		setState(ConnectionState.CONNECTING);
		session.k();
		LOG.trace("Websocket connecting...");
		// Polls every 250 ms and gives up after connectTimeoutMillis, about 120 polls for 30000
		// ms. An interrupt only cuts one sleep short.
		long start=System.currentTimeMillis();
		while(com.b.a.a.O.CONNECTING.equals(session.b())) {
			LOG.trace("Websocket connecting...");
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
			if(System.currentTimeMillis()-start>connectTimeoutMillis) {
				LOG.trace("Timeout reached.");
				break;
			}
		}
		if(com.b.a.a.O.OPEN.equals(session.b())) {
			LOG.trace("Still open. Closing.");
			session.n();
		}			
	}
	
	@SneakyThrows
	public void connect() {
		setState(ConnectionState.CONNECTING);
		session.k();
		synchronized (messageQueue) {
			try {
				// A failure callback may already have fired during the call above, in which case
				// there is nothing to wait for.
				if(!ConnectionState.CONNECT_FAILED.equals(getState())) {
					// The state is rechecked after every wake-up, because notifyAll also fires for
					// each queued message.
					while(ConnectionState.CONNECTING.equals(getState())) {
						messageQueue.wait();
					}
				} else {
					LOG.error("Encountered error while trying to open websocket.");
				}
				// CLOSED and CONNECT_FAILED both end in close and a ConnectException, so connect
				// returns normally only when the session opened.
				if(!ConnectionState.CONNECTED.equals(getState())) {
					close();
					throw new ConnectException("Error connecting to server: "+getState());
				}
			} catch (InterruptedException e) {
				throw new IOException(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
			}
		}
	}

	public void close() {
		if(ConnectionState.CONNECTED.equals(getState())) {
			setState(ConnectionState.CLOSED);						
			session.n();
			if(closed) {
				closed = false;								
			}
		}
		// Whatever the prior state, pending messages are discarded and every thread blocked in
		// connect or receive is woken. Those threads then see CLOSED and throw.
		setState(ConnectionState.CLOSED);
		messageQueue.clear();
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
		LOG.info("remoteclient force end ");
	}	
	
	public void sendText(String message) throws IOException {
		// Unlike sendFrame, this refuses to send unless CONNECTED, e.g. before connect finishes or
		// after close.
		if(ConnectionState.CONNECTED.equals(getState())) {
			session.e(message);								
		} else {
			throw new IOException("Websocket not connected: "+getState());
		}
	}

	@Override
	public void onBinaryMessage(byte[] data) {
		if(listener!=null) {
			listener.invoke();
		}
	}

	@Override
	public void onClose(int code, String reason, Exception e) {
		LOG.info("remoteclient closes");
		setState(ConnectionState.CLOSED);
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
		
	}

	@Override
	public void onFailure(Exception e) {
		LOG.error("remoteclient error "+e.getMessage());
		setState(ConnectionState.CONNECT_FAILED);
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
		
	}

	@Override
	public void onOpen(String name, List<String> headers) {
		LOG.info("remoteclient open");
		// Setting CONNECTED before notifying lets a thread waiting in connect leave its loop and
		// return.
		setState(ConnectionState.CONNECTED);
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
		
	}

    @Override
    public void onTextMessage(String message) {
    	// As with binary data, text reaching this method only triggers the listener and is never
    	// queued.
    	if(listener!=null) {
			listener.invoke();
		}
    }

    @Override
	public void queueTextMessage(String message) {		
    	byte[] data;
        // The listener runs before the message is stored. The UTF-8 bytes are then queued, and any
        // thread in receive is woken.
        if(listener!=null) {
			listener.invoke();
		}
    	try {
    		
			data = message.getBytes("UTF-8");
			synchronized (messageQueue) {							
				messageQueue.add(data);
				messageQueue.notifyAll();				
			}   
        } catch (UnsupportedEncodingException e) {
        	LOG.error("error in message encoding:"+message, e);
        }
	}

    @SneakyThrows
    public byte[] receive() {
    	synchronized (messageQueue) {
    		// Blocks while nothing is queued and the session is connecting or connected. Once the
    		// state is anything else it throws, even if messages remain, so queued data is
    		// delivered only while CONNECTED.
    		while(messageQueue.isEmpty() && (ConnectionState.CONNECTED.equals(getState())
    				|| ConnectionState.CONNECTING.equals(getState()))) {
				messageQueue.wait();
    		}
    		if(ConnectionState.CONNECTED.equals(getState())) {
    			return messageQueue.poll();
    		} else {
    			throw new IOException("Websocket not connected: "+getState());
    		}
			
		}
    }
    
	public void setListener(Callback listener) {
		this.listener=listener;
		
	}

	public void sendFrame(String text) {
		// Hands the text to the session with no state check, unlike sendText.
		session.f(text);		
	}


	
}
