/*
 * Bridges the session's callback overloads to a ClientListener; WebSocketClient passes itself as
 * that handler. Six overloads reach the handler: plain text goes to queueTextMessage, which is the
 * only input that reaches WebSocketClient's receive queue. Frames go to onTextMessage and binary
 * data to onBinaryMessage. Open, close and failure go to onOpen, onClose and onFailure. Every
 * other overload only writes an error to the log.
 */
package com.tortaro.anywherepad.net.socket;

import com.b.a.a.A;
import com.b.a.a.D;
import com.b.a.a.G;
import com.b.a.a.J;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards websocket events to a {@link ClientListener}; errors are only logged.
 */
public class WebSocketListener extends D {
	
	private static final Logger LOG = LoggerFactory.getLogger(WebSocketListener.class);
	/**
	 * Set once in the constructor and never checked for null before use.
	 */
	private ClientListener handler;
	
	public WebSocketListener(ClientListener handler) {
		this.handler=handler;
	}

    @Override
    public void a(A websocket, G cause) {
		LOG.error("Unexpected error: "+cause.getMessage(), cause);
	}

    @Override
    public void a(A websocket, G cause, byte[] data) {
    	LOG.error("Text message error: "+cause.getMessage(), cause);
	}

    // text message received
    @Override
    public void a(A websocket, String text) {
		// This path is the one that stores text for WebSocketClient.receive.
		handler.queueTextMessage(text);
	}

    @Override
    public void a(A websocket, G cause, J frame) {
		LOG.error("On send of error: "+cause.getMessage(), cause);
	}

    // frame received
    @Override
    public void a(A websocket, J frame) {
		// Only the frame's text is passed on, and WebSocketClient merely fires its listener with
		// it.
		handler.onTextMessage(frame.r());
	}

    @Override
    public void a(A websocket, G cause, List<J> frames) {
		LOG.error("On message error: "+cause.getMessage(), cause);
	}

    @Override
    public void b(A websocket, J frame) {
		LOG.error("Frame unsent: "+frame.r());
	}

    @Override
    public void b(A websocket, G cause, J frame) {
		LOG.error("Frame error: "+cause.getMessage(), cause);
	}

    // connection failure
    @Override
    public void b(A websocket, G cause) {
    	// Passing the cause on makes WebSocketClient mark CONNECT_FAILED and wake a waiting
    	// connect.
    	handler.onFailure(cause);
	}

    // connection closed
    @Override
    public void a(A websocket, J clientCloseFrame,
    		J serverCloseFrame, boolean closedByServer) {
    	// The close frames and the closedByServer flag are dropped; the handler always gets code 0
    	// with a null reason and exception.
    	handler.onClose(0, null, null);
	}

    // connection opened
    @Override
    public void a(A websocket, Map<String, List<String>> headers) {
    	// The handshake headers are not passed on; onOpen receives null for them.
    	handler.onOpen(websocket.p(), null);
	}

    @Override
    public void c(A websocket, G cause) {
    	LOG.error("Unexpected error: "+cause.getMessage(), cause);
	}

    // binary message received
    @Override
    public void a(A socket, byte[] message) {
    	// The bytes reach onBinaryMessage, which in WebSocketClient only fires the listener.
    	handler.onBinaryMessage(message);
    }
}
