/*
 * Reports an annotation mode switch, holding the mode before and after it; every instance uses the
 * single type code ON_ANNOTATION_MODE_CHANGE.
 */
package com.tortaro.owlpad.event.viewer.annot;

import com.tortaro.owlpad.event.viewer.ViewerEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;

public class AnnotationModeEvent extends ViewerEvent {

    private static final long serialVersionUID = 131892481813219252L;
    public static final int ON_ANNOTATION_MODE_CHANGE = 0;

    /**
     * Holds the mode before the change, because the constructor stores oldAnnotationMode here;
     * getSelectedAnnotationMode returns the new mode.
     */
    private AnnotationMode currentAnnotationMode;
    private AnnotationMode selectedAnnotationMode;
    

    /**
     * @param source The event source.
     * @param oldAnnotationMode The annotation mode before the change.
     * @param newAnnotationMode The newly selected annotation mode.
     */
    public AnnotationModeEvent(Object source, AnnotationMode oldAnnotationMode, AnnotationMode newAnnotationMode) {
        super(source, ON_ANNOTATION_MODE_CHANGE);
        this.currentAnnotationMode = oldAnnotationMode;
        this.selectedAnnotationMode = newAnnotationMode;
    }
    
    public AnnotationMode getCurrentAnnotationMode() {
        return this.currentAnnotationMode;
    }
    
    public AnnotationMode getSelectedAnnotationMode() {
        return this.selectedAnnotationMode;
    }

}
