package com.tortaro;

import org.rococoa.cocoa.foundation.NSObject;

/**
 * Rococoa binding of the macOS Foundation class NSAppleEventDescriptor: the parts of an Apple
 * event (such as the URL of a "get URL" event) that AppleEventHandler reads.
 */
public abstract class NSAppleEventDescriptor extends NSObject {

	public abstract NSAppleEventDescriptor paramDescriptorForKeyword(long keyword);

	public abstract String stringValue();
}
