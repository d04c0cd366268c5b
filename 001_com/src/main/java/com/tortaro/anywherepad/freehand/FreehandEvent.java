/*
 * The single event code used to update the erased status of freehand strokes.
 */
package com.tortaro.anywherepad.freehand;

import com.tortaro.azelf.core.IEventCode;

public enum FreehandEvent implements IEventCode{

    UPDATE_ERASED_STATUS;

}
