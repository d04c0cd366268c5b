/*
 * Marker type for viewer listeners; it adds nothing to PadEventListener.
 */
package com.tortaro.owlpad.event.viewer;

import com.tortaro.owlpad.event.PadEventListener;

public interface ViewerEventListener extends PadEventListener {

}
