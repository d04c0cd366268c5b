/*
 * A PadLabel whose getText wraps the inherited result in an html and center element, so Swing
 * renders the text as HTML and centers it. Because it extends PadLabel, the wrapped text is
 * already the resolved label. The constructors only pass their arguments on.
 */
package com.tortaro.owlpad.ui;

import javax.swing.Icon;

public class MultilineCenteredLabel extends PadLabel {

    public MultilineCenteredLabel(String text){
            super(text);
    }
    public MultilineCenteredLabel(Icon image){
            super(image);
    }
    public MultilineCenteredLabel(String text, int horizontalAlignment){
            super(text, horizontalAlignment);
    }
    public MultilineCenteredLabel(Icon image, int horizontalAlignment){
            super(image, horizontalAlignment);
    }
    public MultilineCenteredLabel(String text, Icon icon, int horizontalAlignment){
            super(text, icon, horizontalAlignment);
    }

    @Override
    public String getText(){
            // Every read of getText, painting included, sees the wrapped form, while the stored
            // text stays as it was set.
            return "<html><center>" + super.getText() + "</center></html>";
    }
}
