/*
 * Empty marker type shared by the viewer's panel, screen, panes and toolbar.
 */
package com.tortaro.owlpad.ui.screen.viewer;

public interface ViewerComponent {
}
