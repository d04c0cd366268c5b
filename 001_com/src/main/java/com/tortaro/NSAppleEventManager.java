package com.tortaro;

import org.rococoa.ID;
import org.rococoa.ObjCClass;
import org.rococoa.Rococoa;
import org.rococoa.Selector;
import org.rococoa.cocoa.foundation.NSObject;

/**
 * Rococoa binding of the macOS Foundation class NSAppleEventManager, through which the app asks to
 * be sent "get URL" Apple events. The Objective-C class is looked up on first use, on macOS only.
 */
public abstract class NSAppleEventManager extends NSObject {

	public interface _Class extends ObjCClass {
		NSAppleEventManager sharedAppleEventManager();
	}

	private static final class ClassHolder {
		static final _Class CLASS = Rococoa.createClass("NSAppleEventManager", _Class.class);
	}

	public static NSAppleEventManager sharedAppleEventManager() {
		return ClassHolder.CLASS.sharedAppleEventManager();
	}

	public abstract void setEventHandler_andSelector_forEventClass_andEventID(ID handler, Selector selector, int eventClass,
			int eventID);
}
