/*
 * Saves a user's rank annotation in the INFO_CLASS table as its string form plus a Y/N active
 * flag, and rebuilds the Annotation from a row. The two-argument constructor fills a row from a
 * User and an Annotation, and toRankInfo reverses that through Annotation.of and updateEnabled.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.utils.YesNoUtils;

public class RankInfo extends ServerUserRecord {
  public static final String TABLE_NAME = "INFO_CLASS";
  public static final String FIELD_RANK_STRING = "RANK_STRING";
  public static final String FIELD_ACTIVE = "ACTIVE";
	
  public RankInfo() {
    
  }

  public RankInfo(User user, Annotation rankAnnot) {
    setServerUser(user);
    setRankString(rankAnnot.toString());
    setActive(rankAnnot.isEnabled());
  }
	
	@Override
	public void defineFields() {
    setFieldType(FIELD_RANK_STRING, Types.VARCHAR);
    setFieldType(FIELD_ACTIVE, Types.VARCHAR);

    // The rank's string form is the key field declared here, so two annotations with the same
    // string map to the same key.
    addPKFields(FIELD_RANK_STRING);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
  }
  
  public void setRankString(String rankString) {
    setValue(FIELD_RANK_STRING, rankString);
  }

  public String getRankString() {
    return getStringValue(FIELD_RANK_STRING);  
  }

  public void setActive(boolean active) {
    // Stored as produced by YesNoUtils.toYesNo; toRankInfo hands the stored text back to
    // updateEnabled.
    setValue(FIELD_ACTIVE, YesNoUtils.toYesNo(active));
  }

  public Annotation toRankInfo() {
    Annotation rank = Annotation.of(getRankString());
    rank.updateEnabled(getStringValue(FIELD_ACTIVE));
    return rank;
  }
}
