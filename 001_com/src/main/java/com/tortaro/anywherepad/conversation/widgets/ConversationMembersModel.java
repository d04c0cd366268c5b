/*
 * Marker model type whose class string keys the default members container view.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.azelf.model.IModel;

public interface ConversationMembersModel extends IModel {

}
