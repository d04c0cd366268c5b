/*
 * Shows an 18-pixel, mostly opaque black bar whose centred label reads the current page against
 * the last page, and drives a page toast beside it. A single listener reacts to page-number change
 * events and does nothing while a browser is open. When the document has a meeting cover page, the
 * cover itself hides the bar and toast. Any other page refreshes the label and restarts a
 * NoticeBarTimer, and when the number actually changed it also shows the bar and a toast with the
 * agenda title and document. Without a cover page, the bar is just hidden. currentAgendaItem is
 * shared between events so the toast can tell a new agenda item from a further page of the same
 * one.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.apache.commons.lang.StringUtils;

public class NewNoticeBar extends PadPanel {
	
	private static final long serialVersionUID = 701164796585366585L;
	
	private static final int NOTICE_BAR_HEIGHT = 18;
	
	/**
	 * An alpha of 200 out of 255 keeps the page faintly visible behind the bar; MessageLabel
	 * paints with the same colour.
	 */
	private static final Color bgColor = new Color(0x0, 0x0, 0x0, 200);
	
	private static final String RESTRICTED_PAREN = ResourceUtils.getLabel("viewer.agenda.restricted_paren");
	
	private static final String RESTRICTED_DOCUMENT = ResourceUtils.getLabel("viewer.agenda.restricted_document");
	
	private final PadPanel messagePanel;
	
	private final MessageLabel messageLabel;
	
	private String currentAgendaItem;
	
	private final ViewerData data;
	
	public NewNoticeBar(ViewerData data, ViewerEventManager eventManager) {
		super(new BorderLayout());
		
		// The width of 0 leaves the width to the parent layout; only the height is fixed.
		setPreferredSize(new Dimension(0, NOTICE_BAR_HEIGHT));
		this.data = data;
		
		messageLabel = new MessageLabel();
		messageLabel.setForeground(Color.WHITE);
		messageLabel.setOpaque(false);
		
		setBackground(bgColor);
		messagePanel = new PadPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setBackground(bgColor);
		messagePanel.setBackground(bgColor);
		messagePanel.add(messageLabel);
		
		add(messagePanel, BorderLayout.CENTER);
		
		addNoticeBarListeners(eventManager);
	}
	
	private void addNoticeBarListeners(ViewerEventManager eventManager) {
		// Only listens for PAGE_NO_CHANGE, the same type handled in viewerDataChange.
		eventManager.addViewerDataEventListener(new StateListener(), ViewerDataEvent.PAGE_NO_CHANGE);
	}
	
	private class StateListener implements ViewerDataEventListener{
		
		/**
		 * Keeps the last timer so the next event can interrupt it before another is created.
		 */
		NoticeBarTimer timer = null;
		
		public StateListener() {
		}
		
		@Override
		public void viewerDataChange(ViewerDataEvent ev) {
			switch(ev.getEventType()) {
			case ViewerDataEvent.PAGE_NO_CHANGE: {
				if(BrowserUtils.isBrowserOpen()) {
				    return;
				}
				// Both event values must be non-null Integers, because unboxing null throws
				// NullPointerException.
				int oldPageNo = (Integer)ev.getOldValue();
			    int newPageNo = (Integer)ev.getNewValue();
				if(getData().hasMeetingCoverPage()) {
				    if(getData().getConvertedLocalPageNo() == 0) {
                        // Clearing the agenda name makes the next toast treat its agenda item as
                        // new and show both title and document.
                        currentAgendaItem = "";
                        if(timer != null) {
                            timer.interrupt();
                        }
                        
                        setVisible(false);
                        SWTUtils.hidePageToast();
                        break;
                    }
    				noticeBarModeChange(ev);
    				// The old timer is given a null bar and interrupted before any replacement
    				// starts.
    				if(timer != null) {
    					timer.setNoticeBar(null);
    					timer.interrupt();
    				}
    				// An event with an unchanged page number hides the bar and toast instead of
    				// showing them.
    				if(oldPageNo != newPageNo) {
    					timer = new NoticeBarTimer(NewNoticeBar.this);
    					timer.start();
    					// The bar is made visible before displayToast, because that method calls
    					// getLocationOnScreen and needs the bar showing.
    					setVisible(true);
    					displayToast();
                    } else {
                        setVisible(false);
                        SWTUtils.hidePageToast();
                    }
                    // Refreshes the label again after the visibility change.
                    noticeBarModeChange(ev);
                    
                    break;
				}
				
				if(isVisible()) {
					setVisible(false);
				}
				break;
			}
			default:
				break;
			}
		}
		
		private void displayToast() {
            Point locationOnScreen = NewNoticeBar.this.getLocationOnScreen();
            Rectangle bounds = NewNoticeBar.this.getBounds();
            int localPageNo = getData().getConvertedLocalPageNo();
            String agendaItemName = MeetingUtils.getAgendaTitle(getData(), localPageNo, true);
            
            String agendaFileName = MeetingUtils.getAgendaDoc(getData(), localPageNo);                    
            
            // The restricted placeholder returned for a document name is replaced by the
            // restricted-document label.
            if(RESTRICTED_PAREN.equals(agendaFileName)) {
            	agendaFileName = RESTRICTED_DOCUMENT;
            }
            
            String mainString = "";
            String subString = "";
            
            // Agenda names are compared ignoring case. A new item puts its title first with the
            // document name below it. For the same item, the document name stands alone, or the
            // title if the document name is blank.
            boolean currentAgenda = agendaItemName.equalsIgnoreCase(currentAgendaItem);
            currentAgendaItem = agendaItemName;
            if(!currentAgenda) {
                mainString = agendaItemName;
                subString = agendaFileName;
            } else {
                mainString = StringUtils.isBlank(agendaFileName) ? agendaItemName : agendaFileName;
            }
            
            // The toast is centred on the bar and placed 12 pixels above its top; a bar at screen
            // x 100 and 600 wide anchors it at x 400.
            SWTUtils.generatePageToast(
                locationOnScreen.x + bounds.width/2, 
                locationOnScreen.y - 12,
                mainString, 
                subString
            );
        }
		
		public void noticeBarModeChange(ViewerDataEvent ev) {
			updateToPublicViewer();
		}
		
		private void updateToPublicViewer() {
			// The resource key is filled with the converted local page number and the last page
			// number converted for sending.
			messageLabel.setText("viewer.noticebar.current_page",
			    getData().getConvertedLocalPageNo(),
			    getData().convertPageNoForSending(getData().getLastPageNo()));
			revalidateLabel();
		}
	}
	
	
	private ViewerData getData() {
		return data;
	}
	
	private MessageLabel getMessageLabel() {
		return messageLabel;
	}
	
	//label with custom paint methods
	private class MessageLabel extends PadLabel {
		/**
		 * generated serial id
		 */
		private static final long serialVersionUID = -1424549667207319685L;

		public MessageLabel() {
			super();
			
			setFont(new Font("Arial Unicode", Font.BOLD, 12));
		}
		
		@Override
		public String getText() {
			// Every read of the text gets two leading spaces, including reads made by the label's
			// own painting and sizing.
			return "  ".concat(super.getText());
		}

		@Override
		protected void paintComponent(Graphics g) {
			//clear up message under our messages
			g.clearRect(0, 0, getWidth(), getHeight());
			// The original colour is restored after the fill so the inherited painting draws the
			// text in its own foreground.
			Color color = g.getColor();
			g.setColor(NewNoticeBar.bgColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(color);
			super.paintComponent(g);
		}
		
	}
	
	/**
	 * Revalidating the panel lets its FlowLayout resize to the new label text; the repaint then
	 * redraws it.
	 */
	public void revalidateLabel() {
		messagePanel.revalidate();
		messageLabel.revalidate();
		messageLabel.repaint();
	}
}
