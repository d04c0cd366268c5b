package com.tortaro.anywherepad.utils;

/**
 * An interface for notifying about the result of loading a resource.
 */
public interface LoadCallback {

	/**
	 * Receives notifications from {@link ResourceLoader} that loading the resource has finished
	 * successfully.
	 *
	 * @param resourceId the key identifying the requested resource. The same key used to load the
	 * 		resource.
	 * @param appKeyVal the application key passed to the load method.
	 */
	public void onSuccess(String resourceId, final String appKeyVal);

	/**
	 * Receives notifications from {@link ResourceLoader} that an error occurred during loading the
	 * resource.
	 *
	 * @param resourceId the key identifying the requested resource. The same key used to load the
	 * 		resource.
	 * @param appKeyVal the application key passed to the load method.
	 * @param error Information about the error.
	 * @param retryCount the retry count of the loading task.
	 */
	public void onFailure(String resourceId, final String appKeyVal, Exception error, int retryCount);

}
