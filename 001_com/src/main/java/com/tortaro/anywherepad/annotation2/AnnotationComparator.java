/*
 * Orders annotations by time, and by page number when the times tie. A pair where either time is
 * null, or either page is null on a tie, compares as equal.
 */
package com.tortaro.anywherepad.annotation2;

import java.util.Comparator;

class AnnotationComparator implements Comparator<BaseAnnotation> {

	public int compareAnnotations(BaseAnnotation o1, BaseAnnotation o2) {
		if (o1.getTime() != null && o2.getTime() != null) {
			int time = o1.getTime().compareTo(o2.getTime());
			if (time != 0) {
				return time;
			}
			// Example: equal times on pages 3 and 5 give Integer.compare(3, 5), a negative number,
			// so page 3 sorts first.
			if (o1.getNullablePageNo() != null && o2.getNullablePageNo() != null) {
				return Integer.compare(o1.getNullablePageNo(), o2.getNullablePageNo());
			}
		}
		return 0;
	}

	@Override
	public int compare(BaseAnnotation o1, BaseAnnotation o2) {
		return compareAnnotations(o1, o2);
	}

}
