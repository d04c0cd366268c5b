package com.tortaro.conversations.net;

/**
 * getAuthOnReject receives the rejected auth and returns the replacement to use.
 */
public interface AuthSupplier {

	/**
	 * @return The current auth
	 */
	public String getAuth() throws Exception; 
	
	/**
	 * Return a new auth out of the given stale auth
	 */
	public String getAuthOnReject(String staleAuth) throws Exception;
}
