/*
 * Configures an Apache Commons Digester that parses a remote_meeting XML response into a
 * RemoteMeetingDetails object graph. Each helper registers the rules for one subtree. An
 * object-create rule builds a container or item when its element starts, and set-properties rules
 * copy attributes onto bean properties, renaming them where two arrays are given. A set-next rule
 * passes the finished child to its parent when the element ends. All rules are registered in the
 * constructor, and a top-level ERROR element produces an ErrorResponse instead.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.i18n.I18nRuleSet;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.company.config.CompanyRuleSet;

/**
 * <p>
 * Digester class for {@link RemoteMeetingDetails}. This class is used to configure digester rules
 * for RemoteMeetingDetails
 */

public class RemoteMeetingDigester extends Digester {
  public RemoteMeetingDigester() {
    this.setValidating(false);

    // Root object of the parse; the outermost set-next chains end in setters on this instance.
    addObjectCreate("remote_meeting", RemoteMeetingDetails.class);

    addMeetingRules();
    addOrganiserRules();
    addSubRules();
    addTmpOrganiserRules();
    addFileRules();
    addAgendaRules();
    addAttendeeRules();
    addAdhocFileRules();
    addFileVersionRules();
    addScheduleRules();
    addAgendaRuleSet();
    addRoomRules();
    addErrorRules();
  }

  /**
   * Attribute names map to property names pairwise by position, so relCompanyId sets companyId and
   * cmpDisp sets companyDisplayType. purpose and commentary are taken from element text under
   * more_mtg_info.
   */
  private void addMeetingRules() {
    // @formatter:off
  addSetProperties("remote_meeting",
      new String[] {
          "relCompanyId",
          "map_url",
          "mnts_mod_dt",
          "cmpDisp"},
      new String[] {
          "companyId",
          "mapUrl",
          "minutesLastModDt",
          "companyDisplayType"});
    // @formatter:on

    addBeanPropertySetter("remote_meeting/more_mtg_info/purpose", "purpose");
    addBeanPropertySetter("remote_meeting/more_mtg_info/commentary",
        "commentary");
  }

  /**
   * Each organiser element is added to an ArrayList, which is passed to setOrganisers when the
   * organisers element closes; the prm attribute becomes the primary property.
   */
  private void addOrganiserRules() {
    addObjectCreate("remote_meeting/organisers", ArrayList.class);

    addObjectCreate("remote_meeting/organisers/organiser", Organiser.class);
    addSetProperties("remote_meeting/organisers/organiser",
        new String[] {
            "prm"},
        new String[] {
            "primary"});
    addSetNext("remote_meeting/organisers/organiser", "add");

    addSetNext("remote_meeting/organisers", "setOrganisers");
  }

  /**
   * Company-related rules are delegated to CompanyRuleSet under the remote_meeting prefix.
   */
  private void addSubRules() {
    addRuleSet(new CompanyRuleSet("remote_meeting/"));
  }

  /**
   * Same shape as the organiser rules, but for tmp_org/org elements, ending in setTmpOrganisers.
   */
  private void addTmpOrganiserRules() {
    addObjectCreate("remote_meeting/tmp_org", ArrayList.class);

    addObjectCreate("remote_meeting/tmp_org/org", Organiser.class);
    addSetProperties("remote_meeting/tmp_org/org",
        new String[] {
            "prm"},
        new String[] {
            "primary"});
    addSetNext("remote_meeting/tmp_org/org", "add");

    addSetNext("remote_meeting/tmp_org", "setTmpOrganisers");
  }

  /**
   * Meeting-level files are added to a FileList through addFile, with every attribute copied to
   * the property of the same name.
   */
  private void addFileRules() {
    addObjectCreate("remote_meeting/files", FileList.class);

    addObjectCreate("remote_meeting/files/file", MeetingFile.class);
    addSetProperties("remote_meeting/files/file");
    addSetNext("remote_meeting/files/file", "addFile");

    addSetNext("remote_meeting/files", "setFilesList");
  }

