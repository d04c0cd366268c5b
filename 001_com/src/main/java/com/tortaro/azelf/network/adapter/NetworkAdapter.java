package com.tortaro.azelf.network.adapter;

import com.tortaro.azelf.network.conn.NetworkConnection;
import com.tortaro.azelf.network.identifier.NetworkIdentifier;

/**
 * This interface is intended to serve as the interface connecting the internal components of Azelf to the external application networking resources.
 */
public interface NetworkAdapter {

	/**
	 * Returns a new connection to the destination, whose identifier type must match the requested
	 * kind.
	 */
	NetworkConnection getConnection(ConnectionType type, NetworkIdentifier destination) throws Exception;
	NetworkConnection getConnection(int connectionId) throws Exception;
	
}
