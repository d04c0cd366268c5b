/*
 * Turns queued action-item upload rows for the given meeting IDs into an ActionItemDelta and its
 * XML payload. The loader base class calls queryRecords, which builds the delta and adds the ROWID
 * of every included row to the caller's record-ID list. It then calls buildPayload, which
 * serializes that delta with Simple XML. Meetings with no usable rows are left out, and if no
 * meeting has any, the delta is null and the payload is an empty string.
 */
package com.tortaro.meeting.actionitem.upload;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.convene.minutes.MinutesAgendaRecord;
import com.tortaro.convene.minutes.PendingRecordLoader;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ActionItemDeltaBuilder extends PendingRecordLoader {

	private final List<String> meetingIds;

	public ActionItemDeltaBuilder(List<String> meetingIds) {
		this.meetingIds = meetingIds;
	}

	protected ActionItemDelta buildDelta(Connection conn, List<Long> recordIds) {
		// The session supplies the server URL and last-active user. Together with the meeting ID,
		// these select the queue rows that belong to this server and user.
		SessionInfo sessionInfo = SessionInfo.getCurrent();
		ActionItemDelta actionItemDelta = null;
		List<Meeting> meetings = new ArrayList<Meeting>();
		for (String meetingId: meetingIds) {
			ActionItemUpload actionItemUpload = new ActionItemUpload();
			actionItemUpload.setValue("MEETING_ID", meetingId);
			actionItemUpload.setValue("SERVER_ID",
					sessionInfo.getServerUrl());
			actionItemUpload.setValue("CREATE_BY",
					sessionInfo.getLastActive());
	
			List<ActionItemUpload> tasks = TableRecord.findAllByFields(conn,
					actionItemUpload, "MEETING_ID",
					"SERVER_ID", "CREATE_BY");
	
			List<AgendaItem> actionItems = new ArrayList<AgendaItem>();
			for (ActionItemUpload record: tasks) {
				try {
					AgendaItem actionItem;
					// Deleted items ("D") are described from the queue row alone, without loading
					// the action item. Only the ids, change count and last-modified data are sent.
					if ("D".equals(record.getActionType())) {
						actionItem = new AgendaItem();
						actionItem.setActionItemId(record.getActionItemId());
						actionItem.setAgendaId(record.getAgendaId());
						actionItem.setChangeCount(String.valueOf(record
								.getChangeCount()));
						actionItem.setLastModDt(record.getLastModDt());
						actionItem.setLastModifiedBy(record.getLastModBy());
					}
					else {
						// Other items are loaded in full. Their dates are normalized, and the
						// assignee and attendee notification dates are cleared before
						// serialization, so those values are not sent.
						actionItem = ActionItemTable.loadItem(conn,
								record.getActionItemId());
						actionItem.setDueDate(TimeUtils.normalizeTime(actionItem
								.getDueDate()));
						actionItem
								.setCompletionDate(TimeUtils
										.normalizeTime(actionItem
												.getCompletionDate()));
						actionItem.setAssignTo(null);
						actionItem.getAttendeeList().forEach(
								a -> a.setNotifDt(null));
					}
					// The queue action type travels with the item as its object type, so a
					// deletion can be told apart from other changes.
					actionItem.setObjType(record.getActionType());
					actionItems.add(actionItem);
					// The ROWID is recorded only after the item is added. A row whose item fails
					// to load is logged and skipped, and its ROWID stays out of recordIds.
					recordIds.add(record.getLong("ROWID"));
				} catch (Exception e) {
					log.warn(String
							.format("Action Item '%s' is missing. Record might be deleted.",
									record.getActionItemId()), e);
				}
			}
			
			if (!actionItems.isEmpty()) {
				meetings.add(new Meeting(meetingId, actionItems));
			}
		}
		if (!meetings.isEmpty()) {
			actionItemDelta = new ActionItemDelta(meetings);
		}
		return actionItemDelta;
	}

	/**
	 * SneakyThrows rethrows a Persister write failure without declaring it. A null delta gives an
	 * empty string rather than XML.
	 */
	@SneakyThrows
	protected String serialize(ActionItemDelta delta) {
		if (delta == null) {
			return "";
		}
		Serializer serializer = new Persister();
		StringWriter writer = new StringWriter();
		serializer.write(delta, writer);
		return writer.toString();
	}

	@Override
	protected String buildPayload(MinutesAgendaRecord record) {
		return serialize((ActionItemDelta)record);
	}

	/**
	 * buildDelta fills recordIds in place, and the returned delta is null when no meeting had any
	 * items.
	 */
	@Override
	protected MinutesAgendaRecord queryRecords(Connection conn, List recordIds) {
		return buildDelta(conn, recordIds);
	}
	
	
}
