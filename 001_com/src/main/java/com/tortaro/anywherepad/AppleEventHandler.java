/*
 * Routes macOS 'GURL' Apple events that carry a URI to a UriHandler. registerAppleEventListener
 * wraps this object in a Rococoa proxy and registers it with the shared Apple event manager under
 * the handleAppleEvent: selector. That selector must keep matching the method name for dispatch to
 * reach it.
 */
package com.tortaro.anywherepad;

import com.tortaro.NSAppleEventDescriptor;
import com.tortaro.NSAppleEventManager;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.action.UriHandler;

import org.rococoa.Foundation;
import org.rococoa.ID;
import org.rococoa.Rococoa;
import org.rococoa.Selector;
import org.rococoa.cocoa.foundation.NSObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppleEventHandler {
	private static final Logger log = LoggerFactory.getLogger(AppleEventHandler.class);

	private static AppleEventHandler instance;

	private AppContext app;
	private UriHandler handler;

	private NSObject proxy;

	AppleEventHandler(AppContext app) {
		this(app, new UriHandler());
	}

	/**
	 * Lets a caller supply its own UriHandler; the one-argument constructor creates a default one.
	 */
	AppleEventHandler(AppContext app, UriHandler handler) {
		this.app = app;
		this.handler = handler;
	}

	public void handleAppleEvent(NSAppleEventDescriptor descriptor) {
		log.info("Handling Apple event.");
		// Events that arrive before the app instance is active are logged and dropped, not queued.
		if (app.isInstanceActive()) {
			// four-char code '----' (direct object)
			NSAppleEventDescriptor urlDescriptor = descriptor.paramDescriptorForKeyword(757935405L);
			String uri = urlDescriptor.stringValue();
			handler.handle(uri);
		} else {
			log.warn("App isn't instantiated yet!");
		}
	}

	public void registerAppleEventListener() {
		// The proxy is kept in a field so it stays referenced for as long as this handler is.
		proxy = Rococoa.proxy(this, NSObject.class);

		// Within this method, this local ID shadows the UriHandler field of the same name.
		ID handler = proxy.id();
		Selector selector = Foundation.selector("handleAppleEvent:");

		log.info("Attempting to listen through {} and selector {}.", handler, selector);
		// four-char code 'GURL' for both event class and event id
		NSAppleEventManager.sharedAppleEventManager().setEventHandler_andSelector_forEventClass_andEventID(handler, selector, 1196773964, 1196773964);

		log.info("Listening through handler {} and selector {}.", handler, selector);
		instance = this;
	}
}
