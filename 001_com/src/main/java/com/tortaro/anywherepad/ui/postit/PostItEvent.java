/*
 * Event codes for the post-it lifecycle, which PostItEventRegistrar binds to handlers.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.azelf.core.IEventCode;

public enum PostItEvent implements IEventCode {
    
    OPEN_POST_IT, UPDATE_POST_IT, CLOSE_POST_IT, DISPLAY_POST_IT_POOF

}
