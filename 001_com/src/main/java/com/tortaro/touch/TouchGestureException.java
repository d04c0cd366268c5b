package com.tortaro.touch;

/**
 * Exception that can be thrown on touch gesture-processing errors
 */
public class TouchGestureException extends RuntimeException {
	
	/**
	 * Package-private, so only classes in com.tortaro.touch create it. It is unchecked.
	 */
	TouchGestureException(String message) {
		super(message);
	}
}
