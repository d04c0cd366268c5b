package com.tortaro.anywherepad.network.conn;

import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;

/**
 * Interface to be implemented by network connections like TCP Socket or
 * Websocket communications
 * 
 */
public interface SocketConnection {

	/**
	 * Used to read incoming network information :byte array
	 * 
	 * @param cipher
	 *            - Used for message encryption.
	 * @return byte [] -Contains the received byte array information.
	 * @throws Exception
	 */
	public byte[] read(CryptoCipher cipher) throws Exception;

	/**
	 * Used to send message
	 * 
	 * @param message
	 * @param cipher
	 *            - Used for message encryption.
	 * @throws Exception
	 */
	public void write(byte[] message, CryptoCipher cipher) throws Exception;

	/**
	 * Used to close the SocketConnection.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException;

	/**
	 * Used to connect to the computer from which the client will receive data
	 * and to which the client would also send data
	 * 
	 * @throws IOException
	 */
	public void connect() throws IOException;

	/**
	 * Set an observer to notify any reading activities in the channel.
	 * 
	 * @param parent
	 */
	public void setObserver(ConnectionObserver parent);

	/**
	 * Returns the remote (numerical) address of this socket.
	 * 
	 * @return String
	 */
	public String getClientAddress();

}
