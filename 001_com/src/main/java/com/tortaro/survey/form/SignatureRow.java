/*
 * Shows a "Signature:" caption beside a signature pad and keeps the current signature in two
 * forms: the SignatureImage that backs the answer and an SWT Image rendered from it for painting.
 * setAnswer and setSignature replace the signature, dispose the old one and re-render the image.
 * getAnswers turns a valid signature into one Answer holding the base64 text, the position and the
 * timestamp. paintFigure draws the rendered image over the pad at the signature's scaled position,
 * and onActivated discards both forms so the row starts unsigned.
 */
package com.tortaro.survey.form;

import com.tortaro.feature.survey.exception.MandatoryFieldException;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.signature.SignatureFigure2;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.SurveyManager;
import com.tortaro.feature.survey.exception.InvalidSignatureException;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Row;

import java.awt.Point;
import java.time.Instant;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A row component which shows a "Signature:" caption next to a signature pad.
 * Clicking the pad shows who signed and when, or the signature dialog if
 * not yet signed.
 * 
 * @see SignaturePad
 * @see SignatureFigure2
 */
public class SignatureRow extends RowPanel {
  private static final Logger logger = LoggerFactory.getLogger(SignatureRow.class);

  private SignaturePad signaturePad;
  private SignatureImage signature;
  
  /**
   * This represents the rendered signature ready for display.
   * It is created by {@link SignatureRow#refreshImage()}.
   */
  private Image signatureImage;
  
  public SignatureRow(SurveyForm form, Row question, Choice choice) {
    super(form, question, choice);
  }
  
  @Override
  protected void init() {
    super.init();
    // addPadListener dereferences signaturePad, which only buildText assigns, so it must run after
    // super.init has built the content; before that the field is null.
    addPadListener();
  }
  
  /**
   * Shows the signature details when the pad is clicked.
   * @see #buildText()
   */
  private void addPadListener() {
    signaturePad.addActionListener(event -> showSignedBy());
  }

  /**
   * Show the user's login name and the time and date of signature, if valid.
   * If not yet signed, display the main signature dialog.
   */
  public void showSignedBy() {
    // With no signature yet, a click opens the signature figure instead of the details dialog,
    // using the same line scale that paintFigure and refreshImage use.
    if (signature == null) {
      new SignatureFigure2(this, SurveyManager.getSignatureLineScale()).open();
      return;
    }
    final Instant time = signature.getTimestamp();
    // The name shown is the currently logged-in user's, not a name stored with the signature.
    final String loginId = AppContext.getLoginUser().getName();
    final DialogFactory factory = new DialogFactory();
    // A signature without a timestamp gets the dateless message instead of a formatted date.
    if (time == null) {
      factory.showDialog(UiText.SIGNED_BY_WITHOUT_DATE.bind(loginId));
      return;
    }
    factory.showDialog(UiText.SIGNED_BY.bindLegacy(loginId,
        PredefinedDateFormat.GENERAL_DATE.format(time)));
  }

  /**
   * This ensures that the figure displays the "Signature:" label
   * next to the signature pad.
   */
  @Override
  protected void buildText() {
    final Figure content = new Figure();
    GridLayout layout = FigureUtils.createGridLayout(2);
    // The gap between the caption column and the pad is twice the standard horizontal spacing.
    layout.horizontalSpacing = 2 * SurveyConstants.HORIZONTAL_SPACING;
    content.setLayoutManager(layout);
    add(content, FigureUtils.createGridData(0,
       SurveyConstants.SIGNATURE_ROW_HEIGHT, false, false));

    final Figure left = new Figure();
    left.setLayoutManager(FigureUtils.createGridLayout());

    // spacer which moves the caption down to the signature line
    int fontHeight = SwtUiUtils.fontLineHeight(SurveyConstants.DEFAULT_FONT);
    int width = SurveyConstants.SIGNATURE_LINE_POSITION;
    // The spacer's height is the signature line position minus one font line. For example, a
    // position of 60 with a 16 px line gives a 44 px spacer.
    left.add(new Figure(), FigureUtils.createGridData(0, width - fontHeight, false, false));
    final RichTextFigure text = new RichTextFigure(SurveyConstants.DEFAULT_FONT);
    text.appendText(UiText.SIGNATURE.getText() + ":");
    if (getQuestion().isMandatory()) {
      // Only mandatory rows have their caption registered for form validation.
      SurveyManager.addFormValidation(text);
    }
    left.add(text, FigureUtils.createGridData(false, true));
    content.add(left, FigureUtils.createGridData(false, true));

    signaturePad = new SignaturePad();
    content.add(signaturePad, FigureUtils.createGridData(false, true));
  }

