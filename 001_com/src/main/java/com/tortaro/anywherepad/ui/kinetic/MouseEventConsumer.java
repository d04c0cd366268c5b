/*
 * One step of AnnotationToolHandler.runMouseHandlers, skipped once an event is consumed.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

@FunctionalInterface
interface MouseEventConsumer
{
    void consumeMouseEvent(MouseEventWrapper ev);
}
