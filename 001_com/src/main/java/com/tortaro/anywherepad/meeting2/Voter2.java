/*
 * Represents one voter on a meeting, bound from a `voter` XML element by Simple XML and also
 * usable as a user profile. Identity is the user id alone: `equals` and `hashCode` ignore every
 * other field, so a set keeps one voter per user id. The vote reads as the pending code until one
 * is set, and the display name falls back to the email. The natural order puts grouped voters
 * first, then orders by group and item number.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Represents a meeting voter.
 * <p>
 * Each voter is uniquely identified by the user's
 * {@linkplain #getUserId() user ID}.
 */
@Root(name = "voter", strict = false)
public class Voter2 implements UserProfile, Marker, Serializable, Comparable {

  private static final long serialVersionUID = 7191105891960963352L;
  private int itemNo;
  private String userId;
  private String name;
  private String post;
  private String loginId;
  private String email;
  private String vote;
  private String grp;
  private String roleId;
  private String notes;
  /**
   * These three values bind from optional XML attributes, so a missing attribute leaves the field
   * null. `strict = false` lets unmatched XML content be skipped rather than failing the read.
   */
  @Attribute(name = "voteDt", required = false)
  private String voteDt;
  @Attribute(name = "votedByUserId", required = false)
  private String votedByUserId;
  @Attribute(name = "votedByName", required = false)
  private String votedByName;

  public int getItemNo() {
    return this.itemNo;
  }

  public void setItemNo(final int itemNo) {
    this.itemNo = itemNo;
  }

  @Override
  public String getUserId() {
    return this.userId;
  }

  public void setUserId(final String userId) {
    this.userId = userId;
  }

  @Override
  public String getName() {
    return this.name;
  }

  public String getDisplayName() {
    final var nameOfUser = getName();
    // An empty or null name falls back to the email, which may itself be null.
    return StringUtils.isEmpty(nameOfUser) ? getEmail() : nameOfUser;
  }

  public void setName(final String voterName) {
    this.name = voterName;
  }

  public String getLoginId() {
    return this.loginId;
  }

  public void setLoginId(final String loginId) {
    this.loginId = loginId;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(final String email) {
    this.email = email;
  }

  public String getPost() {
    return this.post;
  }

  public void setPost(final String post) {
    this.post = post;
  }

  /**
   * Returns the voter's vote. If voter voted, return the vote option. Else
   * return Pending.
   */
  public String getVote() {
    // Only null maps to the pending code; an empty string is returned as-is, although `isPending`
    // still treats it as pending.
    if (this.vote == null) {
      return VoteOption.PENDING.getCode();
    }
    return this.vote;
  }

  public VoteOption getVoteAsEnum() {
    return VoteOption.fromCode(getVote());
  }

  /**
   * Sets the voter's vote.
   */
  public void setVote(final String vote) {
    this.vote = vote;
  }

  public String getVoteDt() {
    return this.voteDt;
  }

  public String getFormattedVoteDt() {
    // A null vote date becomes "" before stripping, so the helper never receives null.
    return TimeUtils.stripAfterColon(StringUtils.defaultString(this.voteDt));
  }

  public LocalDateTime getVoteDtAsDate() {
    return DateTimeUtil.fromEpochMillis(TimeUtils.parseLongSafe(StringUtils.defaultString(this.voteDt)));
  }

  public void setVoteDt(final String voteDt) {
    this.voteDt = voteDt;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setNotes(final String note) {
    this.notes = note;
  }

  public String getGrp() {
    return this.grp;
  }

  public String getGrpOrEmptyStringWhenNull() {
    final var group = getGrp();
    // Returns "" for both null and empty groups, and the group unchanged otherwise.
    return (StringUtils.isEmpty(group)) ? "" : group;
  }

  public void setGrp(final String grp) {
    this.grp = grp;
  }

  public boolean isPending() {
    // Blank text, including null, empty and whitespace, counts as pending alongside the explicit
    // pending code.
    return StringUtils.isBlank(this.vote) || StringUtils.equals(VoteOption.PENDING.getCode(), this.vote);
  }

  private int getGroupType() {
    // A voter with a group gets 0 and a voter without one gets 1, which is why grouped voters sort
    // first in `compareVoters`.
    return StringUtils.isEmpty(this.grp) ? 1 : 0;
  }

  /**
   * Sets voter's meeting role.
   */
  public void setRoleId(final String roleId) {
    this.roleId = roleId;
  }

  /**
   * Returns voter's meeting role.
   */
  public String getRoleId() {
    return this.roleId;
  }

  public void setVotedByUserId(final String votedByUserId) {
    this.votedByUserId = votedByUserId;
  }

  public String getVotedByUserId() {
    return this.votedByUserId;
  }

  public void setVotedByName(final String votedByName) {
    this.votedByName = votedByName;
  }

  public String getVotedByName() {
    return this.votedByName;
  }

  /*
   * Voter is uniquely identified by a user's userId.
   */
  @Override
  public int hashCode() {
    final var prime = 31;
    var result = 1;
    // Hashes only `userId`, matching `equals`. A null id hashes to 31, and voters that differ only
    // in other fields share a bucket.
    result = prime * result + ( (this.userId == null) ? 0 : this.userId.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison means an instance of a subclass never equals a `Voter2` that has the
    // same user id.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final var other = (Voter2) obj;
    if (this.userId == null) {
      if (other.userId != null) {
        return false;
      }
    }
    else if (!this.userId.equals(other.userId)) {
      return false;
    }
    return true;
  }

  /**
   * For sorting the list: voters with a group first, then by group, then by
   * item number.
   */
  public int compareVoters(final Voter2 details) {
    // For example, a voter in group "B" with item 5 sorts before an ungrouped voter with item 1,
    // because group type 0 is less than 1. Two ungrouped voters have equal null groups under
    // `CompareToBuilder`, so item number decides between them.
    return new CompareToBuilder().append(getGroupType(), details.getGroupType())
                                 .append(this.grp, details.grp)
                                 .append(this.itemNo, details.itemNo)
                                 .toComparison();
  }

  public boolean hasValidRole() {
    // A blank role id counts as valid without consulting `MeetingRoleChecker`.
    return StringUtils.isBlank(this.roleId) || MeetingRoleChecker.isVisitorPermitted(this.roleId);
  }

  @Override
  public int compareTo(final Object obj) {
    // Any argument that is not a `Voter2` throws `ClassCastException`.
    return compareVoters((Voter2) obj);
  }

}
