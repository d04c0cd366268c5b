package com.tortaro.anywherepad.ui.viewer.docdata.annotation;

/** Marker base class for different types of Page Annotations.*/
public abstract class PageAnnotation {	
}
