/*
 * Runs one HTTP request per network event: the subclass supplies the URL and configures the
 * connection, then this class takes it from the shared adapter, connects, reads and passes the
 * body to a success or error callback. initializeConnection runs before connect, and any exception
 * from these steps or from the callbacks reaches handleException.
 */
package com.tortaro.azelf.network.handler;

import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.network.adapter.ConnectionType;
import com.tortaro.azelf.network.adapter.impl.NetworkAdapterImpl;
import com.tortaro.azelf.network.conn.impl.HttpRequestConnection;
import com.tortaro.azelf.network.identifier.UrlNetworkIdentifier;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class HttpRequestNetworkEventHandler extends NetworkEventHandler {

	@Override
	public void handleEvent(NetworkEvent event) {
		try {
			HttpRequestConnection conn = (HttpRequestConnection) NetworkAdapterImpl.getInstance()
					.getConnection(ConnectionType.HTTP_REQ, new UrlNetworkIdentifier(getUrl(event)));
			initializeConnection(conn, event);
			conn.connect();
			
			InputStream stream = conn.read();
			try {
				int responseCode = conn.getResponseCode();
				
				// Only status 200 counts as success; any other code, including other 2xx values,
				// goes to handleError with the same stream.
				if (responseCode == 200) {
					handleSuccess(stream, conn.getResponseHeaders());
				} else {
					handleError(stream);
				}
			} finally {
				if (stream != null) { stream.close(); }
			}
		} catch (Exception e) {
			handleException(e);
			e.printStackTrace();
		}
	}
	
	protected abstract void initializeConnection(HttpRequestConnection connection, NetworkEvent event);
	protected abstract String getUrl(NetworkEvent event);
	protected abstract void handleSuccess(InputStream stream, Map<String, List<String>> headers);
	protected abstract void handleError(InputStream stream);
	protected abstract void handleException(Exception e);
	
}
