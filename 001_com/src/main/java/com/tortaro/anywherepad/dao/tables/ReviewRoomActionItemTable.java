package com.tortaro.anywherepad.dao.tables;

public class ReviewRoomActionItemTable extends MeetingSchedTable {
	
	public static final String EMPTY_STRING = "";

	public ReviewRoomActionItemTable(){
	}
	
	/**
	 * Search key for one user's rows on a server. Non-meeting tasks also require an empty review
	 * room purpose.
	 */
	public ReviewRoomActionItemTable(String userId, String serverId, boolean isMeetingTask) {
		clearPKFields();
		addPKFields("CREATE_BY", "SERVER_ID");
		setValue("CREATE_BY", userId);
		setValue("SERVER_ID", serverId);

		// Otherwise the key also matches rows with an empty review room purpose
		if (!isMeetingTask) {
			addPKField("REVIEW_ROOM_PURPOSE");
			setValue("REVIEW_ROOM_PURPOSE", EMPTY_STRING);
		}
	}
}
