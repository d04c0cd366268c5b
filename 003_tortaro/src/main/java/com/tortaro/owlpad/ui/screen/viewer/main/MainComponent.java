/*
 * A split pane component whose content is a single layered pane filling its center. The layered
 * pane arranges its children with a MainComponentLayout built from the viewer data.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.SplitPaneComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLayeredPane;

public class MainComponent extends SplitPaneComponent {
  
  private static final long  serialVersionUID = 6583726478166511599L;

  private JLayeredPane layeredPane;

  public MainComponent(ViewerData data, ViewerEventManager eventManager) {
    super(data);
    
    setLayout(new BorderLayout());
    
    layeredPane = new JLayeredPane();
    
    layeredPane.setLayout(new MainComponentLayout(data));
    
    super.add(layeredPane, BorderLayout.CENTER);
  }
  
  @Override
  public void add(Component comp, Object constraints, int index) {
    // Redirects this overload into the layered pane. There, JLayeredPane reads an Integer
    // constraint as the layer, and the index sets the order within that layer.
    layeredPane.add(comp, constraints, index);
  }

}
