/*
 * Event payload storing a PostBoxEventCode under "postBoxEventType", the key PostBoxEventHandler
 * reads back and casts.
 */
package com.tortaro.anywherepad.events.postbox.data;

import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.azelf.event.data.EventData;

public class PostBoxEventData extends EventData {

	private static final long serialVersionUID = 2716896058947411654L;

	public PostBoxEventData() {
		super();
	}
	
	public PostBoxEventData(PostBoxEventCode event) {
		super();
		set("postBoxEventType", event);
	}
	
}
