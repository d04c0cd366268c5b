/*
 * Something that can be closed forcibly through a single callback.
 */
package com.tortaro.theme;

public interface Disposable {
	void forceClose();
}
