/*
 * Empty listener interface extending java.util.EventListener, declaring no methods.
 */
package com.tortaro.owlpad.event;

import java.util.EventListener;

public interface PadEventListener extends EventListener {

}
