package com.tortaro.anywherepad.ui.signature;

import static com.tortaro.anywherepad.auth.multifactor.MultifactorAction.VALIDATE_TOKEN;
import static com.tortaro.anywherepad.auth.multifactor.VoteSignAction.SIGN;
import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.PASSWORD;
import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.SMS;
import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.SUCCESS;
import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.TOKEN;
import static com.tortaro.anywherepad.config.MessageKey.SIGNATURE_PROCEED_OFFLINE;
import static com.tortaro.anywherepad.config.MessageKey.SIGNATURE_UNABLE_TO_SIGN;
import static com.tortaro.anywherepad.config.UiText.PROCEED_OFFLINE;
import static com.tortaro.anywherepad.config.UiText.TRY_AGAIN_LATER;
import static com.tortaro.anywherepad.sysparam.SysPar.DOC_LIB_SIGN_AUTH;
import static com.tortaro.anywherepad.sysparam.SysPar.ENABLE_SIGN_AUTH;
import static com.tortaro.anywherepad.sysparam.SysPar.OFFLINE_SIGN_AUTH;
import static com.tortaro.anywherepad.sysparam.SysPar.SIGN_AUTH;
import static com.tortaro.anywherepad.sysparam.SysPar.SUSPEND_SMS_2FA;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.AuthSteps;
import com.tortaro.anywherepad.auth.multifactor.MultifactorPolicy;
import com.tortaro.anywherepad.auth.multifactor.RequiredAuthWebService;
import com.tortaro.anywherepad.auth.multifactor.VoteSignRequest;
import com.tortaro.anywherepad.auth.multifactor.RequiredAuthResponse;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.DialogBuilder;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.authentication.AuthTask;
import com.tortaro.anywherepad.ui.authentication.PasswordDialog;
import com.tortaro.anywherepad.ui.authentication.SmsVerifyDialog;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.a.auth.TwoFactorAuth;
import com.surelogic.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the individual Multi-Factor Authentication steps of the signature workflow, then the
 * registered success callbacks.
 */
public class SignAuthFlow {
	/**
	 * The flow runs on a background task. Each dialog opens on the UI thread, and the next step
	 * runs only from that dialog's callback.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SignAuthFlow.class);
	private final RequiredAuthWebService authService;
	private final List<Runnable> onSuccessActions;
	private final com.tortaro.anywherepad.signature2.SignatureRecord annotation;
	private final DocumentViewerData session;
	/**
	 * Set once when fetching steps fails. After that, the password dialog skips the server check
	 * and the token step is skipped.
	 */
	private boolean offlineFallback = false;
	
	/** Constructor */
	public SignAuthFlow(DocumentViewerData session, com.tortaro.anywherepad.signature2.SignatureRecord annotation) {
		this.session = session;
		// The annotation must be non-null. The session is not checked.
		this.annotation = Objects.requireNonNull(annotation);
		authService = new RequiredAuthWebService();
		onSuccessActions = new ArrayList<>();
	}
	
	/** Run Signature flow */
	public void start() {
		// Returns at once. Failures surface only through logError, and success only through the
		// registered callbacks.
		AppContext.submitTask((Runnable)this::runAuthentication);
	}
	
	// Runs in background. Shows AUTH MODALS
	private void runAuthentication() {
		try {
			// 1. Get Authentication Steps
			AuthSteps authSteps = fetchAuthSteps();
			logger.info("Authentications Steps: {}", authSteps);
			
			// 2. Iterate through steps in order
			AuthStepQueue queue = new AuthStepQueue(authSteps);
			// If the steps have no factors, the queue is empty and the first step is SUCCESS, so
			// the callbacks run with no dialog.
			advance(queue);
		} catch (SignAuthException e) {
			e.logError();
		}
	}


	@SneakyThrows
	private void advance(AuthStepQueue queue) throws SignAuthException {
		// Each call consumes exactly one step. If a step's callback never fires, the flow stops
		// there.
		AuthStepType type = queue.nextStep();
		logger.info("Next authentications Step: {}", type);
		
		// Complete --> Store Signature
		if(PASSWORD.equals(type)) {
			showPasswordDialog(queue);
		} else if(SMS.equals(type)) {
			showSmsDialog(queue);
			
		} else if(TOKEN.equals(type)) {
			showTokenDialog(queue);
		} else if(SUCCESS.equals(type)) {
			completeAuthentication();
		} else {  
			throw new SignatureFailedException("Unidentified Authentication Step.");
		}
	}
	
