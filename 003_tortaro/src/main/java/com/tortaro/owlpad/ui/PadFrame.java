/*
 * An abstract frame that composes its window title from the "frame.title" label, the resolved page
 * title and a marker for the current user's connectivity. setTitle builds the full string, and
 * reloadTitle rebuilds it from the stored title.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;

import org.apache.commons.lang.StringUtils;

public abstract class PadFrame extends JFrame {
	private static final long serialVersionUID = -2343237128176542663L;

	/**
	 * Holds the resolved title without the prefix or marker, so reloadTitle can rebuild the full
	 * title.
	 */
	private String title;
	
	public PadFrame()  throws HeadlessException{
        super();
    }

    public PadFrame(GraphicsConfiguration gc) {
        super(gc);
    }

    public PadFrame(String title) throws HeadlessException {
        super(title);
        // Calling setTitle after super(title) is what applies the composed form.
        setTitle(title);
    }

    public PadFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        setTitle(title);
    }

    @Override
    public void setTitle(String title){
    	this.title = ResourceUtils.getLabel(title);
    	
    	AnywherePadAppUser appUser=AnywherePadAppUser.getInstance();
		String connectivity="";
		// The marker appears only for a user with an id of 0 or more. A guest gets "(Guest)", an
		// offline login gets "(Offline Login)", and an online login gets no marker. Example: a
		// guest with title "Notes" gives the frame label, then " - Notes", then " (Guest)".
		if(appUser != null && appUser.getUserId()>=0){
			if(appUser.isGuest())
				connectivity="(Guest)";
			else if(!appUser.isOnlineLogin())
				connectivity="(Offline Login)";
		}
		
		// With an empty title, the " - " part is dropped, but the space before the marker stays.
		super.setTitle(
			ResourceUtils.getLabel("frame.title")
			+ (StringUtils.isEmpty(this.title)?"":" - " + this.title )
			+ " "
			+ connectivity
			);
    }
    public void reloadTitle(){
    	setTitle(this.title);
    }
	@Override    
    public String getTitle(){
    	return ResourceUtils.getLabel(super.getTitle());
    }
	
    /**
     * Returns null when no frames exist, and otherwise the last element of Frame.getFrames.
     */
    public static Frame getFrame() {
        final Frame[] frames = Frame.getFrames();
        return frames == null || frames.length == 0 ? null : frames[frames.length - 1];
    }
}
