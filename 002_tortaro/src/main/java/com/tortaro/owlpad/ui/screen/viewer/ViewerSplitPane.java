/*
 * Horizontal split pane for the viewer, with no border and a zero-width divider placed
 * PAD_SPLIT_PANE_MIN_SIZE from the left.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadSplitPane;

import javax.swing.BorderFactory;

public class ViewerSplitPane extends PadSplitPane implements ViewerComponent {
  /**
   * Used as both the starting divider location and the recorded last divider location.
   */
  public static int PAD_SPLIT_PANE_MIN_SIZE = 125; // pixel, min divider location
  
  public ViewerSplitPane(ViewerData data, ViewerEventManager eventManager) {
    super(PadSplitPane.HORIZONTAL_SPLIT);
    
    setDividerLocation(PAD_SPLIT_PANE_MIN_SIZE);
    setLastDividerLocation(PAD_SPLIT_PANE_MIN_SIZE);
    // Remove the splitter's area border
    setBorder(BorderFactory.createEmptyBorder());
    // Set the split size of splitter
    setDividerSize(0);
  }

  private static final long serialVersionUID = 1503365323448662135L;

}
