/*
 * Has one abstract method, so any lambda that takes no arguments and returns nothing can implement
 * it.
 */
package com.tortaro.anywherepad;

public interface Task {
	
	void execute();
}
