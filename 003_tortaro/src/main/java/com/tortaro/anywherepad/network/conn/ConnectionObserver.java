package com.tortaro.anywherepad.network.conn;

/**
 * Observer interface Used to trigger TCP SocketConnection activities to its
 * subscribers.
 * 
 */
public interface ConnectionObserver {

	/**
	 * Used to trigger an event to its subscribers whenever something has been
	 * read on the SocketConnection
	 */
	public void onDataReceived();

}
