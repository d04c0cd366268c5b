/*
 * Thrown when a value that may be assigned only once is assigned again.
 */
package com.tortaro.concurrent;

public class AlreadySetException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
