/*
 * Mutable x/y pair of BigDecimal values that starts at the origin by default. toString renders it
 * as "{x, y}", the form Rectangle2.toString embeds.
 */
package com.tortaro.annotation;

import java.math.BigDecimal;

public class Coordinate {

	private BigDecimal x;
	private BigDecimal y;

	public Coordinate() {
		this(new BigDecimal(0L), new BigDecimal(0L));
	}

	public Coordinate(BigDecimal x, BigDecimal y) {
		this.x = x;
		this.y = y;
	}

	public final BigDecimal getX() {
		return this.x;
	}

	public final void setX(BigDecimal x) {
		this.x = x;
	}

	public final BigDecimal getY() {
		return this.y;
	}

	public final void setY(BigDecimal y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "{" + this.x + ", " + this.y + "}";
	}
}
