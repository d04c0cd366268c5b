/*
 * Groups annotations whose reference points lie vertically within a margin of each other, tracking
 * the group's top and bottom y. merge() joins another cluster's annotations and range, and
 * buildAnnotations() returns rebuilt entries.
 */
package com.tortaro.anywherepad.annotation.list;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

class AnnotationCluster {

	private final List<Annotation> annotations = new ArrayList<>();
	int top;
	int bottom;
	final int margin;

	AnnotationCluster(Annotation a, int margin) {
		annotations.add(a);
		this.margin = margin;
		final Point loc = a.getRefLoc();
		if (loc == null) {
			// An annotation without a point gets the range -1 to -1.
			top = -1;
			bottom = -1;
		} else {
			top = loc.y;
			bottom = loc.y;
		}
	}

	boolean overlaps(AnnotationCluster other) {
		// Ranges overlap once widened by margin. Example: 100–120 against 130–140 overlap with
		// margin 10 (120 >= 120) but not with margin 5.
		return (this.top <= other.bottom + margin) && (this.bottom >= other.top - margin);
	}

	void merge(AnnotationCluster other) {
		this.annotations.addAll(other.annotations);
		top = Math.min(other.top, top);
		bottom = Math.max(other.bottom, bottom);
	}

	// rebuilds every annotation with its reference location aligned to the cluster top
	List<Annotation> buildAnnotations() {
		final List<Annotation> result = new ArrayList<>();
		for (final Annotation a : annotations) {
			final Point loc = a.getRefLoc();
			if (loc != null) {
				// getRefLoc returned a copy, so only the rebuilt entry moves.
				loc.y = top;
			}
			result.add(Annotation.builderFrom(a).setRefLoc(loc).build());
		}
		return result;
	}
}
