/*
 * Callback interface with a single no-argument notification for received data.
 */
package com.tortaro.azelf.network.conn;

public interface ConnectionObserver {
	void onDataReceived();
}
