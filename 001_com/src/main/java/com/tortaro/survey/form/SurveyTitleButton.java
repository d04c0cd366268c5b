package com.tortaro.survey.form;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ImageSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A button of the survey title bar, shown either as text or as an image,
 * which changes its look while the mouse hovers over it.
 */
public class SurveyTitleButton extends Composite implements UiUpdatable, MouseTrackListener {

  /**
   * One font is shared by all title buttons and loaded once when the class loads.
   */
  private static final Font titleFont = SwtUiUtils.getScaledFont(Messages.getIntValue("surveys.title_bar.submit.font"));
  private static final int buttonMargin = Messages.getIntValue("surveys.button.margin");

  /** The event dispatcher which is notified when the button is clicked */
  EventDispatcher listener;

  private Label label;

  /**
   * This value is passed to the {@link EventDispatcher2} when the listener is fired
   * during {@link SurveyTitleButtonMouseListener#mouseUp(MouseEvent)}.
   * 
   * @see SurveyTitleButton#SurveyTitleButton(Composite, int, EventDispatcher2, int, String)
   */
  int index;

  private boolean hovered;
  private ImageSource hoverImage;
  private ImageSource normalImage;

  private SurveyTitleButton(Composite parent, int style, EventDispatcher listener, int index,
      String text, ImageSource normal, ImageSource hover) {
    // The composite always uses SWT.NONE; style only sets the label's horizontal alignment in
    // createLabel.
    super(parent, SWT.NONE);

    this.listener = listener;
    this.index = index;

    // The label must exist before listeners are attached and before refresh() touches it.
    initLayout();
    setCursor(SwtUtils.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    createLabel(style);
    attachListeners();
    registerForUpdates();

    // Text is null for image buttons, which leaves the label without text.
    if (text != null) {
      label.setText(text);
    }
    // The images are set before refresh(), which picks text or image mode from normalImage.
    normalImage = normal;
    hoverImage = hover;
    refresh();
  }

  /**
   * Creates the button showing a text.
   * 
   * @param parent The container where this button would be rendered
   * @param style The horizontal alignment of the text
   * @param listener The button listener which would be notified
   *  of the click event.
   * @param index  The value passed to the listener on click.
   * @param text The string that would be displayed on top of the button,
   */
  public SurveyTitleButton(Composite parent, int style, EventDispatcher listener, int index, String text) {
    this(parent, style, listener, index, text, null, null);
  }

  /**
   * Creates the button presented as an image.
   * 
   * @param parent The container where this button would be rendered
   * @param style The horizontal alignment of the image
   * @param listener The button listener which would be notified
   *  of the click event.
   * @param index  The value passed to the listener on click.
   * @param normal The image of the button when not hovered over
   * @param hover The image of the button when the mouse is hovering over it.
   */
  public SurveyTitleButton(Composite parent, int style, EventDispatcher listener, int index,
      ImageSource normal, ImageSource hover) {
    this(parent, style, listener, index, null, normal, hover);
  }

  private void initLayout() {
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.marginLeft = buttonMargin;
    setLayout(layout);
  }

  private void createLabel(int style) {
    label = new Label(this, SWT.CENTER | SWT.BOTTOM);
    label.setFont(titleFont);
    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    data.horizontalAlignment = style;
    label.setLayoutData(data);
  }

  private void attachListeners() {
    // Listeners sit on the label because it receives the mouse events.
    label.addMouseListener(createMouseListener());
    label.addMouseTrackListener(this);
  }

  private MouseListener createMouseListener() {
    return new SurveyTitleButtonMouseListener(this);
  }

  /**
   * This registers itself to the global widget refresher registry.
   *
   * @see UiUpdatable#registerForRefresh()
   */
  @Override
  public void registerForUpdates() {
    WidgetRefreshRegistry.register(this);
  }

  /**
   * Applies the text colour or the image for the current hover state.
   *
   * @see UiUpdatable#refresh()
   */
  @Override
  public void refresh() {
    if (isDisposed()) {
      return;
    }
    // A null normalImage marks a text button, so only the text colour changes.
    if (normalImage == null) {
      applyForeground();
      return;
    }
    applyImage();
  }

  private void applyImage() {
    label.setImage(currentImage());
  }

  /**
   * The hovered button will have its foreground text set to the highlight colour.
   */
  private void applyForeground() {
    if (hovered) {
      // The highlight colour for buttons is used as the text colour while hovered.
      label.setForeground(Theme.buttonHighlightedBgColor.getColor());
      return;
    }
    label.setForeground(Theme.labelColor.getColor());
  }

  private void setHovered(boolean hovered) {
    // Unchanged state skips refresh(); mouseHover can fire repeatedly while the pointer rests.
    if (this.hovered == hovered) {
      return;
    }
    this.hovered = hovered;
    refresh();
  }

  private Image currentImage() {
    if (hovered) {
      // An image button needs a non-null hoverImage; the constructor does not check it.
      return hoverImage.getImage();
    }
    return normalImage.getImage();
  }

  @Override
  public void mouseEnter(MouseEvent e) {
    setHovered(true);
  }

  @Override
  public void mouseExit(MouseEvent e) {
    setHovered(false);
  }

  @Override
  public void mouseHover(MouseEvent e) {
    setHovered(true);
  }

  /**
   * This delegates calls to the inner label text
   * 
   * @param toolTipText Text to display in the tooltip window.
   *                  
   */
  @Override
  public void setToolTipText(String toolTipText) {
    // Set on the label, which is the widget under the mouse.
    label.setToolTipText( toolTipText);
  }
}
