package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting2.DecisionNumber;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionDecisionRecordEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.PlainLabel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolution decision-recording handler.
 */
public class RecordDecisionHandler extends NetworkEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(RecordDecisionHandler.class);

	// Errors when updating decision on stale data.
	private static final String RECORD_MODIFIED_CODE = "1008";

	// The decision number limit has been reached.
	private static final String DECISION_LIMIT_CODE = "10255";

	//==================================================
	// Event handling
	//==================================================

	public void handleEvent(NetworkEvent event) {
		// The resolution must be non-null: its ID is read both for the request and for the offline
		// error below.
		IEventData eventData = event.getEventData();

		// Read the resolution.
		Meeting resolution = (Meeting) eventData.get("resolution");

		// Read the decision fields.
		String decision = (String) eventData.get("decision");
		String decisionDate = (String) eventData.get("decisionDate");
		String decisionRemarks = (String) eventData.get("decisionRemarks");

		// Only I/O failures reach this catch. Unparseable replies are handled inside
		// readDecisionResponse and show their own dialogs.
		try {
			recordDecision(resolution, decision, decisionDate, decisionRemarks);

		} catch (IOException e) {
			LOG.error("Could not record decision.", e);
			showOfflineError(VotingErrorCode.APP_OFFLINE.getMessageKey(), resolution.getId(), ErrorCategory.NETWORK);
		}
	}

	/**
	 * Posts a resolution's decision-recording details to the portal, and handles
	 * the response.
	 *
	 * @param resolution		The resolution on which to record a decision.
	 * @param decision			Decision selected by the user.
	 * @param decisionDate		Corresponding decision date.
	 * @param decisionRemarks	User-entered remarks.
	 * @throws IOException		Server I/O failure.
	 */
	private void recordDecision(Meeting resolution, String decision, String decisionDate, String decisionRemarks)
			throws IOException {

		// Populate map with all top-level fields.
		Map<String, String> params = new TreeMap<>();
		// TreeMap sends the parameters in key order. Null values for decision, remarks or date are
		// still stored; TreeMap rejects only null keys.
		params.put("RESOLN_ID", resolution.getId().toString());
		params.put("DECISION", decision);
		params.put("DECISION_REMARKS", decisionRemarks);
		params.put("DECISION_DT", decisionDate);

		// Send the decision to the portal.
		HttpURLConnection connection = null;
		try {
			connection = DmsConnector.openConnection(RequestData.builder()
					.url(AppContext.getDmsUrl() + "/jsp/rr/servlet/updateDecision")
					.params(params).build());

			// An HTTP error status makes getInputStream throw IOException. That case ends in the
			// offline error of handleEvent, never in the ErrorResponse parsing.
			InputStream servlet = connection.getInputStream();
			try {
				// A reply that could not be applied has shown its error, and the decision is not recorded.
				if (!readDecisionResponse(servlet, resolution)) {
					return;
				}

			} finally {
				servlet.close();
			}

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// If viewer is not open, don't need to do the following UI logic.
		if (SwtUtils.getViewer() == null) {
			return;
		}

		DocumentViewerData viewerData = SwtUtils.getViewer().getViewerData();

		// When restricted or the vote context is not shown, close the dialog and refresh the whole resolution.
		if (viewerData.getPermissions().isRestricted() || !viewerData.isVoteContextShown()) {
			Application.raiseEvent(Events.newUIEvent(
					VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
			Application.raiseEvent(Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION,
					new ResolutionViewerDownloadEvent(resolution.getId(), DownloadAction.REFRESH), IModel.class)
						.build());

		// Basic case, the vote context is told that the decision has been recorded.
		} else {
			// When the envelope parsed, getDecisionNo already holds the number just applied from
			// the reply, or "" when none came back.
			Application.raiseEvent(Events.newLogicEvent(VotingEvent.RECORD_DECISION,
					new ResolutionDecisionRecordEvent(resolution.getId(), decision,
							decisionDate, resolution.getDecisionNo(), decisionRemarks), IModel.class)
						.build());
		}
	}

	private boolean readDecisionResponse(InputStream servlet, Meeting resolution) throws IOException {
		// Copy response into buffer, so it can be read twice.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole body is buffered so that a failed envelope parse can be retried from byte zero
		// as an ErrorResponse. A network stream cannot be rewound.
		IOUtils.copy(servlet, baos);
		byte[] response = baos.toByteArray();

		// See if a ResponseEnvelope can be parsed. If not, then an error was thrown.
		try (InputStream envelopeStream = new ByteArrayInputStream(response)) {
			// Any exception on the envelope path, including one from the dialog or the repository,
			// falls through to the ErrorResponse attempt.
			applyDecisionResponse(envelopeStream, resolution);
			return true;

		} catch (Exception e1) {

			// See if an ErrorResponse can be parsed. If not, log it and show an unexpected-error message.
			try (InputStream errorStream = new ByteArrayInputStream(response)) {
				handleErrorResponse(errorStream, resolution.getId());

			} catch (Exception e2) {
				LOG.error("Cannot parse portal response.", e2);
				// Reached only when the body parses as neither format.
				showError(MessageKey.GEN_UNEXPECTED_ERROR_MESSAGE, resolution.getId());
			}
		}
		return false;
	}

	/**
	 * Interprets a "successful" server response for a decision-recording operation, and applies changes to the
	 * resolution.
	 *
	 * @param responseContents	The response body stream.
	 * @param resolution		The resolution on which the decision has been recorded.
	 * @throws Exception		When the response cannot be read.
	 */
	private void applyDecisionResponse(InputStream responseContents, Meeting resolution) throws Exception {

		// Read envelope from servlet reply.
		ResponseEnvelope wizardResponse = new Persister().read(ResponseEnvelope.class, responseContents);
		// A missing message throws here, which routes the body to the ErrorResponse parser.
		ResponseMessage message = wizardResponse.getMessage();
		String code = message.getCode();
		String id = resolution.getId();

		// When 10255, show the special error message. With any other code, show the server's message.
		if (DECISION_LIMIT_CODE.equals(code)) {
			DialogFactory dialogFactory = new DialogFactory();
			dialogFactory.showDialog(MessageKey.RESOLUTION_ERROR_DECISION_NUMBER_LIMIT);
		} else if (StringUtils.isNotBlank(code)) {
			DialogFactory dialogFactory = new DialogFactory();
			dialogFactory.showDialog(new PlainLabel(code, message.getDisplayText()));
		}

		// Apply the new decision number.
		DecisionNumber number = (DecisionNumber) wizardResponse.getParams().getValue();
		String decisionNumber = number == null ? "" : number.getText();
		ResolutionRepository.saveDecisionNumber(id, decisionNumber);
		resolution.setDecisionNo(decisionNumber);
	}

	/**
	 * Reads an ErrorResponse returned by the server and decides what error message to show.
	 *
	 * @param responseContents		The response body stream.
	 * @param id					The ID of the resolution for which a server error occurred.
	 * @throws Exception			When the response cannot be read.
	 */
	private void handleErrorResponse(InputStream responseContents, String id) throws Exception {

		// Get digester to read error into memory.
		ErrorDigester digester = new ErrorDigester();
		digester.parse(responseContents);
		ErrorResponse resp = (ErrorResponse) digester.getRoot();

		// If it's a 'record modified' error, then aim for a nicer error message.
		if (RECORD_MODIFIED_CODE.equals(resp.getCode())) {
			// Code 1008 gets the localized message. Any other code shows the server's status
			// message.
			showOfflineError(VotingErrorCode.RECORD_HAS_BEEN_MODIFIED.getMessageKey(), id, ErrorCategory.GENERAL);
		} else {
			// Show a generic error.
			showOfflineError(resp.toStatusMessage(), id, ErrorCategory.GENERAL);
		}
	}

	//==================================================
	// Events for showing error
	//==================================================

	private void showOfflineError(Label2 errorMessage, String id, ErrorCategory errorType) {
		// All offline errors share this title. Only the message varies.
		showErrorDialog(errorMessage, MessageKey.RESOLUTION_OFFLINE_ERROR_DECISION, id, errorType);
	}

	private void showError(Label2 errorMessage, String id) {
		// No title and the GENERAL category.
		showErrorDialog(BareText.EMPTY, errorMessage, id, ErrorCategory.GENERAL);
	}

	private void showErrorDialog(Label2 errorTitle, Label2 errorMessage, String id, ErrorCategory errorType) {
		// Show the above error dialog, and cancel the in-progress 'loading' dialog.
		ErrorEventData errorEventData = new ErrorEventData(errorTitle, errorMessage, errorType);
		// The error is displayed first, then the loading dialog is closed. Both events go to
		// PresenterModel.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorEventData, PresenterModel.class).build());
		Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
	}

}
