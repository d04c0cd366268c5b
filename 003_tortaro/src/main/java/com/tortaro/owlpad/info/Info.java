/*
 * Marker interface: adds nothing to ControllerData and only narrows which controller data counts
 * as info.
 */
package com.tortaro.owlpad.info;

import com.tortaro.owlpad.controller.ControllerData;

public interface Info extends ControllerData {

}