	/**
	 * Stores a step's result as input for the next request. Failures are logged here instead of
	 * reaching the dialog or task that called back.
	 */
	private void submitAndAdvance(AuthStepQueue queue, String input) {
		try {
			queue.setInput(input);
			advance(queue);
		} catch (SignAuthException e) {
			e.logError();
		}
	}
	
	private SignatureRecord createStepRequest(String password) {
		return new SignatureRecord(annotation, password, getAuthContext(), getSignerId());
	}
	
	private void showPasswordDialog(AuthStepQueue queue) {
		// Carries the previous step's input; the first step gets an empty string.
		SignatureRecord requestData = createStepRequest(queue.getInput());

		// Complete password verification
		PasswordDialog passwordDlg = new PasswordDialog(requestData);
		passwordDlg.setSkipServerCheck(offlineFallback);
		passwordDlg.addListener((input) -> {
			submitAndAdvance(queue, input);
		});
		
		// Run on main application thread
		SwtUtils.runOnUi((Runnable)passwordDlg::open, false);
	}
	
	private void showSmsDialog(AuthStepQueue queue) {
		SignatureRecord requestData = createStepRequest(queue.getInput());
		
		// Complete sms verification
		SmsVerifyDialog smsDialog = new SmsVerifyDialog(requestData);
		smsDialog.addListener((input) -> {
			submitAndAdvance(queue, input);
		});
		
		// Run on main application thread
		SwtUtils.runOnUi((Runnable)smsDialog::sendSmsOnOpen, false);
	}
	
	
	private void showTokenDialog(AuthStepQueue queue) throws SignAuthException {
		// If offline, skip the token validation
		if(offlineFallback) {
			advance(queue);
			return;
		}
		
		SignatureRecord requestData = createStepRequest(queue.getInput());
		
		// Check for valid token
		AuthTask authTask = new AuthTask(VALIDATE_TOKEN, requestData);
		authTask.addRequestListener((r) -> {
			// Tags the request with the signer, the alternate code and the SIGN purpose.
			r.addParams(getSignerId(), getAuthContext().getAlternateCode(), SIGN.name());
		});
		
		// Handle Result From Server
		authTask.addErrorListener(SignatureHelper::showAuthError);
		authTask.addFinishListener((Runnable)SignatureHelper::showOfflineError);
		authTask.addResponseListener((response) -> {
			// The server's input becomes the input for the next step.
			submitAndAdvance(queue, response.getAuthToken());
		});
		
		// Test Token
		authTask.start();
	}
	
	
	private EntityType getAuthContext() {
		return session.getEntityType();
	}
	
	/**
	 * An HTTP connection always uses the signer key. Other connections use the user id when there
	 * is no key, or the signer info when there is one.
	 */
	private String getSignerId() {
		ServerConnection serverConn = session.getServerConnection();
		
		// HTTP connection --> use the Signer Key
		if(serverConn.isHttpConnection()) {
			return session.getSignerKey();
			
			// No Signer Key --> use the connected user's id
		} else if(!session.hasSignerKey()) {
			return serverConn.getUser().getUserId();
			
			// Has Signer Key --> Use Signature Info
		} else {
			return session.getSignerInfo().getValue();
		}
	}


