/*
 * Draw2d figure that shows one voice message as a row of up to three grid cells: a
 * play/stop/download button, a duration label, and then either a sending animation or a caption.
 * The row follows two things, the DownloadState from getState() and whether the player is playing,
 * and refresh re-derives the button, label, indicator and caption from them. Pressing play runs
 * PlayAction, which raises a stop event and waits before startPlayback registers this view and
 * starts the VoicePlayer. The player's update callback starts a Timer that runs ProgressTask.
 * stopPlayback cancels that timer, stops the player, resets the row on the UI thread and clears
 * the registration.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.voice.VoicePlayer;
import com.tortaro.voice.VoiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlayerView extends MediaPanel {
  Logger logger = LoggerFactory.getLogger(AudioPlayerView.class);

  private final List<ActionListener> listeners = new ArrayList<>();
  /**
   * The player gets the update action at field initialisation. Each time it invokes that callback,
   * a new Timer is stored in timer.
   */
  VoicePlayer player = new VoicePlayer(createUpdateAction());
  public static final ColorResource style = Theme.toolbarDropdownSectionBgColor;

  private static final int labelIndent = Messages
      .getIntValue("lists.conversation.audio_player.label.indent");
  private static final LayoutDimension buttonWidth = LayoutDimension.LISTS_CONVERSATION_AUDIO_BUTTON_WIDTH;
  private static final int buttonHeight = Messages
      .getIntValue("lists.conversation.audio_player.button.height");
  /**
   * The polling period is a tenth of this, 1000 / 10 = 100 ms. ProgressTask still changes the
   * label only once per 1000 ms of playback.
   */
  private static final int UPDATE_INTERVAL_MS = 1000;
  private static final String EMPTY_DURATION = "--:--";
  private static final String SENDING_ICON = "conversation_sending.gif";

  private AnimatedImageLabel sendingIndicator;
  AudioControlFigure playButton;
  Label durationLabel;
  private Label captionLabel;
  private GridData playButtonData;
  private GridData sendingData;
  private GridData captionData;

  /**
   * Written by the update action and cancelled and cleared by stopPlayback.
   */
  private Timer timer;
  /**
   * Holds the last formatted total length. ProgressTask reads it from the timer thread to build
   * "position / total".
   */
  String durationText;
  private DocumentViewerData model;
  private boolean showCaption;

  public AudioPlayerView(DocumentViewerData model) {
    this.model = model;
    // The grid layout must be installed before children are added, because add hands each GridData
    // constraint to the current layout manager.
    initLayout();
    initComponents();
  }

  private void initLayout() {
    // Three columns: play button, duration, then the caption or the sending indicator.
    GridLayout layout = new GridLayout(3, false);
    layout.horizontalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayoutManager(layout);
  }

  private void initComponents() {
    // The call order fixes the column order, with the button first and the duration second. The
    // last two cells are only added conditionally.
    initPlayButton();
    initDuration();
    initSendingIndicator();
    initCaption();
  };

  private void initDuration() {
    durationLabel = new Label();
    durationLabel.setFont(SwtUiUtils.getDefaultFont());
    durationLabel.setLabelAlignment(PositionConstants.LEFT);
    GridData data = new GridData();
    // The duration cell takes the spare width, which pushes the third cell to the right edge.
    data.grabExcessHorizontalSpace = true;
    data.horizontalAlignment = SWT.LEFT;
    data.verticalAlignment = SWT.CENTER;
    data.grabExcessVerticalSpace = true;
    data.horizontalIndent = labelIndent;
    data.widthHint = LayoutDimension.LISTS_CONVERSATION_ADUTO_DURATION_WIDTH.getDimension();
    add(durationLabel, data);
  }

  private void initPlayButton() {
    playButton = new AudioControlFigure();
    playButtonData = new GridData(buttonWidth.getDimension(), buttonHeight);
    playButtonData.horizontalAlignment = SWT.RIGHT;
    playButtonData.verticalAlignment = SWT.CENTER;
    playButtonData.grabExcessVerticalSpace = true;
    // A row built while downloading starts disabled. refresh later sets the icon from the current
    // state.
    if (getState().isDownloading()) {
      playButton.setState(ButtonIcon.DISABLED);
    }
    playButton.setOnPlay(new PlayAction(this));
    playButton.setOnStop(new StopAction(this));
    // The download callback fires the listeners registered through addListener.
    playButton.setOnDownload(new ListenerNotifier(this));
    add(playButton, playButtonData);
  }

  private void initCaption() {
    captionLabel = new Label();
    captionLabel.setFont(SwtUiUtils.getBodyFont());
    captionLabel.setForegroundColor(Theme.conversationSubtitleDefaultColor.getColor());
    captionLabel.setLabelAlignment(PositionConstants.LEFT);
    captionData = new GridData();
    captionData.horizontalAlignment = SWT.RIGHT;
    captionData.verticalAlignment = SWT.CENTER;
    captionData.grabExcessVerticalSpace = true;
    // The caption is not added here; updateCaption adds it only when it should be shown.
    updateCaption();
  }

  private void initSendingIndicator() {
    sendingIndicator = new AnimatedImageLabel();
    sendingIndicator.setLabelAlignment(PositionConstants.RIGHT);
    sendingData = new GridData(buttonWidth.getDimension(), buttonHeight);
    sendingData.horizontalAlignment = SWT.RIGHT;
    sendingData.verticalAlignment = SWT.CENTER;
    sendingData.grabExcessVerticalSpace = true;
    setSendingVisible(getState().isDownloading());
  }

  @Override
  protected void refresh() {
    // The animation image is loaded before the indicator is made visible. The caption is updated
    // last, after the indicator cell is settled.
    updateDuration();
    boolean downloading = getState().isDownloading();
    if (downloading) {
      showSendingIndicator();
    }
    updatePlayButton();
    setSendingVisible(downloading);
    updateCaption();
  }

  public void updateDuration() {
    File file = getFile();
    // Downloading, failed, or no file gives "--:--". Otherwise the total comes from the file, for
    // example 65000 ms formatted by VoiceUtils.
    if (getState().isDownloaded() && file != null) {
      long duration = VoiceUtils.getDuration(getParameters(), file);
      durationText = VoiceUtils.formatDuration(duration);
    } else {
      durationText = EMPTY_DURATION;
    }
    durationLabel.setText(durationText);
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    // setText can arrive before initComponents has created the caption, so it is built on demand.
    if (captionLabel == null) {
      initCaption();
    }
    captionLabel.setText(text);
  }

  @Override
  public void setActive(boolean active) {
    showCaption = active;
    updateCaption();
  }

  private void updateCaption() {
    // The caption needs a non-downloading state, and the indicator is added only for a downloading
    // one. So for one state they never share the third cell.
    boolean isShown = showCaption && !getState().isDownloading();
    List children = getChildren();

    // The membership check makes repeated calls idempotent: the caption is added only when absent
    // and removed only when present.
    if (children != null && children.contains(captionLabel)) {
      if (!isShown) {
        remove(captionLabel);
      }
    } else {
      if (isShown) {
        add(captionLabel, captionData);
      }
    }
  }

  private void updatePlayButton() {
    // DOWNLOADING disables the button and DOWNLOAD_FAILED offers a retry download. DOWNLOADED
    // shows STOP while playing and PLAY otherwise.
    switch (getState()) {
    case DOWNLOADING:
      playButton.setState(ButtonIcon.DISABLED);
      break;
    case DOWNLOAD_FAILED:
      playButton.setState(ButtonIcon.DOWNLOAD);
      break;
    default:
      if (player.isPlaying()) {
        playButton.setState(ButtonIcon.STOP);
      } else {
        playButton.setState(ButtonIcon.PLAY);
      }
    }
  }

  private void showSendingIndicator() {
    sendingIndicator.loadImage(SENDING_ICON);
  }

  private void setSendingVisible(boolean visible) {
    sendingIndicator.setVisible(visible);
    // A hidden indicator is also removed so it does not hold a grid cell.
    List children = getChildren();
    if (children != null && children.contains(sendingIndicator)) {
      if (!visible) {
        remove(sendingIndicator);
      }
    } else {
      if (visible) {
        // Adjust the indicator's width to match the caption.
        sendingData.widthHint = captionLabel.getPreferredSize().width;
        add(sendingIndicator, sendingData);
      }
    }
  }

  public void startPlayback() {
    // stopPlayback and PlayAction's failure path both undo this registration.
    Application.registerView(AudioPlayerModel.class, this);
    playButton.setState(ButtonIcon.STOP);
    player.play(getParameters(), getFile());
  }

  public void stopPlayback() {
    // The polling is cancelled before the player stops, so ProgressTask does not keep firing.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    player.stop();
    // The reset goes through runOnUi because stopPlayback is also called from ProgressTask on the
    // timer thread.
    SwtUtils.runOnUi(new ResetAction(this), true);
    Application.registerView(AudioPlayerModel.class, null);
  }

  public final void addListener(ActionListener listener) {
    if (listener == null)
      throw new RuntimeException("Listener must not be null");
    listeners.add(listener);
  }

  final void notifyListeners() {
    // Listeners fire in the order they were registered.
    for (ActionListener listener : listeners) {
      listener.onAction();
    }
  }

  private ActionListener createUpdateAction() {
    return () -> {
      // Poll the playback position every 100ms, starting immediately.
      timer = new Timer();
      timer.scheduleAtFixedRate(new ProgressTask(this), 0, UPDATE_INTERVAL_MS / 10);
    };
  }
}
