/*
 * Event payload wrapping a single Memo, which ConversationMessageHandler reads to get the memo's
 * conversation and memo ids.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

public class ConvIdEventData extends EventData{

	private static final long serialVersionUID = -6012391521390205261L;
	private Memo data;
	public ConvIdEventData(Memo data) {
		this.data = data;
	}
	public Memo getMemo() {
		return data;
	}
	
	

}
