package com.tortaro.anywherepad.network.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One position of a presenter's laser pointer as received in a meeting: page, coordinates, zoom
 * at which they were taken, when, and (for shared focus) whose pointer it is.
 */
@Data
@AllArgsConstructor
public class LaserPoint {
	private int pageNo;
	private double x;
	private double y;
	private double zoom;
	private double timestamp;
	private String author;
	private String deviceId;

	public LaserPoint(int pageNo, double x, double y, double zoom, double timestamp) {
		this(pageNo, x, y, zoom, timestamp, null, null);
	}
}
