/*
 * Turns the annotations stacked at one position into a result of type T.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.finder;

import com.tortaro.anywherepad.annotation.conversation.Annotation;

import java.util.List;

public interface ConversationCallback<T> {
	
	T iterateConversations(List<Annotation> conversations);

}
