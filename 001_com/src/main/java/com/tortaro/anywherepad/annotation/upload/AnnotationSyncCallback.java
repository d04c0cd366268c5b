/*
 * Callback that syncs one document's annotations for a user and reports success.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.anywherepad.account2.User;

@FunctionalInterface
public interface AnnotationSyncCallback {

	boolean syncAnnotations(User user, String documentId);
	
}
