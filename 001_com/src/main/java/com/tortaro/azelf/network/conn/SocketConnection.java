package com.tortaro.azelf.network.conn;

/**
 * This interface should be used for connections
 * where reading from and writing to the connection is allowed by the connection.
 * e.g. TCP Connections
 *
 */
public interface SocketConnection extends OpenNetworkConnection{
	
	/**
	 * Registers the observer that onDataReceived is called on.
	 */
	void setObserver(ConnectionObserver observer);
	
	String getClientAddress();
	
}
