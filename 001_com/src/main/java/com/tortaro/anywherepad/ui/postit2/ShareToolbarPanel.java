/*
 * A dropdown that shows and changes a post-it's share zone inside a PostItDialog. It creates a
 * SharePopup on demand and primes it with the data model's hidden flag in populatePopup. A
 * selected AnnotationVisibility is applied both to the dialog's data model and to the viewer's
 * PostItModalHandler.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.DropdownComposite;
import com.tortaro.anywherepad.ui.annotation.ItemPopup;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ShareToolbarPanel extends DropdownComposite
{
    private PostItDialog panel;
    private SharePopup sharePopup;

    public ShareToolbarPanel(Composite composite, PostItDialog postItDialog)
    {
        super(composite, SWT.NONE, ShareModelFactory.getInstance());
        panel = postItDialog;
    }

    public DocumentViewerData getDocument()
    {
        return panel.getViewerData();
    }

    public PostItDialog getDialog()
    {
        return panel;
    }

    protected void applyShareMode(AnnotationVisibility visibility)
    {
        PostItModalHandler handler = panel.getViewerData().getPostItHandler();
        // For a private zone, the handler is reset and its view cleared before the zone is stored;
        // other zones are stored first, followed by highlight and post-it refreshes and a
        // scheduled refresh.
        if(visibility.isPrivate())
        {
            handler.reset();
            handler.clearView();
            panel.getDataModel().setZone(visibility);
        } else
        {
            panel.getDataModel().setZone(visibility);
            handler.refreshHighlight();
            handler.refreshPostIt();
            handler.scheduleRefresh();
        }
    }

    @Override
    public ItemPopup createPopup(Shell shell)
    {
        // The new popup is hidden at once through showAndRefresh(false), without moving focus, and
        // kept for populatePopup.
        sharePopup = new SharePopup(shell, this);
        sharePopup.showAndRefresh(false);
        return sharePopup;
    }

    @Override
    public void populatePopup()
    {
        // Relies on createPopup having run first; sharePopup is null before that.
        sharePopup.setActionItem(panel.getDataModel().isHidden());
    }

    @Override
    protected String getLabelText(AnnotationVisibility mode)
    {
        // While presenting, SHARED is labelled UiText.ALL; every other case uses the base label.
        if(getDocument().isPresenting() && AnnotationVisibility.SHARED.equals(mode))
        {
            return UiText.ALL.getText();
        }
        return super.getLabelText(mode);
    }

    /** True locks the note's share choice: the dropdown arrow is hidden (PostItDialog passes true where sharing may not change). */
    public void setOrgShareEnabled(boolean locked)
    {
        setArrowHidden(locked);
    }

    /** Shows the note's share zone as the box's choice. */
    public void setOrgShareEnabled(AnnotationVisibility zone)
    {
        setSelection(zone);
    }
}
