/*
 * Turns a server message describing an agenda action item into an AgendaItem and passes it to the
 * participant's listeners. The incoming data is a string-keyed map, and most entries are copied
 * one-to-one through CommonUtils.getString. A few fields are derived: the author name is looked up
 * from the author id, the custom-field flag and the assign-prompted flag are normalised, and the
 * other assignees are parsed from the whole map. The finished item is logged and then handed to
 * onAgendaActionItemSaved together with the meeting id.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AgendaItemSaveHandler extends ResponseHandler {

	public AgendaItemSaveHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	/**
	 * The data must be a Map; the cast fails for any other payload, and nothing is dispatched in
	 * that case.
	 */
	@Override
	protected void handleResponse(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		String mtgId = (String) dataMap.get("refMeetingId");
		
		AgendaItem agendaItem = new AgendaItem();
		agendaItem.setRefMeetingId(mtgId);
		agendaItem.setId(CommonUtils.getString(dataMap, "id"));
		agendaItem.setAgendaId(CommonUtils.getString(dataMap, "agendaId"));
		agendaItem.setAuthorId(CommonUtils.getString(dataMap, "createBy"));
		agendaItem.setAnnotDt(CommonUtils.getString(dataMap, "annotDt"));
		agendaItem.setAssignTo(CommonUtils.getString(dataMap, "assignTo"));
		agendaItem.setAssignUserId(CommonUtils.getString(dataMap, "assignUserId"));
		agendaItem.setAssignEmail(CommonUtils.getString(dataMap, "assignEmail"));
		agendaItem.setLastModifiedBy(CommonUtils.getString(dataMap, "lastModBy"));
		agendaItem.setDueDate(CommonUtils.getString(dataMap, "dueDt"));
		agendaItem.setMessage(CommonUtils.getString(dataMap, "text"));
		agendaItem.setStatus(CommonUtils.getString(dataMap, "status"));
		agendaItem.setSeq(CommonUtils.getString(dataMap, "seq"));
		agendaItem.setAttachType(AgendaType.AGENDA_ACTION_ITEM.getCode());
		agendaItem.setChangeCount(CommonUtils.getString(dataMap, "changeCount"));
		agendaItem.setCompletionDate(CommonUtils.getString(dataMap, "complDt"));
		// Depends on the author id set above, so setAuthorId must run before this lookup.
		agendaItem.setAuthorName(AssigneeService.getUserNameOnServer(agendaItem.getAuthorId()));
		agendaItem.setPrivateNotes(CommonUtils.getString(dataMap, "pnotes"));
		agendaItem.setAgendaTitle(CommonUtils.getString(dataMap, "agendaTitle"));
		agendaItem.setAttachType(CommonUtils.getString(dataMap, "attachType"));
		// Stored as "Y" or "N" rather than the raw hasCF value.
		agendaItem.setCustomFieldFlag(cfFlag(dataMap));
		agendaItem.setCompanyId(CommonUtils.getString(dataMap, "companyId"));
		agendaItem.setMeetingSchedule(CommonUtils.getString(dataMap, "mtgSched"));
		agendaItem.setMeetingTitle(CommonUtils.getString(dataMap, "mtgTitle"));
		agendaItem.setMeetingType(CommonUtils.getString(dataMap, "mtgType"));
		agendaItem.setArFrAgendaTitle(CommonUtils.getString(dataMap, "arFrAgendaTitle"));
		agendaItem.setArFrMeetingTitle(CommonUtils.getString(dataMap, "arFrMeetingTitle"));
		agendaItem.setArFrMeetingSchedule(CommonUtils.getString(dataMap, "arFrMeetingSchedule"));
		agendaItem.setMeetingStatus(CommonUtils.getString(dataMap, "mtgStatus"));
		
		agendaItem.setReminderDays(CommonUtils.getString(dataMap, "reminderDays"));
		agendaItem.setAssignEmail(CommonUtils.getString(dataMap, "assignEmail"));
		// The raw assignPrompted string is passed through ActionItemHelper.toYesNo before it is
		// stored.
		agendaItem.setAssignPrompted(ActionItemHelper.toYesNo(CommonUtils.getString(dataMap, "assignPrompted")));
		agendaItem.setAssignNotifDate(CommonUtils.getString(dataMap, "assignNotifDt"));
		// Receives the whole map rather than a single entry, because the other assignees are read
		// from several keys.
		agendaItem.setOtherAssignees(ActionItemHelper.parseOthers(dataMap));
		
		log.info("Saving agenda action item: " + agendaItem.getSummary());

		// The meeting id comes straight from refMeetingId, the same value stored on the item.
		getParticipant().getListeners().onAgendaActionItemSaved(getParticipant(), mtgId, agendaItem);
	}

	/**
	 * Returns "Y" only when hasCF equals "1" ignoring case; "0", any other text or a null value
	 * all give "N".
	 */
	private String cfFlag(Map<String, Object> dataMap) {
		return StringUtils.equalsIgnoreCase("1",
				CommonUtils.getString(dataMap, "hasCF")) ? "Y" : "N";		
		
	}

}
