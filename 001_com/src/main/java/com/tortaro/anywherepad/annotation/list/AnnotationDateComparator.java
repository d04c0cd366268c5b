/*
 * Orders annotations by earliest author creation date, oldest first; Annotation.sort() uses it.
 */
package com.tortaro.anywherepad.annotation.list;

import java.util.Comparator;

final class AnnotationDateComparator implements Comparator {

	public int compareCreateDates(Annotation o1, Annotation o2) {
		return Long.compare(o1.getCreateDate(), o2.getCreateDate());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareCreateDates((Annotation) o1, (Annotation) o2);
	}
}
