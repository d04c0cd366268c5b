/*
 * An empty menu bar that only carries the PadComponent marker.
 */
package com.tortaro.owlpad.ui;

import javax.swing.JMenuBar;

public class PadMenuBar extends JMenuBar implements PadComponent {
    private static final long serialVersionUID = 8802096075551964376L;
    
    public PadMenuBar() {
        super();
    }
}
