/*
 * When run as a task, registers one handler class for each post-it event code with the
 * application.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.ui.postit.event.handler.HidePostItHandler;
import com.tortaro.anywherepad.ui.postit.event.handler.PostItPoofHandler;
import com.tortaro.anywherepad.ui.postit.event.handler.PostItPoofLocationHandler;
import com.tortaro.anywherepad.ui.postit.event.handler.ShowPostItHandler;
import com.tortaro.azelf.core.Application;

public class PostItEventRegistrar implements Task {

    @Override
    public void execute() {
        Application.registerHandler(PostItEvent.OPEN_POST_IT, ShowPostItHandler.class);
        // Each code maps to one handler class; UPDATE_POST_IT is served by HidePostItHandler and
        // CLOSE_POST_IT by PostItPoofHandler.
        Application.registerHandler(PostItEvent.UPDATE_POST_IT, HidePostItHandler.class);
        Application.registerHandler(PostItEvent.CLOSE_POST_IT, PostItPoofHandler.class);
        Application.registerHandler(PostItEvent.DISPLAY_POST_IT_POOF, PostItPoofLocationHandler.class);
    }

}
