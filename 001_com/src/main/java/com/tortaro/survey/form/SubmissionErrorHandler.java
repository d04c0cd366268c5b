package com.tortaro.survey.form;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.dialog.DialogBuilder;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.feature.survey.exception.SurveyCancelledException;
import com.tortaro.survey.model.Result;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This displays the proper error message to the user when a survey
 * cannot be submitted.
 */
public class SubmissionErrorHandler {
  private static final Logger logger = LoggerFactory.getLogger(SubmissionErrorHandler.class);
  /**
   * Only compared against the result code in isTimeout.
   */
  private static final int MINUTES_PER_WEEK = 10080;
  private RowPanel source;

  /**
   * This represents the exception it self
   */
  private Exception error;
  private Result submission;

  /**
   * Initializes a handler for an exception not tied to a row.
   * @param error The exception that was intercepted
   */
  public SubmissionErrorHandler(Exception error) {
    this.error = error;
  }

  /**
   * Initializes a handler for an exception caused by a row.
   * @param error The exception that was intercepted
   * @param source The row panel causing the error
   */
  public SubmissionErrorHandler(Exception error, RowPanel source) {
    this.source = source;
    this.error = error;
  }

  /**
   * This initializes this handler to display a server error message derived
   * from the result parameter
   * @param submission The submission which contains proper error information
   */
  public SubmissionErrorHandler(Result submission) {
    this.submission = submission;
    // The server message is wrapped so logError always has an exception to log.
    error = new Exception(submission.getMessage());
  }

  /**
   * This will handle the current error and display an error-specific message.
   * In order for the dialog to be shown, the exception must not be
   * a survey cancellation. Otherwise, no action is performed.
   */
  public void handle() {
    // Logging happens before the cancellation check, so cancellations are logged too.
    logError();
    if (error instanceof SurveyCancelledException) {
      return;
    }
    // Row errors take precedence over server results; signature rows get their own dialog.
    if (source != null) {
      if (source instanceof SignatureRow) {
        showSignatureRequiredDialog();
        return;
      }
      showRequiredErrorDialog();
      return;
    }
    if (submission != null) {
      createErrorDialog().show();
      return;
    }
    ConversationSessions.showConversationError((Label2) MessageKey.SURVEY_UNABLE_TO_SUBMIT);
  }

  public DialogBuilder createErrorDialog() {
    // Requires a handler built from a Result, since it reads submission's message.
    return DialogFactory.createBuilderDefault(
        SwtUtils.getMainShell(),
        DialogFactory.defaultButtons(),
        MessageKey.SURVEY_UNABLE_TO_SUBMIT,
        new BareText(submission.getMessage()))
        .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR));
  }

  /**
   * Used to notify the user that a signature has to be filled in. Closing
   * the dialog shows the signature row's dialog.
   */
  private void showSignatureRequiredDialog() {
    DialogFactory.createBuilderDefault(
        SwtUtils.getMainShell(),
        DialogFactory.defaultButtons(),
        UiText.SURVEY_REQUIRED_SIGNATURE_TITLE,
        UiText.SURVEY_REQUIRED_SIGNATURE_MESSAGE)
    .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
    .addCloseListener(() -> SwtUtils.runOnUi(((SignatureRow) source)::showSignedBy, true))
    .build().open();
  }

  /**
   * Notifies the user that a required question has not been answered yet.
   * The question text of the row causing this error is named in the message.
   */
  private void showRequiredErrorDialog() {
    DialogFactory.createBuilderDefault(
        SwtUtils.getMainShell(),
        DialogFactory.defaultButtons(),
        MessageKey.SURVEY_ERROR_REQUIRED_TITLE,
        MessageKey.SURVEY_ERROR_REQUIRED_MESSAGE.bindLegacy(source.getQuestionText()))
    .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
    .show();
  }
  
  private void logError() {
    // A null error logs nothing.
    if (error == null) {
      return;
    }
    logger.error("Error found, cannot submit: " + error.toString()
      , error);
  }

  public static SubmissionErrorHandler fromSubmission(Result submission) {
    // Callers get null for a successful submission and must check for it.
    if (submission.isSuccess()) {
      return null;
    }
    return new SubmissionErrorHandler(submission);
  }

  public RowPanel getSource() {
    return source;
  }

  public boolean isTimeout() {
    // Only handlers built from a server result can report a timeout.
    if (submission == null)  {
      return false;
    }
    return MINUTES_PER_WEEK == submission.getCode();
  }
}
