package com.tortaro.anywherepad.resolution.service;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.resolution.data.ResolutionKeyLabelData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Common tasks for voting in resolutions.
 * </p>
 */
public class ResolutionVoteHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(ResolutionVoteHelper.class);
	/**
	 * Names of the modals used for vote authentication, one for password and one for OTP.
	 */
	private static final String[] voteAuthModals = {
			"VOTE_AUTH_PASSWORD_MODAL", "VOTE_AUTH_OTP_MODAL"
	};

	/**
	 * {@code ResolutionVoteHelper} is meant to be used in a static manner.
	 */
	private ResolutionVoteHelper() {}
	
	/**
	 * Casts the selected vote and captures the vote details.
	 *
	 * @param resolutionId The resolution to vote in.
	 * @param voteOptionKey The vote details.
	 * @param voteNote The vote note.
	 */
	public static void castVote(DocumentViewerData data, final String resolutionId,
	                            final Voter2 voter, final VoteOption voteOptionKey, final String voteNote) {
		final String text = MessageKey.RESOLUTION_DASHBOARD_SUBMIT_VOTE.getText();
		// The wait window is shown before either network event is raised.
		ResolutionWaitWindow.showFor(text);

		// With VOTE_AUTH set, the vote goes through an authentication check event instead of being
		// cast directly.
		if (SysPar.VOTE_AUTH.hasValue()) {
			String entityType = "";
			String entityId = "";
			
			if (data == null) {
				/** For Resolution */
				logger.warn("Viewer data is null on cast vote. Entity type and id is empty on check of the required vote "
						+ "authentication for vote items/resolution.");
			} else {
				/** For Vote Items */
				entityType = data.getEntityType().getCode();
				entityId = data.getEntityId();
			}

			Application.raiseEvent(
				Events.newNetworkEvent(VotingEvent.CHECK_VOTE_AUTHENTICATION,
					new ResolutionKeyLabelData(entityType, entityId, resolutionId, voter, voteOptionKey, voteNote)).build());
		} else {
			Application.raiseEvent(
				Events.newNetworkEvent(VotingEvent.CAST_VOTE_NETWORK,
					new ResolutionRemarksData(resolutionId, voter, voteOptionKey, voteNote)).build());
		}
	}
	
	/**
	 * Validates the voting parameters (vote and vote note) for the given resolution.
	 *
	 * @param resolution The given resolution.
	 * @param voteOptionKey The selected vote.
	 * @param voteNote The entered vote note.
	 *
	 * @return True if all the required parameters are complete, false otherwise.
	 */
	public static boolean isValidVote(final Meeting resolution, final VoteOption voteOptionKey, final String voteNote) {
		if (voteOptionKey == null) {
			DialogFactory.showWarning(MessageKey.RESOLUTIONS_ERROR_VOTE_REQUIRED);
			return false;
		}

		// A note is required only for options this resolution's vote options mark as needing one.
		// A whitespace-only note counts as missing.
		if (StringUtils.isBlank(voteNote) && resolution.getVoteOptions().isMandatoryNoteApplicable(voteOptionKey)) {
			DialogFactory.showWarning(UiText.RESOLUTIONS_VOTE_NOTE_REQUIRED_ERROR);
			return false;
		}
		
		// the vote note is limited to 4000 bytes in UTF-8
		if (StringUtils.defaultString(voteNote).getBytes(StandardCharsets.UTF_8).length > 4000) {
			DialogFactory.showErrorDialog(MessageKey.RESOLUTIONS_CAST_VOTE_OFFLINE_ERROR,
				MessageKey.RESOLUTION_ERROR_MAX_LENGTH_EXCEEDED.bindLegacy(UiText.RESOLUTION_VOTE_NOTE.getText()));			
			return false;
		}
		
		return true;
	}

	public static String[] getVoteAuthModals() {
		// The shared array itself is returned, so a caller that writes into it changes it for
		// every caller.
		return voteAuthModals;
	}
	
}
