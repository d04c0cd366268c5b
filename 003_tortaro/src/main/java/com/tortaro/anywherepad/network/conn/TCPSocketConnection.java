package com.tortaro.anywherepad.network.conn;

import com.tortaro.anywherepad.network.constants.NetworkConstants;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class managing the socket connections. Holds the objects and methods needed
 * to send and receive messages to and from an open socket connection
 * 
 */
public class TCPSocketConnection implements SocketConnection {

	private Socket socket;
	private InputStream is;
	private OutputStream os;
	private ConnectionObserver observer;
	private String ipAddress;
	private int port;

	/**
	 * Class constructor. Builds the SocketConnection object given an IP address
	 * and a port number.
	 * 
	 * @param ipAddress
	 * @param port
	 * @throws IOException
	 */
	public TCPSocketConnection(String ipAddress, int port) throws IOException {
		this.ipAddress = ipAddress;
		this.port = port;
		connect();
	}

	/**
	 * Class constructor. Builds the SocketConnection object given a
	 * socket-object.
	 * 
	 * @param newSocket
	 * @throws IOException
	 */
	public TCPSocketConnection(Socket newSocket) throws IOException {
		socket = newSocket;
		is = socket.getInputStream();
		os = socket.getOutputStream();
	}

	private static final Log logger = LogFactory
			.getLog(TCPSocketConnection.class);

	private static final int INITIAL_READ_BUFFER_SIZE = 8192;

	/**
	 * Used to read incoming network information
	 * 
	 * @return byte []
	 * @throws Exception
	 */
	public byte[] read(CryptoCipher cipher) throws Exception {
		return read(is, cipher, observer);
	}

	/**
	 * Utility method used to read incoming network information from the input
	 * stream. This method allows read operations to be outside the SocketConn
	 * object.
	 * 
	 * @param is
	 * @param cipher
	 * @param observer
	 * @return the payload, or null if there is none or decryption fails
	 * @throws Exception
	 */
	public static byte[] read(InputStream is, CryptoCipher cipher,
			ConnectionObserver observer) throws Exception {
		int payloadLength = getPayloadLength(is);

		if (payloadLength < 0) {
			throw new IOException("Invalid payload length: " + payloadLength);
		}
		if (payloadLength == 0) {
			return null;
		}

		byte[] buff = new byte[Math.min(payloadLength,
				INITIAL_READ_BUFFER_SIZE)];
		int bytesRead;
		int totalBytesRead = 0;

		if (observer != null)
			observer.onDataReceived();
		while (totalBytesRead < payloadLength) {
			if (totalBytesRead == buff.length) {
				buff = Arrays.copyOf(buff, (int) Math.min(
						(long) buff.length * 2, payloadLength));
			}
			bytesRead = is.read(buff, totalBytesRead, buff.length
					- totalBytesRead);
			if (bytesRead > 0) {
				totalBytesRead += bytesRead;
			} else {
				throw new IOException("Stream ended after " + totalBytesRead
						+ " of " + payloadLength + " payload bytes");
			}
		}
		if (totalBytesRead < buff.length) {
			buff = Arrays.copyOf(buff, totalBytesRead);
		}

		if (NetworkConstants.HAS_MESSAGE_ENCRYPTION && cipher != null) {
			try {
				return cipher.decrypt(buff);
			} catch (Exception dataDecryptionException) {
				logger.info(
						"Error in decryption, "
								+ cipher.getClass().getName() + " "
								+ new String(buff, "UTF-8"),
						dataDecryptionException);
			}
			return null;
		}
		return buff;
	}

	/**
	 * Reads the 4-byte length header that precedes a message on the input
	 * stream.
	 * 
	 * @param is
	 * @return the payload length, or 0 if nothing could be read
	 * @throws java.io.IOException
	 */
	private static int getPayloadLength(InputStream is) throws IOException {
		byte[] buff = new byte[4];
		int test = is.read(buff);
		if (test > 0) {
			while (test < buff.length) {
				int count = is.read(buff, test, buff.length - test);
				if (count < 0) {
					throw new IOException("Stream ended inside length header");
				}
				test += count;
			}
			int payloadLength = NetworkUtils.convertByteArrayToInt(buff);
			return payloadLength;
		} else {
			return 0;
		}
	}

	/**
	 * Used to send message
	 * 
	 * @param message
	 * @throws Exception
	 */
	public void write(byte[] message, CryptoCipher cipher) throws Exception {
		write(os, message, cipher);
	}

	/**
	 * Write operation that is done outside a SocketConn Object.
	 * 
	 * @param os
	 * @param message
	 * @param cipher
	 * @throws Exception
	 */
	public static void write(OutputStream os, byte[] message,
			CryptoCipher cipher) throws Exception {
		if (NetworkConstants.HAS_MESSAGE_ENCRYPTION && cipher != null) {
			message = cipher.encrypt(message);
		}
		os.write(NetworkUtils.convertIntToByteArray(message.length));
		os.write(message);
	}

	/**
	 * Used to close the SocketConnection.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		socket.close();
		if (os != null) {
			os.close();
		}
		if (is != null) {
			is.close();
		}
	}

	/**
	 * Used to connect to the computer from which the client will receive data
	 * and to which the client would also send data
	 * 
	 * @throws IOException
	 */
	public void connect() throws IOException {
		socket = new Socket(ipAddress, port);
		is = socket.getInputStream();
		os = socket.getOutputStream();
	}

	/**
	 * Returns the remote (numerical) address of this socket.
	 */
	public String getClientAddress() {
		if ((socket != null) && (socket.getInetAddress() != null)) {
			return socket.getInetAddress().getHostAddress();
		}
		return "";
	}

	public void setObserver(ConnectionObserver parent) {
		this.observer = parent;
	}

}
