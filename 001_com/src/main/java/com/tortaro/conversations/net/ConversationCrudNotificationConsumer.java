/*
 * Listener with one method that receives a conversation CRUD notification together with the server
 * notification type that labels it.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

public interface ConversationCrudNotificationConsumer {
	
	public void acceptConversationCrud(ServerNotificationType notificationType,
					ConversationCrudNotification notification);

}
