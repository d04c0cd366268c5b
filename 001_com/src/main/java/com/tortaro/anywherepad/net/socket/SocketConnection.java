/*
 * Exchanges length-prefixed byte frames over a plain TCP socket. send and receive delegate to the
 * static writeFrame and readFrame, which work on any stream. Both apply the cipher only when
 * AppConstants.ENABLED is set and a cipher is given, so both ends must agree on both conditions.
 * readFrame calls the registered Callback once a frame's length is known and before its payload is
 * read.
 */
package com.tortaro.anywherepad.net.socket;

import com.tortaro.anywherepad.constants.AppConstants;
import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.utils.ProxyData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.Arrays;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketConnection implements Connection2 {

	private java.net.Socket socket;
	private java.io.InputStream inputStream;
	private java.io.OutputStream outputStream;
	private Callback listener;
	private String host;
	private int port;
	private static final Logger LOG=LoggerFactory.getLogger(SocketConnection.class);
	/**
	 * Size of the first payload buffer. The buffer grows only as bytes actually arrive, so a large
	 * length prefix alone allocates at most this much.
	 */
	private static final int READ_CHUNK_SIZE = 8192;
	
	/**
	 * Connects at once, so a constructed instance already has both streams.
	 */
	public SocketConnection(String host, int port) throws IOException {
		this.host=host;
		this.port=port;
		connect();
		
	}

	/**
	 * Wraps a socket that is already connected. host stays null and port 0, so getHostName returns
	 * null.
	 */
	public SocketConnection(java.net.Socket newSocket) throws IOException {
		socket = newSocket;
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
	}


	@Override
	public byte[] receive(SymmetricCipher cipher) {
		return readFrame(inputStream, cipher, listener);
	}

	// A frame is a 4-byte length prefix followed by the (optionally encrypted) payload
	@SneakyThrows
	public static byte[] readFrame(InputStream is, SymmetricCipher cipher, Callback listener) {
		int length = 0;
		byte[] payload =null;
		// A result of 0 means either an empty frame or a stream that ended before any length byte;
		// both give the caller null.
		length = readLength(is);
		if (length < 0) {
			throw new IOException("Invalid frame length: " + length);
		}
		if (length == 0) {
			return null;
		}
		payload = new byte[Math.min(length, READ_CHUNK_SIZE)];

		int offset = 0;
		int received = 0;
		if(listener!=null) {
			listener.invoke();
		}
		while (offset < length) {
			if (offset == payload.length) {
				// Doubles the buffer each time it fills, capped at the frame length, e.g. a
				// 20000-byte frame grows from 8192 to 16384 to 20000. The long arithmetic keeps
				// the doubling from overflowing int near the largest lengths.
				payload = Arrays.copyOf(payload, (int) Math.min((long) length, (long) payload.length * 2));
			}
			// A read may return fewer bytes than asked for, so the loop keeps going until the full
			// length has arrived.
			received = is.read(payload ,offset, payload.length - offset);
			if (received <= 0) {				
				throw new IOException("Unexpected end of stream: received " + offset + " of " + length + " bytes");
			}
			offset += received;
		}
		if (offset < payload.length) {
			payload = Arrays.copyOf(payload, offset);
		}

		// Decryption runs only after the whole frame is in, because the prefix counts encrypted
		// bytes. A decryption failure is logged and the frame comes back as null instead of
		// throwing.
		if (AppConstants.ENABLED && cipher!=null) {
			try {
				return cipher.decrypt(payload);
			} catch (Exception e) {
				LOG.info("Error in decryption, "+cipher.getClass().getName()+" "+new String(payload,"UTF-8"), e);
				payload=null;
			}
		}
		return payload;	
	}

	private static int readLength(InputStream is) throws IOException {
		int length = 0;
		byte[] ib = new byte[4];
		// Reads until the four bytes are in or the stream ends.
		int n = IOUtils.read(is, ib);
		// Only a complete four-byte prefix is decoded. A partial prefix throws, and zero bytes
		// read leaves length at 0.
		if (n == ib.length) {
			length = CommonUtils.fromBytes(ib);
		} else if (n > 0) {
			throw new IOException("Unexpected end of stream in frame length");
		}
		return length;
	}

	@Override
	public void send(byte[] message, SymmetricCipher cipher) {
		writeFrame(outputStream, message, cipher);
	}

	@SneakyThrows
	public static void writeFrame(OutputStream output, byte[] message, SymmetricCipher cipher) {
		if (AppConstants.ENABLED && cipher != null) {
			// The prefix is taken after encryption, so it counts the bytes actually written.
			message=cipher.encrypt(message);
		}
		output.write(CommonUtils.toBytes(message.length));
		output.write(message);
	}

	@Override
	@SneakyThrows
	public void close() {
		socket.close();
		if (outputStream != null) {
			outputStream.close();
		}
		if (inputStream != null) {
			inputStream.close();
		}
	}

    @Override
    public void connect() throws IOException {
		// Uses the stored host and port and replaces the socket and both streams.
		socket = new java.net.Socket(host,port);
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
    }

    @Override
    public String getAddress() {    	
    	// Returns an empty string instead of null when there is no socket or it has no remote
    	// address.
    	if (socket != null && socket.getInetAddress() != null) {
			return socket.getInetAddress().getHostAddress();
		}
    	return "";
    }

    @Override
    public void setListener(Callback listener) {
        this.listener=listener;
    }

    @Override
    public String getHostName() {
    	return host;
    }

    @Override
    public ProxyData getProxy() {
    	// This transport never goes through a proxy, so it reports NO_PROXY on each call.
    	return new ProxyData(Proxy.NO_PROXY);
    }

    @Override
    public void sendText(String text) {
        throw new RuntimeException("Not implemented");
    }
}
