package com.tortaro.annotation.event;

import java.util.EventListener;

/**
 * Listener interface for handling application related event.
 */
public interface AppEventListener extends EventListener {
}
