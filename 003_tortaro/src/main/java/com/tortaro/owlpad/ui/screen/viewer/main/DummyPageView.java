/*
 * Stands in for a real page. It draws a blank page image with a centered panel on top: a presenter
 * line at the top, a multi-line waiting message in the middle and an animated loader at the
 * bottom. Each time its bounds change, it shrinks the two label fonts so the text fits the new
 * width. Speaker-change events from the viewer data update the presenter line. It reports itself
 * as a dummy page, and setPageNo only stores the new number.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.MultilineCenteredLabel;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.layout.VerticalCenteredFlowLayout;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Placeholder page that shows a blank image with the presenter's name, a
 * waiting message and a loading indicator.
 */
public class DummyPageView extends MainPageView {

  /**
   * These fonts are templates. setBounds derives sized copies with deriveFont and never changes
   * the constants themselves.
   */
  private static final Font WAITING_FONT = new Font("Arial Unicode", Font.PLAIN, 14);
  private static final Font PRESENTING_FONT = new Font("Arial Unicode", Font.PLAIN, 20);
  private static final int WAITING_FONT_MIN_SIZE = 1;
  private static final int WAITING_FONT_MAX_SIZE = 14;
  private static final int PRESENTING_FONT_MIN_SIZE = 3;
  private static final int PRESENTING_FONT_MAX_SIZE = 20;
  private static final long serialVersionUID = -2250578467262313927L;
  private PadLabel presentingLabel;
  private PadLabel waitingLabel;
  private PadPanel panel;
  
  private static final ImageIcon ICON_REFRESH =
      new ImageIcon(UiUtils.class.getClassLoader().getResource("images/dummy_loader.gif"));

  public DummyPageView(ViewerData data, ViewerEventManager eventManager, int pageNo,
      PadPageCoverLayer coverLayer, AnnotationRenderers annotationRenderers) {
    super(data, eventManager, pageNo, coverLayer, annotationRenderers);
    initPageComponents();
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    Font pFont = PRESENTING_FONT;
    // Starts at 20 and steps down, stopping at the first size whose text width is less than the
    // view width plus 20. If no size fits, the loop ends at size 4, because it stops before
    // reaching the minimum of 3.
    for (int size = PRESENTING_FONT_MAX_SIZE; size > PRESENTING_FONT_MIN_SIZE; size--) {
      pFont = PRESENTING_FONT.deriveFont((float) size);
      if (presentingLabel.getFontMetrics(pFont).stringWidth(presentingLabel.getText()) < getWidth() + 20) {
        break;
      }
    }

    presentingLabel.setFont(pFont);

    Font wFont = WAITING_FONT;
    // The waiting size starts 6 points below the chosen presenter size, so a presenter size of 20
    // tries 14 first and a presenter size of 10 tries 4 first. The smallest size tried is 2. If
    // the presenter size is 7 or less, the loop does not run and the 14-point WAITING_FONT is
    // kept.
    for (int size = pFont.getSize() - 6; size > WAITING_FONT_MIN_SIZE;
        size--) {
      wFont = WAITING_FONT.deriveFont((float) size);
      if (waitingLabel.getFontMetrics(wFont).stringWidth(waitingLabel.getText())
          < getWidth()) {
        break;
      }
    }
    
    waitingLabel.setFont(wFont);

  }

  private void initPageComponents() {
    setLayout(new VerticalCenteredFlowLayout());
    panel = new PadPanel() {
      @Override
      public Dimension getPreferredSize() {
        Dimension preferred = super.getPreferredSize();
        // Caps the panel's preferred width at the page view's current width so the centered layout
        // never makes it wider than the page. The preferred height is left as computed.
        preferred.width = (int) Math.min(preferred.getWidth(), DummyPageView.this.getWidth());
        return preferred;
      }
    };
    panel.setLayout(new BorderLayout());
    panel.setOpaque(false);
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));

    presentingLabel = new PadLabel("", SwingConstants.CENTER);

    presentingLabel.setUI(new BasicLabelUI() {

      /**
       * When the long text is cut-off by the start of "...", we display the full
       * text in a tooltip.
       */
      @Override
      protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text,
          Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
        String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR,
            textR);
        // A null text takes the else branch and so also clears the tooltip.
        if (text != null && text.equals(clippedText)) {
          label.setToolTipText(null);
        } else {
          label.setToolTipText(text);
        }
        return clippedText;
      }
    });

    presentingLabel.setText("viewer.dummy_page.presenter");
    presentingLabel.setFont(PRESENTING_FONT);

    panel.add(presentingLabel, BorderLayout.NORTH);

    waitingLabel = new MultilineCenteredLabel("", SwingConstants.CENTER);

    waitingLabel.setText("viewer.dummy_page.wait");
    waitingLabel.setFont(WAITING_FONT);
 

    panel.add(waitingLabel, BorderLayout.CENTER);

    PadLabel progressIcon = new PadLabel("", SwingConstants.CENTER);
    progressIcon.setIcon(ICON_REFRESH);

    panel.add(progressIcon, BorderLayout.SOUTH);

    add(panel);

    getEventManager().addViewerDataEventListener(new ViewerDataEventListener() {

      @Override
      public void viewerDataChange(ViewerDataEvent ev) {
        // This listener is registered only for SPEAKER_CHANGE, so the default branch just ignores
        // any other type.
        switch (ev.getEventType()) {
        case ViewerDataEvent.SPEAKER_CHANGE:
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              setSpeakerName(getData().getSpeakerName());
            }

          });
          repaint();
          break;
        default:
          break;
        }

      }

    }, ViewerDataEvent.SPEAKER_CHANGE);

  }

  public void setSpeakerName(String speakerName) {
    // The fonts are not refitted here. setBounds adjusts them only on the next bounds change.
    // Until then, a long name is cut short with "..." by the label UI, which shows the full text
    // as a tooltip.
    presentingLabel.setText("viewer.dummy_page.presenter", speakerName);
    presentingLabel.repaint();
  }

  @Override
  protected Image getPageImage() {
    // Calls the base class's updatePageDataAsNeeded first. It then returns a blank image at the
    // page image size instead of page content.
    updatePageDataAsNeeded();
    return getCleanBlankImage(getPageImageWidth(), getPageImageHeight());
  }

  @Override
  public void setPageNo(int pageNo) {
    this.pageNo = pageNo;
  }

  @Override
  public boolean isDummyPage() {
    return true;
  }

}