	/**
	 * Returns a list of Authentication Steps based on what is required by SysPar and what methods of
	 * authentication are available to user.
	 */
	@SneakyThrows
	@NonNull
	private AuthSteps fetchAuthSteps() throws SignAuthException {
		// 1. Check if we support sign auth steps
		if(!SIGN_AUTH.hasValue()) {
			// No server call and no offline fallback; the queue is empty and the flow succeeds at
			// once.
			return AuthSteps.NONE;
		}
		
		// 2. Verify Sign Steps from Server
		VoteSignRequest voteSignRequest = VoteSignRequest.forSign(getAuthContext(), getSignerId());
		Future<?> authFuture = authService.request(voteSignRequest);
		
		try {
			// 3. Get Steps from Response (May be null if unidentified value sent)
			RequiredAuthResponse voteSignResponse = (RequiredAuthResponse) authFuture.get();
			AuthSteps authSteps = voteSignResponse.getAuthSteps();
			
			// A null answer fails the flow. Only InterruptedException or ExecutionException lead
			// to the offline fallback.
			if(authSteps == null) {
				throw new SignatureFailedException(String.format("Unidentified Authentication Steps [%s]",
						voteSignResponse.getRequiredAuthSteps()));
			}
			return authSteps;
			
		} catch (InterruptedException | ExecutionException e) {
			logger.error("Error while retrieving authentication steps from the portal", e);

			// Determine Offline Fall-back Steps available
			return determineOfflineFallback();
		}
	}
	
	
	private AuthSteps determineOfflineFallback() throws SignAuthException {
		// Set before any check, so every later step sees offline mode, even if this method throws.
		offlineFallback = true;

		// Don't Sign when sign auth is disabled or not required for this entity
		if(ENABLE_SIGN_AUTH.isDisabled() || !isSignAuthRequired()) {
			// NONE gives an empty queue, so the success callbacks run without any authentication.
			return AuthSteps.NONE;
		}
		
		// 1. Get Auth Steps from Sys Par
		AuthSteps primarySteps = AuthSteps.fromCode(SIGN_AUTH.getValue());
		if(primarySteps == null || AuthSteps.NONE.equals(primarySteps)) {
			return AuthSteps.NONE;
		}
		
		// 2. SSO User cannot fall back to plain password authentication
		if(AppContext.requireLoginUser().isSSOUser()) {
			throw new SignOfflineUnavailableException();
		}
		
		// 3. Fall Back Multi-auth policy determines what/where
		MultifactorPolicy policy = MultifactorPolicy.fromName(OFFLINE_SIGN_AUTH.getValue());
		if(policy.isDisallowed()) {
			throw new AppOfflineException();
		}

		// 3a. Password Step Exception
		if(SUSPEND_SMS_2FA.isEnabled() || AuthSteps.PASSWORD.equals(primarySteps) || !TwoFactorAuth.isTwoFactorEnabled()) {
			return AuthSteps.PASSWORD;
		}

		// 3b. SMS Step Exemption
		if(policy.isPasswordOnly()) {
			// Reached only when 2FA would be needed but the policy allows only a password offline.
			throw new AppOfflineException();
		}
		
		// 3c. Request confirmation from user to continue with skipping 2FA
		boolean confirmed = askProceedOffline();
		if(confirmed) {
			return AuthSteps.PASSWORD;
		}
		
		// Cancel Process
		throw new SignAuthException("User does not want to proceed to offline authentication.");
	}
	
	private boolean askProceedOffline() {
		// Build Confirmation Dialog
		List<DialogButton> options = new ArrayList<>();
		options.add(new DialogButton(null, PROCEED_OFFLINE.getText(), true, true , StandardButton.OK));
		options.add(new DialogButton(null, TRY_AGAIN_LATER.getText(), false, false , StandardButton.CANCEL));

		// Build Dialog
		DialogBuilder builder = DialogFactory.createBuilderDefault(SwtUtils.getMainShell(),
				options, SIGNATURE_UNABLE_TO_SIGN, SIGNATURE_PROCEED_OFFLINE);
		
		// Show Dialog/Confirmation
		DialogHandler response = builder.withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION)).showAndWait();
		// Any result other than OK, including dismissal, declines.
		return StandardButton.OK.equals(response);
	}
	
	private boolean isSignAuthRequired() {
		EntityType authContext = getAuthContext();
		// Anything that is neither a document nor a resolution is treated as a meeting.
		if(authContext.isDocument()) {
			return DOC_LIB_SIGN_AUTH.isEnabled();
			
		} else if(authContext.isResolution()) {
			return ResolutionRepository.isSignAuthRequired(getSignerId());
		}
		return MeetingManager.isAuthRequired(getSignerId());
	}
	
	/** Add a CallBack for authentication success */
	public void addOnSuccess(Runnable onSuccess) {
		// A null callback is rejected here rather than failing during completion.
		onSuccessActions.add(Objects.requireNonNull(onSuccess));
	}
	
	/** Run Completion Callbacks */
	private void completeAuthentication() {
		// Each callback is submitted as its own task, not run inline.
		onSuccessActions.forEach(AppContext::submitTask);
	}
}
