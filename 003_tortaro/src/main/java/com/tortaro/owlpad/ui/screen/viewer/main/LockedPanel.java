/*
 * Fixed-size gray notice with a lock icon, a line naming the current speaker and an info line; it
 * starts hidden. Viewer data events drive it. Event type 424 carries a Boolean that shows or hides
 * the notice, and the other registered types hide it when the local user is not the speaker.
 * showPanel shows the notice for about two seconds from a background timer thread, then hides it.
 * A new showPanel or hidePanel interrupts the running timer, and the showThread field lets a
 * superseded thread's show step skip itself.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicLabelUI;

public class LockedPanel extends PadPanel {

  private static final long serialVersionUID = -8772442121698064073L;

  private static final String INFO_TEXT = "viewer.locked_panel.info";

  private static final String PRESENTING_TEXT = "viewer.locked_panel.presenting";

  private static final Icon lockIcon = UiUtils.getImageIcon(
      "images/icon_lock_white.png", 34, 40);

  private PadLabel presentingLabel;

  public static final int PANEL_WIDTH = 380;
  public static final int PANEL_HEIGHT = 60;

  private final Font PRESENTING_FONT = new Font("Arial Unicode", Font.PLAIN,
      16);
  private final Font LABEL_FONT = new Font("Arial Unicode", Font.PLAIN, 12);
  /**
   * Written by showPanel and hidePanel and read inside runnables built on the timer thread.
   * volatile makes each write visible to those other threads.
   */
  private volatile Thread showThread;
  private ViewerData data;

  private ViewerEventManager eventManager;

  public LockedPanel(ViewerData data, ViewerEventManager eventManager) {
    super(new BorderLayout(5, 5));
    this.data = data;
    this.eventManager = eventManager;
    setBorder(new CompoundBorder(new LineBorder(Color.WHITE), new EmptyBorder(
        10, 10, 10, 10)));
    setBackground(Color.GRAY);
    setSize(PANEL_WIDTH, PANEL_HEIGHT);
    // The preferred size is pinned to the fixed size, so layouts keep the panel at PANEL_WIDTH by
    // PANEL_HEIGHT.
    setPreferredSize(getSize());

    initComponents();
    initListeners();
  }

  private void initListeners() {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener() {

      @Override
      public void viewerDataChange(ViewerDataEvent ev) {
        // The listener is registered for types 424, 1 and 415. Only 424 reads a new value, which
        // is cast to Boolean and unboxed, so a null value there would throw a
        // NullPointerException.
        switch (ev.getEventType()) {
        case 424:
          Boolean show = (Boolean) ev.getNewValue();
          if (show) {
            showPanel();
          } else {
            hidePanel();
          }
          break;
        default:
          // For types 1 and 415, the panel is hidden unless data.isSpeaker() is true. If it is
          // true, the panel's visibility is left unchanged.
          if (!data.isSpeaker()) {
            hidePanel();
          }
          break;
        }
      }

    }, 424, 1, 415);
  }

  private void initComponents() {
    PadLabel lock = new PadLabel();
    lock.setIcon(lockIcon);
    add(lock, BorderLayout.WEST);

    PadPanel panel = new PadPanel(new BorderLayout(0, 0));
    panel.setOpaque(false);

    presentingLabel = new PadLabel(PRESENTING_TEXT);
    presentingLabel.setFont(PRESENTING_FONT);
    presentingLabel.setForeground(Color.WHITE);
    presentingLabel.setVerticalAlignment(SwingConstants.CENTER);

    presentingLabel.setUI(new BasicLabelUI() {

      /**
       * When the long text is cut-off by the start of "...", we display the full
       * text in a tooltip.
       */
      @Override
      protected String layoutCL(JLabel label, FontMetrics fontMetrics,
          String text, Icon icon, Rectangle viewR, Rectangle iconR,
          Rectangle textR) {
        String clippedText = super.layoutCL(label, fontMetrics, text, icon,
            viewR, iconR, textR);
        if (text != null && text.equals(clippedText)) {
          label.setToolTipText(null);
        } else {
          label.setToolTipText(text);
        }
        return clippedText;
      }

    });

    panel.add(presentingLabel, BorderLayout.CENTER);

    PadLabel lbl2 = new PadLabel();
    lbl2.setText(INFO_TEXT);
    lbl2.setFont(LABEL_FONT);
    lbl2.setForeground(Color.WHITE);
    lbl2.setVerticalAlignment(SwingConstants.CENTER);
    panel.add(presentingLabel, BorderLayout.CENTER);
    panel.add(lbl2, BorderLayout.SOUTH);

    add(lock, BorderLayout.WEST);
    add(panel, BorderLayout.CENTER);
    // Starts hidden. Within this class, only showPanel makes it visible.
    setVisible(false);
  }

  public void showPanel() {
    if (showThread != null && showThread.isAlive()) {
      showThread.interrupt();
    }
    // show the panel briefly, then hide it again
    showThread = new Thread() {

      @Override
      public void run() {
        // self records which thread posted this runnable. A show step left over from a superseded
        // showPanel call, or from one cleared by hidePanel, returns without touching the label.
        final Thread self = this;
        try {
          SwingUtils.invoke(new Runnable() {

            @Override
            public void run() {
              if (showThread != self) {
                return;
              }
              presentingLabel.setText(PRESENTING_TEXT, data.getSpeakerName());
              setVisible(true);
            }

          });

          // An interrupt during this sleep throws InterruptedException, which ends run before the
          // hide step. An older timer therefore cannot cut short a newer showing.
          Thread.sleep(2000);

          SwingUtils.invoke(new Runnable() {

            @Override
            public void run() {
              setVisible(false);
            }

          });
        } catch (InterruptedException e) {
          // ignore
        }
      }

    };
    showThread.start();
  }

  public void hidePanel() {
    if (showThread != null && showThread.isAlive()) {
      showThread.interrupt();
    }
    // Clearing the field makes any show step still queued from the interrupted thread return
    // early, because its self no longer matches.
    showThread = null;
    SwingUtils.invoke(new Runnable() {

      @Override
      public void run() {
        setVisible(false);
      }

    });
  }

}
