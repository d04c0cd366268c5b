// Stand-in for an obfuscated proximity index (com.c.a.a_2) that no registry serves, written from
// its caller AnnotationStack: b(pos, window, item) stores an item at a point, a(pos, window)
// returns the stored items near a point. Two points are near when they differ by at most
// NEAR_FRACTION of the window size on every axis.
package com.c.a;

import java.util.ArrayList;
import java.util.List;

public class a_2<T> {

	static final float NEAR_FRACTION = 0.03f;

	private final List<float[]> points = new ArrayList<>();
	private final List<T> items = new ArrayList<>();

	/** The items stored near pos, oldest insert first. */
	public List<T> a(float[] pos, float[] window) {
		List<T> near = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			if (isNear(points.get(i), pos, window)) {
				near.add(items.get(i));
			}
		}
		return near;
	}

	/** Stores item at pos. */
	public void b(float[] pos, float[] window, T item) {
		points.add(pos.clone());
		items.add(item);
	}

	private static boolean isNear(float[] p, float[] q, float[] window) {
		for (int d = 0; d < p.length; d++) {
			if (Math.abs(p[d] - q[d]) > window[d] * NEAR_FRACTION) {
				return false;
			}
		}
		return true;
	}
}
