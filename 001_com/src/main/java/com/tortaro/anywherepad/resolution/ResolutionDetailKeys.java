/*
 * String key constants for the fields of a resolution detail record: identifiers, role flags, vote
 * and notes, decision data, last-modified stamps and who voted. Several values are the same
 * strings as in ResolutionKeys, such as userId, vote, notes, isVoter and decisionNo.
 */
package com.tortaro.anywherepad.resolution;

public class ResolutionDetailKeys {
  
  public static final String RESOLUTION_DETAILS = "resolutionDetails";
  public static final String RES_ID = "resId";
  public static final String USER_ID = "userId";
  /**
   * Spelled with a z, so "isOrganizer" never matches ResolutionKeys.IS_ORGANISER, which holds
   * "isOrganiser".
   */
  public static final String IS_ORGANIZER = "isOrganizer";
  public static final String IS_VOTER = "isVoter";
  public static final String RES_LAST_MOD_DT = "resLastModDt";
  public static final String VOTE = "vote";
  public static final String VOTE_NOTES = "voteNotes";
  public static final String VOTER_LAST_MOD_DT = "voterLastModDt";
  public static final String LAST_MOD_DT = "lastModDt";
  public static final String DECISION_CODE = "dcsn";
  public static final String DECISION_DT = "decisionDt";
  public static final String DECISION_NO = "decisionNo";
  public static final String NOTES = "notes";
  public static final String VOTED_BY_USER_ID = "votedByUserId";
  public static final String VOTED_BY_NAME = "votedByName";
}
