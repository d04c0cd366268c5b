/*
 * A no-argument hook that the connections call when incoming data arrives.
 */
package com.tortaro.anywherepad.net.socket;

public interface Callback {

	public void invoke() ;
}
