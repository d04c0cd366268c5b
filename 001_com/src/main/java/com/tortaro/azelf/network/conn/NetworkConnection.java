/*
 * Minimal lifecycle shared by every connection kind: connect, then close.
 */
package com.tortaro.azelf.network.conn;

import java.io.IOException;

public interface NetworkConnection {

	void connect() throws IOException;
	void close() throws IOException;
	
}
