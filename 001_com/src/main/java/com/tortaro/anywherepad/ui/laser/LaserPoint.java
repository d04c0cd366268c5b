package com.tortaro.anywherepad.ui.laser;

/**
 * One queued laser position, filled by LaserPointQueue.enqueue and read field by field by
 * LaserPointSender. All fields are boxed, so any of them may be null.
 */
public class LaserPoint {

	private Integer page;
	/**
	 * Holds PageMetrics.getBottom as a plain decimal string, never in exponent form.
	 */
	private String timestamp;
	private Double x;
	private Double y;
	private Double scale;

	/**
	 * @return the page
	 */
	public Integer getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(final Integer page) {
		this.page = page;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the x
	 */
	public Double getX() {
		return x;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(final Double x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public Double getY() {
		return y;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(final Double y) {
		this.y = y;
	}

	/**
	 * @return the scale
	 */
	public Double getScale() {
		return scale;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(final Double scale) {
		this.scale = scale;
	}

}
