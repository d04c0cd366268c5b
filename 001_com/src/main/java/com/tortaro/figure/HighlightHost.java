/*
 * Refreshable contract: callers set anchor and focus colors and read back the first and last
 * colors.
 */
package com.tortaro.figure;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public interface HighlightHost extends Refreshable {
    void setAnchor(ColorResource anchor);
    
    void setFocus(ColorResource focus);
    
    ColorResource getFirst();
    
    ColorResource getLast();
}
