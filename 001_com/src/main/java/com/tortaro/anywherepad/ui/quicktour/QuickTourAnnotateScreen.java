/*
 * A single quick-tour page with a title, two paragraphs and an image. The first paragraph's
 * wording depends on whether ScreenInfo reports touch input.
 */
package com.tortaro.anywherepad.ui.quicktour;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.ScreenInfo;

import org.eclipse.swt.widgets.Composite;

public class QuickTourAnnotateScreen extends QuickTourScreen {

  public QuickTourAnnotateScreen(Composite parent, int style, int width) {
    super(parent, style);
    // The width is set before buildContent, so each text label added later uses it as its wrap
    // width hint.
    setWidth(width);
  }

  @Override
  public void buildContent() {
    super.buildContent();

    addTitle(UiText.QUICKTOUR_MODAL_ANNOTATE_MEETING_PACK.getText());
  
    String text1 = ScreenInfo.isTouchEnabled()
        ? UiText.QUICKTOUR_MODAL_ANNOTATE_MEETING_DESCRIPTION_1.getText()
        : UiText.QUICKTOUR_MODAL_ANNOTATE_MEETING_DESCRIPTION_1_CLICK.getText();
    addText(text1);
    addText(UiText.QUICKTOUR_MODAL_ANNOTATE_MEETING_DESCRIPTION_2.getText());
    addImage("quicktour_screen_annotate.png");
  }
}
