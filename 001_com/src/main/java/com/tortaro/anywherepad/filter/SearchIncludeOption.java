package com.tortaro.anywherepad.filter;

/**
 * Defines what types of content should be included during a search.
 *
 */
public enum SearchIncludeOption {
	
	MeetingTitleAndAgenda,
	
	ReviewRoomTitleAndDescription,
	
	ResolutionSubjectAndDecision,

	DocumentLibrary,

	/**
	 * Participants, Reviewers and Voters have no code in ElasticSearchQuery.TYPE_CODES and are not
	 * sent.
	 */
	Participants,

	Reviewers,

	Voters,
	
	DocumentContent,

	VoteItems,

	Actions,
	
	StickyNotesAndTextBoxes,
	
	FolderNames,

	FileNames;

}
