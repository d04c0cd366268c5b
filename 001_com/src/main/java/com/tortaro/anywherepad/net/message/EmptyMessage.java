package com.tortaro.anywherepad.net.message;

/**
 * Empty class without any data.
 */
@SuppressWarnings("unused")
class EmptyMessage {
	// no body needed.
}
