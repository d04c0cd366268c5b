package com.tortaro.anywherepad.L.widgets.thread;

import java.io.File;
import java.util.Map;

import org.eclipse.draw2d.Panel;

/**
 * Abstract super class for panels, which hold a media file with its download state.
 */
public abstract class MediaPanel extends Panel
{
    /**
     * The state.
     */
    private DownloadState state;

    /**
     * The parameters.
     */
    private Map<String, String> parameters;

    /**
     * The file.
     */
    private File file;

    /**
     * The text.
     */
    private String text = "";

    /**
     * The constructor.
     */
    public MediaPanel()
    {
        // A new panel starts in the DOWNLOADED state.
        state = DownloadState.DOWNLOADED;
    }

    /**
     * Set the state.
     *
     * @param state
     *            to update
     */
    public void setState(DownloadState state)
    {
        // Changing the state refreshes and also revalidates the layout, because a new state may
        // change the size.
        this.state = state;
        refresh();
        revalidate();
    }

    /**
     * Get the state.
     *
     * @return the state
     */
    public DownloadState getState()
    {
        return state;
    }

    /**
     * Set the parameters and file.
     * 
     * @param parameters
     *            the parameters
     * @param file
     *            the file
     */
    public void update(Map<String, String> parameters, File file)
    {
        // Stored as given for subclasses to read in refresh. Unlike setState, no revalidate
        // follows.
        this.parameters = parameters;
        this.file = file;
        refresh();
    }

    /**
     * Get the parameters.
     * 
     * @return the parameters
     */
    public Map<String, String> getParameters()
    {
        return parameters;
    }

    /**
     * Get the file.
     * 
     * @return the file
     */
    public File getFile()
    {
        return file;
    }

    /**
     * Get text.
     * 
     * @return text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Set the text.
     * 
     * @param text
     *            the text
     */
    public void setText(String text)
    {
        // Does not refresh. The text starts as an empty string, not null.
        this.text = text;
    }

    /**
     * Refresh.
     */
    protected abstract void refresh();

    /**
     * Set the active property.
     * 
     * @param active
     *            true to activate
     */
    public abstract void setActive(boolean active);
}
