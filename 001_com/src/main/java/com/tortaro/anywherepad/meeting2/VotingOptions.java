/*
 * Holds a resolution's voting settings as "Y"/"N" strings, with boolean setters that write those
 * strings and `is...` getters that test for exactly "Y". The mandatory-note setting is a free
 * string instead, searched by vote option code to decide whether a note is required. A new
 * instance shows abstain, allows vote changes, disables show-time on hold and has no
 * mandatory-note codes.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.resolution.VoteOption;

import java.io.Serializable;

/**
 * Parameters related to voting, stored as "Y"/"N" flags.
 */
public class VotingOptions implements Marker, Serializable {

  private static final long serialVersionUID = -7548926462298490703L;
  private String showAbstain;
  private String mandatoryNote;
  private String allowChangeVote;
  private String enableShowTimeSOH;

  public VotingOptions() {
    this(true, "", true, false);
  }

  private VotingOptions(final boolean showAbstain, final String mandatoryNote, final boolean allowChangeVote,
      final boolean enableShowTimeSetOnHold) {
    // Assigned directly because it is a plain string. The other three go through the boolean
    // setters so they are stored as "Y" or "N".
    this.mandatoryNote = mandatoryNote;
    this.setShowAbstain(showAbstain);
    this.setAllowChangeVote(allowChangeVote);
    this.setEnableShowTimeSOH(enableShowTimeSetOnHold);
  }

  public boolean isShowAbstain() {
    // Only an exact uppercase "Y" counts, so "y", "yes" or null all read as false.
    return "Y".equals(this.showAbstain);
  }

  public String getShowAbstain() {
    return this.showAbstain;
  }

  public void setShowAbstain(final boolean showAbstain) {
    setShowAbstain(showAbstain ? "Y" : "N");
  }

  public void setShowAbstain(final String showAbstain) {
    this.showAbstain = showAbstain;
  }

  public String getMandatoryNote() {
    return this.mandatoryNote;
  }

  public void setMandatoryNote(final String mandatoryNote) {
    this.mandatoryNote = mandatoryNote;
  }

  public boolean isMandatoryNoteApplicable(final VoteOption voteOption) {
    // Applies when the option's code occurs anywhere in `mandatoryNote` as a substring, not only
    // as a whole entry.
    return mandatoryNoteContains(voteOption.getCode());
  }

  public boolean mandatoryNoteContains(final String string) {
    // After `setMandatoryNote(null)` this throws `NullPointerException`; the constructor's empty
    // default avoids that for new instances.
    return this.mandatoryNote.contains(string);
  }

  public boolean isAllowChangeVote() {
    return "Y".equals(this.allowChangeVote);
  }

  public String getAllowChangeVote() {
    return this.allowChangeVote;
  }

  public void setAllowChangeVote(final boolean allowChangeVote) {
    setAllowChangeVote(allowChangeVote ? "Y" : "N");
  }

  public void setAllowChangeVote(final String allowChangeVote) {
    this.allowChangeVote = allowChangeVote;
  }

  public boolean isShowTimeSOHEnabled() {
    return "Y".equals(this.enableShowTimeSOH);
  }

  public String getEnableShowTimeSOH() {
    return this.enableShowTimeSOH;
  }

  public void setEnableShowTimeSOH(final boolean enableShowTimeSOH) {
    setEnableShowTimeSOH(enableShowTimeSOH ? "Y" : "N");
  }

  public void setEnableShowTimeSOH(final String enableShowTimeSOH) {
    this.enableShowTimeSOH = enableShowTimeSOH;
  }

}
