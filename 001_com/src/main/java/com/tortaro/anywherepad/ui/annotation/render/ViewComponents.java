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
import com.tortaro.anywherepad.ui.annotation.markup.region.HighlightTool;
import com.tortaro.anywherepad.ui.annotation.markup.region.MarkupEventHandler;
import com.tortaro.anywherepad.ui.document.markup.tools.conversation.handlers.TextBoxTool;
import com.tortaro.anywherepad.ui.document.markup.tools.selection.MarkupSelector;
import com.tortaro.anywherepad.ui.erase.EraserTool;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.laser.LaserController;
import com.tortaro.anywherepad.ui.resize.MoveTool;
import com.tortaro.anywherepad.ui.signature.pan.SignaturePanTool;
import com.tortaro.anywherepad.ui.textbox.TextSelectionTool;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.AnnotateConversationTool;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.HighlightConversationTool;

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

  /** The filter a selection tool hits annotations through: the hit tester. */
  public PointHitTester getSelectionFilter() {
    return this.hitTester;
  }

  /** The erase tools: the eraser of the erase controller. */
  public EraseTools getEraseTools() {
    return new EraseTools();
  }

  /** The signature tools: the pan tool of the signature manager. */
  public SignatureTools getSignatureTools() {
    return new SignatureTools();
  }

  /** The selection tools: the markup selector and the post-its' move tool. */
  public SelectionTools getSelectionTools() {
    return new SelectionTools();
  }

  /** The highlight tools: the markup event handler and the post-its' resize tool. */
  public HighlightTools getHighlightTools() {
    return new HighlightTools();
  }

  /** The drawing tools of the freehand controller: the highlighter and the pen. */
  public DrawingTools getDrawingTools() {
    return new DrawingTools();
  }

  /** The conversation tools: the text box tool and the conversation controller's tools. */
  public ConversationTools getConversationTools() {
    return new ConversationTools();
  }

  /** The laser tools: the laser manager's controller. */
  public LaserTools getLaserTools() {
    return new LaserTools();
  }

  /** The text box tools: the text box controller's selection tool. */
  public TextboxTools getTextboxTools() {
    return new TextboxTools();
  }

  /** The erase tools of these components. */
  public class EraseTools {
    public EraserTool getEraserTool() {
      return render.getEraserHandler();
    }
  }

  /** The signature tools of these components. */
  public class SignatureTools {
    public SignaturePanTool getPanTool() {
      return hitTest.getAnnotationHandler();
    }
  }

  /** The selection tools of these components. */
  public class SelectionTools {
    public MarkupSelector getMarkupSelector() {
      return toolbar.getMarkupSelector();
    }

    public MoveTool getMoveTool() {
      return zoom.getLayout();
    }
  }

  /** The highlight tools of these components. */
  public class HighlightTools {
    public MarkupEventHandler getMarkupEventHandler() {
      return toolbar.getMarkupEventHandler();
    }

    public com.tortaro.anywherepad.ui.postit.EraserTool getNoteMoveTool() {
      return zoom.getResizer();
    }
  }

  /** The drawing tools of these components. */
  public class DrawingTools {
    public HighlightTool getHighlightTool() {
      return menu.getFreehandTool();
    }

    public FreehandTool getFreehandTool() {
      return menu.getHighlightTool();
    }
  }

  /** The conversation tools of these components. */
  public class ConversationTools {
    public TextBoxTool getTextBoxTool() {
      return handler.getTextBoxTool();
    }

    public HighlightConversationTool getConversationHandler() {
      return selection.getHelper();
    }

    public MoveTool getMoveTool() {
      return selection.getConversationRenderer();
    }

    public AnnotateConversationTool getAnnotateConversationTool() {
      return selection.getTextTool();
    }
  }

  /** The laser tools of these components. */
  public class LaserTools {
    public LaserController getLaserController() {
      return scroll.getController();
    }
  }

  /** The text box tools of these components. */
  public class TextboxTools {
    public TextSelectionTool getTextSelectionTool() {
      return handler.getResizer();
    }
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
