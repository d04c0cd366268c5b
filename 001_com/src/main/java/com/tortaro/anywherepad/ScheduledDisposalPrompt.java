/*
 * Shows a one-time notice after a scheduled data disposal, chosen by the status stored in
 * DisposalSetting. A wipe due to incorrect device time gets a fixed message. A wipe due to the
 * offline wipe period lists the short names of servers whose OrgProfile rows are marked
 * OFFLINE_WIPED. The SCHEDULED_DISPOSAL_PROMPTED flag is set to "Y" just before either dialog, and
 * once it is set, later calls return at once.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.app.DisposalSetting;
import com.tortaro.app.disposal.DisposalStatus;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduledDisposalPrompt {
	private static final Logger log = LoggerFactory.getLogger(ScheduledDisposalPrompt.class);

	public void showScheduledDisposalPrompt() {
		if (YesNoUtils.isYes(DisposalSetting.SCHEDULED_DISPOSAL_PROMPTED.getValue())) {
			log.info("Prompt has been displayed already. Not showing anymore.");
			return;
		}

		DisposalStatus status = DisposalStatus.fromName(DisposalSetting.SCHEDULED_DISPOSAL_STATUS.getValue());
		// Statuses other than the two wipe cases show nothing and leave the flag unset.
		if (DisposalStatus.WIPED_DUE_TO_INCORRECT_DEVICE_TIME.equals(status)) {
			DisposalSetting.SCHEDULED_DISPOSAL_PROMPTED.setValue("Y");
			DialogFactory.showInfo(MessageKey.SCHEDULED_DISPOSAL_INCORRECT_DEVICE_TIME_TITLE, MessageKey.SCHEDULED_DISPOSAL_INCORRECT_DEVICE_TIME_MESSAGE);
		} else if (DisposalStatus.WIPED_DUE_TO_OFFLINE_WIPE_PERIOD.equals(status)) {
			// If no wiped servers are found, including after a database error, the method returns
			// without setting the flag, so the check repeats on the next call.
			List<OrgProfile> wipedServers = findWipedServers();
			if (wipedServers.isEmpty()) {
				log.warn("Wiped due to offline wipe period, but no servers wiped were recorded.");
				return;
			}

			// For example, short names "A" and "B" become "A, B" in the message.
			String serverList = wipedServers.stream()
				.map(OrgProfile::getShortName)
				.collect(Collectors.joining(", "));

			DisposalSetting.SCHEDULED_DISPOSAL_PROMPTED.setValue("Y");
			DialogFactory.showInfo(
				MessageKey.SCHEDULED_DISPOSAL_OFFLINE_WIPE_TITLE,
				MessageKey.SCHEDULED_DISPOSAL_OFFLINE_WIPE_MESSAGE.bind(serverList));
		}
	}

	public List<OrgProfile> findWipedServers() {
		try {
			OrgProfile orgProfile = new OrgProfile();
			// Clearing the key fields first leaves OFFLINE_WIPED as the only key value to match.
			orgProfile.clearPKFields();
			orgProfile.setPKValue("OFFLINE_WIPED", true);

			return Database.withConnection(conn -> {
				// The double cast turns the returned list into List<OrgProfile> without checking
				// its elements.
				return (List<OrgProfile>)(List<?>) TableRecord.findAllByPk(conn, orgProfile);
			});
		} catch (SQLException e) {
			log.error("Failed to retrieved wiped servers.", e);
			// A failure returns an empty list, which the caller treats the same as finding no
			// wiped servers.
			return Collections.emptyList();
		}
	}
}
