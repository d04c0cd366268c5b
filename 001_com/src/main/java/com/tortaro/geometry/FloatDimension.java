package com.tortaro.geometry;

/**
 * A width and a height in float precision.
 */
public class FloatDimension {

	private final float width;
	private final float height;

	public FloatDimension(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
