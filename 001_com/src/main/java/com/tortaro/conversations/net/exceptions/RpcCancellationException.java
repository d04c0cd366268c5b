package com.tortaro.conversations.net.exceptions;

/**
 * Thrown when a server RPC is cancelled while it is in progress.
 *
 */
public class RpcCancellationException extends RuntimeException {

	/**
	 * Unchecked, with no message or cause; the type itself carries the meaning.
	 */
	private static final long serialVersionUID = -6931520164961583554L;

}
