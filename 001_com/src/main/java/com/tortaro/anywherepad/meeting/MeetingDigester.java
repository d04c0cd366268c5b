/*
 * Registers Digester rules that turn a meetings XML document into RemoteMeetingDetails objects,
 * with their files, agendas, attendees, organisers, file histories, schedule, localized text and
 * watermark data. Each addObjectCreate pushes a new object for its element, addSetProperties
 * copies attributes onto same-named bean properties unless an alias is given, and addSetNext hands
 * the finished child to the object below it on the stack. Collections are built as an ArrayList
 * that receives children through add and is then passed to a meeting or agenda setter.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.i18n.I18nRuleSet;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.watermark.ScopeType;

import org.apache.commons.digester3.Digester;

public class MeetingDigester extends Digester {

	public MeetingDigester(User user) {
		setValidating(false);

		// Parse the meeting information.
		addObjectCreate("meetings/meeting", RemoteMeetingDetails.class);
		// Renames the two underscore attributes to their bean properties; all other attributes
		// keep their names.
		addSetProperties("meetings/meeting", new String[] {"map_url", "mnts_mod_dt"}, new String[] {"mapUrl", "minutesLastModDt"});
		addBeanPropertySetter("meetings/meeting/more_mtg_info/purpose", "purpose");
		addBeanPropertySetter("meetings/meeting/more_mtg_info/commentary", "commentary");
		
		addObjectCreate("meetings/meeting/files", FileList.class);
		addObjectCreate("meetings/meeting/files/file", MeetingFile.class);
		addSetProperties("meetings/meeting/files/file");
		addSetNext("meetings/meeting/files/file", "addFile");
		// The file list reaches the meeting only after all of its files have been added, because
		// set-next fires when the element ends.
		addSetNext("meetings/meeting/files", "setFilesList");

		addObjectCreate("meetings/meeting/agendas", ArrayList.class);
		addObjectCreate("meetings/meeting/agendas/agenda", AgendaItem2.class);
		// Agenda attributes presenterUserId, presenterDisplay, pp and sep are renamed to
		// leadPresenterId, leadPresenterDisplay, purpose and separator; infoClass keeps its name.
		addSetProperties("meetings/meeting/agendas/agenda", new String[] {"presenterUserId", "presenterDisplay", "pp", "sep", "infoClass"}, new String[] {"leadPresenterId", "leadPresenterDisplay", "purpose", "separator", "infoClass"});
		addBeanPropertySetter("meetings/meeting/agendas/agenda/infoClassNote", "infoClassNote");
		addRuleSet(new I18nRuleSet("meetings/meeting/agendas/agenda/", LocalizedText.class));
		addBeanPropertySetter("meetings/meeting/agendas/agenda/mnts", "minutes");
		addObjectCreate("meetings/meeting/agendas/agenda/prs/pr", PresenterDetails.class);
		addSetProperties("meetings/meeting/agendas/agenda/prs/pr");
		addSetNext("meetings/meeting/agendas/agenda/prs/pr", "addPresenterDetails");
		// Each perm/user element calls addPermUser on the current agenda, with that element's id
		// attribute as the single argument.
		addCallMethod("meetings/meeting/agendas/agenda/perm/user", "addPermUser", 1);
		addCallParam("meetings/meeting/agendas/agenda/perm/user", 0, "id");
		addObjectCreate("meetings/meeting/agendas/agenda/files", FileList.class);
		addObjectCreate("meetings/meeting/agendas/agenda/files/file", MeetingFile.class);
		addSetProperties("meetings/meeting/agendas/agenda/files/file");
		addBeanPropertySetter("meetings/meeting/agendas/agenda/files/file/infoClassNote", "infoClassNote");
		addCallMethod("meetings/meeting/agendas/agenda/files/file/perm/user", "addPermUser", 1);
		addCallParam("meetings/meeting/agendas/agenda/files/file/perm/user", 0, "id");
		// Resolutions are read as MeetingFile objects too: the subj text becomes name, the id
		// attribute goes to objId, and they join the same file list as ordinary files.
		addObjectCreate("meetings/meeting/agendas/agenda/files/resolution", MeetingFile.class);
		addBeanPropertySetter("meetings/meeting/agendas/agenda/files/resolution/resInfo/subj", "name");
		addSetProperties("meetings/meeting/agendas/agenda/files/resolution", "id", "objId");
		addCallMethod("meetings/meeting/agendas/agenda/files/resolution/perm/user", "addPermUser", 1);
		addCallParam("meetings/meeting/agendas/agenda/files/resolution/perm/user", 0, "id");
		addSetNext("meetings/meeting/agendas/agenda/files/resolution", "addFile");
		addSetNext("meetings/meeting/agendas/agenda/files/file", "addFile");
		addSetNext("meetings/meeting/agendas/agenda/files", "setFilesList");
		// Each agenda is added to the list when its element closes, by which time its nested files
		// and presenters are already attached.
		addSetNext("meetings/meeting/agendas/agenda", "add");
		addSetNext("meetings/meeting/agendas", "setAgendas");

		addObjectCreate("meetings/meeting/attendees", ArrayList.class);
        addObjectCreate("meetings/meeting/attendees/attendee", Participant.class);
        addSetProperties("meetings/meeting/attendees/attendee");
        addSetNext("meetings/meeting/attendees/attendee", "add");
        addSetNext("meetings/meeting/attendees", "setAttendees");

        addObjectCreate("meetings/meeting/organisers", ArrayList.class);
        addObjectCreate("meetings/meeting/organisers/organiser", Organiser.class);
        // prm is stored as primary; the tmp_org entries below use the same mapping but go to
        // setTmpOrganisers.
        addSetProperties("meetings/meeting/organisers/organiser", new String[] {"prm"}, new String[] {"primary"});
        addSetNext("meetings/meeting/organisers/organiser", "add");
        addSetNext("meetings/meeting/organisers", "setOrganisers");

        addObjectCreate("meetings/meeting/tmp_org", ArrayList.class);
        addObjectCreate("meetings/meeting/tmp_org/org", Organiser.class);
        addSetProperties("meetings/meeting/tmp_org/org", new String[] {"prm"}, new String[] {"primary"});
        addSetNext("meetings/meeting/tmp_org/org", "add");
        addSetNext("meetings/meeting/tmp_org", "setTmpOrganisers");

		addObjectCreate("meetings/meeting/meetingFileVersions", ArrayList.class);
		addObjectCreate("meetings/meeting/meetingFileVersions/fileHistory", FileHistory.class);
		addSetProperties("meetings/meeting/meetingFileVersions/fileHistory");
		addObjectCreate("meetings/meeting/meetingFileVersions/fileHistory/fileRevision", FileRevision.class);
		addSetProperties("meetings/meeting/meetingFileVersions/fileHistory/fileRevision");
		// Each fileRevision is passed to an add method on its enclosing FileHistory.
		addSetNext("meetings/meeting/meetingFileVersions/fileHistory/fileRevision", "add");
		addObjectCreate("meetings/meeting/sched", ScheduleDataContainer.class);
		// The ad attribute goes to allDayString; each day element becomes a ScheduleData added to
		// the container.
		addSetProperties("meetings/meeting/sched", "ad", "allDayString");
		addObjectCreate("meetings/meeting/sched/day", ScheduleData.class);
		addSetProperties("meetings/meeting/sched/day");
		addSetNext("meetings/meeting/sched/day", "add");
		addSetNext("meetings/meeting/sched", "setScheduleListData");
		// These rules are registered after the schedule rules, but their pattern differs, so the
		// order does not change when file histories are attached.
		addSetNext("meetings/meeting/meetingFileVersions/fileHistory", "add");
        addSetNext("meetings/meeting/meetingFileVersions", "setFileHistory");
		
		addRuleSet(new I18nRuleSet("meetings/meeting/", MeetingDetails.class));

		// Watermark rules are scoped to the meeting, use the supplied user, and take the meeting
		// id from each RemoteMeetingDetails.
		addRuleSet(new WatermarkRuleSet<>("meetings/meeting", user, ScopeType.MEETING, RemoteMeetingDetails::getMeetingId));
	}
}