  /**
   * Builds each agenda as an AgendaItem2 from renamed attributes, minutes and note text.
   * Presenters are added through addPresenterDetails, and each perm/user element's id attribute is
   * passed to addPermUser.
   */
  private void addAgendaRules() {
    addObjectCreate("remote_meeting/agendas", ArrayList.class);

    addObjectCreate("remote_meeting/agendas/agenda", AgendaItem2.class);
    // @formatter:off
  addSetProperties("remote_meeting/agendas/agenda",
      new String[] {
          "presenterUserId",
          "presenterDisplay",
          "pp",
          "sep"},
      new String[] {
          "leadPresenterId",
          "leadPresenterDisplay",
          "purpose", "separator"});
    // @formatter:on
    addBeanPropertySetter("remote_meeting/agendas/agenda/mnts", "minutes");
    addBeanPropertySetter("remote_meeting/agendas/agenda/infoClassNote", "infoClassNote");
    addObjectCreate("remote_meeting/agendas/agenda/prs/pr", PresenterDetails.class);
    addSetProperties("remote_meeting/agendas/agenda/prs/pr");
    addSetNext("remote_meeting/agendas/agenda/prs/pr", "addPresenterDetails");
    addCallMethod("remote_meeting/agendas/agenda/perm/user", "addPermUser", 1);
    addCallParam("remote_meeting/agendas/agenda/perm/user", 0, "id");

    // Agenda files and resolutions go into one FileList. A resolution becomes a MeetingFile whose
    // name is its subject text and whose objId is its id attribute.
    addObjectCreate("remote_meeting/agendas/agenda/files", FileList.class);
    addObjectCreate("remote_meeting/agendas/agenda/files/file", MeetingFile.class);
    addSetProperties("remote_meeting/agendas/agenda/files/file");
    addBeanPropertySetter("remote_meeting/agendas/agenda/files/file/infoClassNote", "infoClassNote");

    addCallMethod("remote_meeting/agendas/agenda/files/file/perm/user", "addPermUser", 1);
    addCallParam("remote_meeting/agendas/agenda/files/file/perm/user", 0, "id");

    addSetNext("remote_meeting/agendas/agenda/files/file", "addFile");

    addObjectCreate("remote_meeting/agendas/agenda/files/resolution", MeetingFile.class);
    addBeanPropertySetter("remote_meeting/agendas/agenda/files/resolution/resInfo/subj", "name");
    addSetProperties("remote_meeting/agendas/agenda/files/resolution", "id", "objId");

    addCallMethod("remote_meeting/agendas/agenda/files/resolution/perm/user", "addPermUser", 1);
    addCallParam("remote_meeting/agendas/agenda/files/resolution/perm/user", 0, "id");

    addSetNext("remote_meeting/agendas/agenda/files/resolution", "addFile");

    addSetNext("remote_meeting/agendas/agenda/files", "setFilesList");

    // Localized text under each agenda is handled by I18nRuleSet into LocalizedText objects.
    addRuleSet(new I18nRuleSet("remote_meeting/agendas/agenda/", LocalizedText.class));

    addSetNext("remote_meeting/agendas/agenda", "add");

    // setAgendas runs when the agendas element closes, after every agenda has been added.
    addSetNext("remote_meeting/agendas", "setAgendas");
  }

  /**
   * Attendees become Participant objects, with attributes copied by name, collected into the list
   * passed to setAttendees.
   */
  private void addAttendeeRules() {
    addObjectCreate("remote_meeting/attendees", ArrayList.class);

    addObjectCreate("remote_meeting/attendees/attendee", Participant.class);
    addSetProperties("remote_meeting/attendees/attendee");
    addSetNext("remote_meeting/attendees/attendee", "add");

    addSetNext("remote_meeting/attendees", "setAttendees");
  }

  private void addAdhocFileRules() {
    addObjectCreate("remote_meeting/adhocfiles", ArrayList.class);

    addObjectCreate("remote_meeting/adhocfiles/adhocfile", MeetingFileEntry.class);
    addSetProperties("remote_meeting/adhocfiles/adhocfile");
    addSetNext("remote_meeting/adhocfiles/adhocfile", "add");

    addSetNext("remote_meeting/adhocfiles", "setAdhocFiles");
  }

  /**
   * Builds two levels: fileRevision objects are added to their FileHistory, and each FileHistory
   * is added to the list passed to setFileHistory.
   */
  private void addFileVersionRules() {
    addObjectCreate("remote_meeting/meetingFileVersions", ArrayList.class);

    addObjectCreate("remote_meeting/meetingFileVersions/fileHistory", FileHistory.class);
    addSetProperties("remote_meeting/meetingFileVersions/fileHistory");

    addObjectCreate("remote_meeting/meetingFileVersions/fileHistory/fileRevision", FileRevision.class);
    addSetProperties("remote_meeting/meetingFileVersions/fileHistory/fileRevision");
    addSetNext("remote_meeting/meetingFileVersions/fileHistory/fileRevision", "add");

    addSetNext("remote_meeting/meetingFileVersions/fileHistory", "add");

    addSetNext("remote_meeting/meetingFileVersions", "setFileHistory");
  }

  /**
   * The schedule container takes its ad attribute as allDayString and collects day entries as
   * ScheduleData before setScheduleListData is called.
   */
  private void addScheduleRules() {
    addObjectCreate("remote_meeting/sched", ScheduleDataContainer.class);
    addSetProperties("remote_meeting/sched", "ad", "allDayString");

    addObjectCreate("remote_meeting/sched/day", ScheduleData.class);
    addSetProperties("remote_meeting/sched/day");
    addSetNext("remote_meeting/sched/day", "add");

    addSetNext("remote_meeting/sched", "setScheduleListData");
  }

  private void addAgendaRuleSet() {
    addRuleSet(new I18nRuleSet("remote_meeting/", MeetingDetails.class));
  }

  /**
   * Watermark rules receive the user from requireLoginUser when the digester is built. They choose
   * REVIEW_ROOM or MEETING scope from the parsed meeting's isReviewRoom flag and key on its
   * meeting id.
   */
  private void addRoomRules() {
    addRuleSet(new WatermarkRuleSet<RemoteMeetingDetails>(
        "remote_meeting", AppContext.requireLoginUser(),
        t -> t.isReviewRoom() ? ScopeType.REVIEW_ROOM : ScopeType.MEETING,
        RemoteMeetingDetails::getMeetingId));
  }

  /**
   * An ERROR element becomes an ErrorResponse, with the code taken from the CODE attribute and the
   * message from the element text.
   */
  private void addErrorRules() {
    addObjectCreate("ERROR", ErrorResponse.class);
    addSetProperties("ERROR", "CODE", "code");
    addBeanPropertySetter("ERROR", "message");
  }
}
