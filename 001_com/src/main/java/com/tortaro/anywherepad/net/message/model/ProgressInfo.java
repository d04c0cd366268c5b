/*
 * Holds a named stage with transferred and total counts as plain mutable fields. Nothing keeps
 * transferred within total, and both start at 0, so a ratio taken before total is set divides by
 * zero.
 */
package com.tortaro.anywherepad.net.message.model;

public class ProgressInfo {

	private String stage;
	private long transferred;
	private long total;

	public void setStage(final String value) {
		this.stage = value;
	}
	
	public String getStage() {
		return this.stage;
	}

	public void setTransferred(final long value) {
		this.transferred = value;
	}
	
	public long getTransferred() {
		return this.transferred;
	}
	
	public void setTotal(final long value) {
		this.total = value;
	}
	
	public long getTotal() {
		return this.total;
	}
}
