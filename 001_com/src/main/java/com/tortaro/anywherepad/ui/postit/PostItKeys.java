/*
 * String constants that post-it code uses as keys; each value repeats its constant's name in camel
 * case.
 */
package com.tortaro.anywherepad.ui.postit;

public class PostItKeys {
    
    public static final String POST_IT_ACTION = "postItAction";
    
    public static final String WITH_POOF = "withPoof"; 
    
    public static final String POOF_LOCATION = "poofLocation"; 
    
    public static final String IS_TEMPORARY = "isTemporary";
    
    public static final String BLOCKER = "blocker";
    
    public static final String POST_IT_VIEW = "postItView";
    
    public static final String RETAIN_FOCUS = "retainFocus";
    
}