  @Override
  public List<Answer> getAnswers() throws MandatoryFieldException {
    if (signature == null) {
      // An unsigned row answers whatever the parent returns.
      return super.getAnswers();
    }
    final Answer answer = new Answer();
    final String text = signature.getBase64Image();
    // An empty base64 string counts as no signature and falls back to the parent's answers, but it
    // is logged.
    if (StringUtils.isEmpty(text)) {
      logger.info("Empty signature string. Cannot create answer for signature row of id " + getQuestionNumber());
      return super.getAnswers();
    }
    answer.setText(text);
    answer.setRowId(getQuestionNumber());
    final Point position = signature.getPosition();
    // The coordinates are stored as strings on the answer.
    answer.setAnswerX(String.valueOf(position.x));
    answer.setAnswerY(String.valueOf(position.y));
    answer.setTimestamp(signature.getTimestamp());

    return Collections.singletonList(answer);
  }

  @Override
  @SneakyThrows
  public void setAnswer(Answer answer) {
    // An answer without a position is rejected before the current signature is touched, so the
    // existing signature survives.
    if (!answer.hasPosition()) {
      throw new InvalidSignatureException(answer);
    }
    if (signature != null) {
      signature.dispose();
      signature = null;
    }
    // If create yields null, the hint is hidden and the image is re-rendered to null before the
    // exception is thrown, so the row ends up cleared rather than keeping the old signature.
    signature =
        SignatureImage.create(answer.getText(), answer.getAnswerX(), answer.getAnswerY(), answer.getTimestamp());
    signaturePad.setHintShown(signature != null);
    refreshImage();
    if (signature == null) {
      throw new InvalidSignatureException(answer);
    }
  }

  @Override
  public String getQuestionText() {
    return UiText.SIGNATURE.getText();
  }

  /**
   * The signature row does not adapt to the width hint.
   */
  @Override
  public void setAvailableWidth(int widthHint) {
  }
  
  /**
   * First renders its child figures before drawing the signature image
   * stored in {@link #signatureImage}, positioned relative to the signature pad.
   */
  @Override
  protected void paintFigure(Graphics graphics) {
    super.paintFigure(graphics);
    if (signature == null) {
      return;
    }
    // The offset is scaled by the same factor refreshImage renders with, so the image and its
    // position agree. It is shifted left by the line margin relative to the pad's location.
    final Point position = signature.getScaledPosition(SurveyManager.getSignatureLineScale());
    org.eclipse.draw2d.geometry.Point numberPos = signaturePad.getLocation();
    numberPos.translate(position.x - SurveyConstants.SIGNATURE_LINE_MARGIN, position.y);
    graphics.translate(numberPos);
    graphics.drawImage(signatureImage, 0, 0);
  }

  public void setSignature(SignatureImage signature) {
    // Unlike setAnswer, a null argument is accepted here and simply leaves the row unsigned, then
    // repaints.
    if (this.signature != null) {
      this.signature.dispose();
    }
    this.signature = signature;
    signaturePad.setHintShown(this.signature != null);
    refreshImage();
    repaint();
  }

  public String getSignatureText() {
    return signaturePad.getNameText();
  }

  @Override
  public void onActivated() {
    // Both fields are disposed and nulled so that paintFigure, getAnswers and showSignedBy all
    // treat the row as unsigned afterwards.
    if (signature != null) {
      signature.dispose();
      signature = null;
    }
    if (signatureImage != null) {
      signatureImage.dispose();
      signatureImage = null;
    }
    super.onActivated();
  }

  public Image renderImage(double scale) {
    if (signature == null) {
      return null;
    }
    // Returns null when unsigned, so refreshImage may store null; paintFigure skips drawing in
    // that case because signature is also null.
    return signature.renderScaled(scale);
  }
  
  private void refreshImage() {
    // The previous image is disposed before rendering a new one to release its native resource.
    if (signatureImage != null) {
      signatureImage.dispose();
    }
    signatureImage = renderImage(SurveyManager.getSignatureLineScale());
  }

  public int getPadWidth() {
    return signaturePad.computeFontSize();
  }

  public Instant getSignedDate() {
    if (signature == null) {
      return null;
    }
    return signature.getTimestamp();
  }
}
