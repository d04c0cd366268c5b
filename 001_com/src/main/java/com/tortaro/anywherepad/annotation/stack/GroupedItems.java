/*
 * Source of items already grouped into lists keyed by point.
 */
package com.tortaro.anywherepad.annotation.stack;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;

public interface GroupedItems<T extends StackableItem> {

	Map<Point, List<T>> getGroups();

}
