/*
 * Marker type for functionality event listeners; it declares no callbacks.
 */
package com.tortaro.owlpad.event.viewer.functionality;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

public interface ViewerFunctionalityEventListener extends ViewerEventListener {

}
