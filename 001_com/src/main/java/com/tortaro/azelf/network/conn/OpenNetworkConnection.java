package com.tortaro.azelf.network.conn;

/**
 * This interface should be used for connections
 * where reading from and writing to the connection is allowed by the connection.
 * e.g. TCP Connections
 *
 */
public interface OpenNetworkConnection extends NetworkConnection{
	
	/**
	 * Returns raw bytes, unlike SingleRequestConnection, which returns a stream.
	 */
	byte[] read() throws Exception;

	void write(byte[] content) throws Exception;
}
