/*
 * A mutable pair of a ping count and a liveness flag. A new instance starts at count 0 and not
 * alive.
 */
package com.tortaro.anywherepad.net.message.model;

public class PingStatus {
	private int pingCount;
	private boolean alive;
	
	public int getPingCount() {
		return this.pingCount;
	}
	
	public void setPingCount(int value) {
		this.pingCount = value;
	}
	
	public boolean getAlive() {
		return this.alive;
	}
	
	public void setAlive(boolean value) {
		this.alive = value;
	}
}
