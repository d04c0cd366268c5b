/*
 * What stacking needs from an item: a time, a position and a hidden flag.
 */
package com.tortaro.anywherepad.annotation.stack;

import java.time.LocalDateTime;

import org.eclipse.swt.graphics.Point;

public interface StackableItem {

    LocalDateTime getTime();

    Point getPosition();

	boolean isHidden();

	void setPosition( Point point );
}
