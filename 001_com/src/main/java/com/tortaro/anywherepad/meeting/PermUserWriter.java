package com.tortaro.anywherepad.meeting;

/**
 * Receives user IDs to be added as permitted users.
 *
 */
interface PermUserWriter {
	/**
	 * Takes one user ID per call; the interface has no batch or removal method.
	 */
	void addPermUser(String userId);
}
