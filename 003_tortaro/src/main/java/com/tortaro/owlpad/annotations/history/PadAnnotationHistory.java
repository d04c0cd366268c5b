/*
 * Pairs an annotation history record, inherited from AnnotationHistoryRecord, with the runtime
 * PadAnnotation object it describes. That object is kept in one field and read or replaced through
 * final accessors.
 */
package com.tortaro.owlpad.annotations.history;

import com.tortaro.anywherepad.db.record.AnnotationHistoryRecord;
import com.tortaro.owlpad.annotations.PadAnnotation;

/**
 * This object contains historical data of PadAnnotation objects at runtime.
 */
public class PadAnnotationHistory extends AnnotationHistoryRecord {
    private PadAnnotation annotation;

    public final PadAnnotation getAnnotation() {
        return annotation;
    }
    
    public final void setAnnotation(PadAnnotation annotation) {
        this.annotation = annotation;
    }
}
