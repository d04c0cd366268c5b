/*
 * Connection whose response is read once, as a stream, after connecting.
 */
package com.tortaro.azelf.network.conn;

import java.io.InputStream;

public interface SingleRequestConnection extends NetworkConnection {

	InputStream read() throws Exception;

}
