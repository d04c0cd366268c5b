/*
 * Pairs each constant with a camel-case string, and toString returns that string. For example,
 * MEETING_ID prints as meetingId, not as its constant name.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

/*
 * The keys for retrieving temporary data.
 */
public enum DataKey {
	MEETING_ID("meetingId"), 
	AGENDA_ID("agendaId"), 
	SUBJECT("subject"),
	AGENDA_MODE("agendaMode"),
	AGENDAS("agendas"),
	BUTTON_ID("buttonId"); 
	
	private final String key;
	
	DataKey( String key ) {
		this.key = key;		
	}
		
	@Override
	public String toString() {		
		return key;
	}
}
