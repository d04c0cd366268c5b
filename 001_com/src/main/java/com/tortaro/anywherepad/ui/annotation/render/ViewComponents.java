package com.tortaro.anywherepad.ui.annotation.render;

import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.erase.EraserController;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.ui.postit.PostItTool;
import com.tortaro.anywherepad.ui.signature2.SignatureManager;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The Class ViewComponents.
 */
public class ViewComponents {

  /**
   * The Toolbar.
   */
  private MarkupPresenter toolbar;

  /**
   * The Menu.
   */
  private HighlightController menu;

  /**
   * The Zoom.
   */
  private PostItTool zoom;

  /**
   * The Scroll.
   */
  private LaserManager scroll;

  /**
   * The Render.
   */
  private EraserController render;

  /**
   * The Hit test.
   */
  private SignatureManager hitTest;

  /**
   * The Selection.
   */
  private AnnotationController selection;

  /**
   * The Handler.
   */
  private TextboxTool handler;

  /**
   * The hit tester.
   */
  private final PointHitTester hitTester;

  /**
   * The post-it handler of these components.
   */
  private final PostItModalHandler postItHandler;

  /**
   * The input state of these components.
   */
  private final InputState inputState = new InputState();

  /**
   * Instantiates a new view components.
   *
   * @param viewer the viewer holder
   * @param viewerData the viewer model
   */
  public ViewComponents(final ViewerController viewer, final DocumentViewerData viewerData) {
    // Built first because the next two components receive it; it is handed this before the other
    // fields are set.
    this.hitTester = new PointHitTester(this);
    this.toolbar = new MarkupPresenter(viewer, this.hitTester);
    this.menu = new HighlightController(viewer, this.hitTester);
    this.zoom = new PostItTool(viewer);
    this.hitTest = new SignatureManager(viewer);
    this.scroll = new LaserManager(viewer);
    this.selection = new AnnotationController(viewer);
    this.handler = new TextboxTool(viewer);
    // Built last and given this, so every getter already returns a component at that point.
    this.render = new EraserController(this, viewer);
    // The viewer data keeps this listener, and through it the zoom and selection components.
    viewerData.addListener(this.postItHandler = new PostItModalHandler(this.zoom, this.selection));
  }

  /**
   * Gets the toolbar.
   *
   * @return the toolbar
   */
  public MarkupPresenter getToolbar() {
    return this.toolbar;
  }

  /**
   * Gets the menu.
   *
   * @return the menu
   */
  public HighlightController getMenu() {
    return this.menu;
  }

  /**
   * Gets the zoom.
   *
   * @return the zoom
   */
  public PostItTool getZoom() {
    return this.zoom;
  }

  /**
   * Gets the scroll.
   *
   * @return the scroll
   */
  public LaserManager getScroll() {
    return this.scroll;
  }

  /** The laser manager of the view (getScroll). */
  public LaserManager getLaserManager() {
    return getScroll();
  }

  /**
   * Gets the render.
   *
   * @return the render
   */
  public EraserController getRender() {
    return this.render;
  }

  /**
   * Gets the hit test.
   *
   * @return the hit test
   */
  public SignatureManager getHitTest() {
    return this.hitTest;
  }

  /**
   * Gets the selection.
   *
   * @return the selection
   */
  public AnnotationController getSelection() {
    return this.selection;
  }

  /**
   * Gets the handler.
   *
   * @return the handler
   */
  public TextboxTool getHandler() {
    return this.handler;
  }

  public MarkupPresenter getMarkupPresenter() {
    return this.toolbar;
  }

  public PostItTool getPostItTool() {
    return this.zoom;
  }

  public AnnotationController getAnnotationController() {
    return this.selection;
  }

  public TextboxTool getTextboxTool() {
    return this.handler;
  }

  public PostItModalHandler getPostItHandler() {
    return this.postItHandler;
  }

  /**
   * The controller of the page's freehand items (FreehandTable).
   */
  public HighlightController getFreehandController() {
    return this.menu;
  }

  /**
   * The controller of the page's text highlight items (HighlightStore).
   */
  public MarkupPresenter getHighlightController() {
    return this.toolbar;
  }

  /**
   * The controller of the page's post-it items (PostItManager).
   */
  public PostItTool getPostItController() {
    return this.zoom;
  }

  /**
   * The controller of the page's text box items (TextAnnotationDao).
   */
  public TextboxTool getTextController() {
    return this.handler;
  }

  /**
   * The layer that builds the highlight selection renderer.
   */
  public MarkupPresenter getSelectionLayer() {
    return this.toolbar;
  }

  /**
   * The freehand (dot) layer.
   */
  public HighlightController getDotLayer() {
    return this.menu;
  }

  /**
   * The layer whose renderer draws the post-its.
   */
  public PostItTool getPrivacyLayer() {
    return this.zoom;
  }

  public LaserManager getLaserLayer() {
    return this.scroll;
  }

  public SignatureManager getSignatureLayer() {
    return this.hitTest;
  }

  /**
   * The layer that builds the conversation renderer.
   */
  public AnnotationController getConversationLayer() {
    return this.selection;
  }

  /**
   * The edit state of the text boxes: the text box tool, which knows the box its dialog is open on
   * (AuthorLabelRenderer draws no label for it).
   */
  public TextboxTool getEditState() {
    return this.handler;
  }

  /**
   * Whether these components take input; a handle drag switches it off while a tool is active
   * (HandleTool.onHoldStart).
   */
  public InputState getState() {
    return this.inputState;
  }

  /** The on/off input state of the components. */
  public static class InputState {
    private boolean enabled = true;

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }
  }

  public PointHitTester getHitTester() {
    return this.hitTester;
  }

  /**
   * Refresh all.
   */
  public void refreshAll() {
    // Only tears down: each component is unregistered or disposed, none is recreated, and the
    // fields keep the old instances.
    this.render.unregister();
    this.menu.dispose();
    this.toolbar.dispose();
    this.zoom.dispose();
    this.hitTest.dispose();
    this.scroll.removeListener();
    this.selection.dispose();
    this.handler.dispose();
  }
}
