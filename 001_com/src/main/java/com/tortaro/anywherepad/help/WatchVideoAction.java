/*
 * Click handler for the help menu's watch-video entry; a click opens the configured video URL in a
 * web browser, using the video browser label.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;

class WatchVideoAction
        extends
        FigureClickHandler
{
    final HelpMenuPane owner;

    WatchVideoAction(final HelpMenuPane owner, final Figure parent, final boolean updateCursor,
            final Figure... others)
    {
        super(parent, updateCursor, others);
        this.owner = owner;
    }

    @Override
    protected void performAction()
    {
        // The URL is read at click time, so it reflects the help options current when the user
        // clicks, not when the entry was built.
        BrowserLauncher.openWebBrowser(AppContext.getHelpOptions().getVideoUrl(),
                UiText.BROWSER_LABEL_VIDEO.getText());
    }
}
