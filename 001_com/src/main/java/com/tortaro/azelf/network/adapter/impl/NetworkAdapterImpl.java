/*
 * Single shared network adapter, built lazily by the holder class on the first getInstance call.
 */
package com.tortaro.azelf.network.adapter.impl;

import com.tortaro.azelf.network.adapter.ConnectionType;
import com.tortaro.azelf.network.adapter.NetworkAdapter;
import com.tortaro.azelf.network.conn.NetworkConnection;
import com.tortaro.azelf.network.conn.impl.HttpRequestConnection;
import com.tortaro.azelf.network.identifier.NetworkIdentifier;
import com.tortaro.azelf.network.identifier.UrlNetworkIdentifier;

import java.util.ArrayList;
import java.util.List;

public class NetworkAdapterImpl implements NetworkAdapter {

	private List<NetworkConnection> connectionPool;

	private static class InstanceHolder {
		private static final NetworkAdapter adapter = new NetworkAdapterImpl();
	}

	private NetworkAdapterImpl() {
		connectionPool = new ArrayList<>();
	}

	public static NetworkAdapter getInstance() {
		return InstanceHolder.adapter;
	}

	@Override
	public NetworkConnection getConnection(ConnectionType type, NetworkIdentifier id) throws Exception {
		// Only HTTP_REQ produces a connection, and its identifier must be a UrlNetworkIdentifier
		// or the cast fails. Every other type yields null, and the returned connection has not yet
		// connected.
		switch (type) {
		case HTTP_REQ:
			return new HttpRequestConnection(((UrlNetworkIdentifier) id).getUrl());
		}
		return null;
	}

	@Override
	public NetworkConnection getConnection(int id) throws Exception{
		// Returns the pooled connection at that list position; an index outside the pool throws
		// IndexOutOfBoundsException.
		return connectionPool.get(id);
	}

}
