/*
 * Opens a modal dialog, centred on the main shell, with an instruction label, five single-line
 * e-mail fields and Send and Cancel buttons, and sends the entered addresses as one invite request
 * for the current meeting. layoutContents creates the label, resets textContainer and fills it
 * with the fields before adding the buttons, so validateEmails can read fields 0 to 4 by index.
 * Pressing Send, or Return in any field, runs validateEmails. It stops at the first repeated or
 * malformed address; otherwise it calls sendMeetingInvite and shows the server's result. Once a
 * request has been attempted, the dialog is closed, either in sendMeetingInvite or in the catch of
 * validateEmails.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusDigester;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusResult;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.screen.AnywherePadAbstractModal;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class NewInviteParticipantsMenu extends AnywherePadAbstractModal {

    /**
     * Fields in creation order; validateEmails indexes entries 0 to PARTICIPANT_COUNT-1, so this
     * list must be cleared and refilled together with the layout.
     */
    private ArrayList<Text> textContainer = new ArrayList<Text>();
    
    private static final int PARTICIPANT_COUNT = 5;

    private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.invite.";
    
    private static final Color bgColor = SWTResourceManager.getColor( 255, 255, 255 );
    private static final Color fontColor = SWTResourceManager.getColor( 51, 51, 51 );
    private static final Color bdrColor = SWTResourceManager.getColor( 153,153,153 );
    private static final Color dividerColor = SWTResourceManager.getColor( 204, 204, 204 );
    private static final Color hoverColor = SWTResourceManager.getColor(255, 217, 163);
    
    private static final int screenWidth = 460;
    
    private static final int contentStart = 32;
    private static final int contentLength = 391;
    private static final int btnLength = 97;
    private static final Font screenFont = UiUtils.getFont(14);
    private static final Font buttonFont = UiUtils.getFont(12, SWT.BOLD);
    private static final int btnHeight = 30;
    /**
     * These are static and shared by every instance. generateTextbox sets them from a field's line
     * height, but the instruction label is created before any field, so it gets height 0 on the
     * first layout and about 2.8 lines on later ones.
     */
    private static int instructionHeight = 0;
    private static int fontHeight = 0;
    private static int screenHeight = 0;   

    /**
     * Create the shell.
     */
    public NewInviteParticipantsMenu() {
        super(SWTUtils.getShell(), 64);
    }

    public void launch() {
        
    }
    
    private void addButtons( final Composite parent ) {
        addBottomButtonPanel();
        
        String sendInvitesLabel = ResourceUtils.getLabel(RESOURCE_PREFIX + "button");
        String cancelLabel = ResourceUtils.getLabel(RESOURCE_PREFIX + "button_cancel");
        
        final SquareButton btnSendInvites = addButtonToButtonPanel( sendInvitesLabel );
        final SquareButton btnCancel = addButtonToButtonPanel( cancelLabel );
        
        btnSendInvites.addSelectionListener( new SelectionAdapter() {
            @Override
            public void widgetSelected( final SelectionEvent e ) {
                validateEmails( parent );
            }
        });
        
        btnCancel.addSelectionListener( new SelectionAdapter() {
            @Override
            public void widgetSelected( final SelectionEvent e ) {
                disposeShell();
            }
        });
        
        // On each repaint, draws a divider across the full dialog width, 16 pixels below the top
        // of the content area.
        parent.addPaintListener( new PaintListener() {
            
            @Override
            public void paintControl( final PaintEvent e ) {
                GC gc = e.gc;
                gc.setForeground( dividerColor );
                int lineY = 16;
                gc.drawLine( 0, lineY, screenWidth, lineY );
            }
        });
    }
    
    public void createInstruction( final Composite parent ) {
       
        Label instruction = new Label( parent, SWT.WRAP );
        instruction.setAlignment(SWT.LEFT);
        // Uses the shared instructionHeight, which stays 0 until some field has been generated.
        instruction.setLayoutData( UiUtils.createGridData( contentLength, instructionHeight, false, false ) );
        instruction.setFont( screenFont );
        instruction.setForeground( fontColor );
        instruction.setBackground( parent.getBackground() );
        instruction.setText( ResourceUtils.getLabel("viewer.toolbar.menu.attendees.instruction") );
    }
    
    private void clearTextContainer(){
        textContainer.clear();
    }
    
    private void generateTextbox( final Composite parent ) {
        
        // Each field sits inside its own white canvas so that a border can be painted around it.
        Canvas emailCanvas = new Canvas(parent, SWT.NONE);
        emailCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        emailCanvas.setForeground(bdrColor);
        
        final Text text = new Text( emailCanvas, SWT.SINGLE );
        text.setFont( screenFont );
        if ( textContainer.size() > 0 ) {
            
            int i = this.textContainer.size() * fontHeight;
        }
        
        fontHeight = text.getLineHeight();
        
        if ( instructionHeight == 0 ) {
            // Set once to 2.8 text lines; for example, a 17-pixel line height gives (int)47.6 =
            // 47.
            instructionHeight = (int)(text.getLineHeight()*2.8);
            
        }
        
        // The canvas is four pixels taller than one line, leaving room for the field at y=2 and
        // for its border.
        emailCanvas.setLayoutData( UiUtils.createGridData( contentLength, text.getLineHeight()+4, false, false ) );
        text.setLocation( 1, 2 );
        text.setSize( contentLength-2, text.getLineHeight() );
        text.setMessage( ResourceUtils.getLabel( RESOURCE_PREFIX + "email" ) );
        text.setForeground( fontColor );
        // Input is capped at 250 characters.
        text.setTextLimit( 250 );
        text.addPaintListener( new TextHintListener(text.getFont()));
        text.addKeyListener( new SelectAllKeyListener(text));
        emailCanvas.addPaintListener( new PaintListener() {

            @Override
            public void paintControl( PaintEvent e ) {
                Rectangle clientArea = text.getClientArea();
                // The border is the field's client area grown by 3 pixels in height and 1 in
                // width, drawn in the canvas foreground colour bdrColor.
                clientArea.height++;
                clientArea.height++;
                clientArea.height++;
                clientArea.width++;
                e.gc.drawRectangle(clientArea);
            }
        });
        
        text.addTraverseListener( new TraverseListener() {

            @Override
            public void keyTraversed( TraverseEvent e ) {
                // Return in any field submits, the same as the Send button.
                if ( e.detail == SWT.TRAVERSE_RETURN ) {
                    
                    validateEmails( parent );
                }
            }
        });
        
        textContainer.add( text );
        
    }
    
    private boolean isNonBlank(String email){
        if(email != null && !email.isEmpty())
            return true;
        else
            return false;
    }

    private boolean validateEmail(final String email) {
        
        if(email == null)
            return false;
        
        final String regex = "^\\w+([\\.-]\\w+)*@\\w+([\\.-]\\w+)*(\\.\\w{2,3})*$";
        
        Pattern pattern = Pattern.compile(regex) ;
        Matcher matcher = pattern.matcher(email);
        
        if(matcher.find())
            return true;
        else
            return false;
    }
    
    public void validateEmails( Composite parent ) {
        
        String title = ResourceUtils.getLabel( RESOURCE_PREFIX + "header" );
        
        // A LinkedHashSet keeps entry order, so the request and the confirmation list follow the
        // fields from top to bottom.
        Set<String> invitesNeeded = new LinkedHashSet<String>();
        //Validate Emails
        for( int i = 0; i < PARTICIPANT_COUNT; i++ ) {
            
            // Relies on layoutContents having filled textContainer with PARTICIPANT_COUNT fields;
            // fewer would throw IndexOutOfBoundsException.
            Text text = this.textContainer.get( i );
            String email = text.getText().trim();
            
            if( isNonBlank( email ) ) {
                
                if( invitesNeeded.contains( email ) ){
                    
                    // Focus moves to the offending field, so the user lands on it after closing
                    // the error.
                    SWTUtils.focus( text );
                    SWTUtils.displayErrorMsg( getShell(), ResourceUtils.getMessage( RESOURCE_PREFIX + "duplicate_email" , "\n" + email, email), title );
                    SWTUtils.focus( text );
                    return;
                }
                
                if( !validateEmail( email ) ) {
                    
                    SWTUtils.focus( text );
                    SWTUtils.displayErrorMsg( getShell(), ResourceUtils.getMessage( RESOURCE_PREFIX + "invalid_email" , email ), title );
                    return;
                }
                // An address is added only after passing the check, so the set holds only valid,
                // distinct addresses.
                invitesNeeded.add( email );
            }
        }
        
        System.out.println( "Emails to be invited: " + invitesNeeded.size() );
        
        // Blank fields are skipped, so five empty fields reach this error and no request is made.
        if( invitesNeeded.size() == 0 ) {
            
            SWTUtils.displayErrorMsg( getShell(), ResourceUtils.getMessage( RESOURCE_PREFIX + "error_no_email" ), title );
            
            return;
        }
        
        String suffix = "";
        String invited = "";
        String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
        List<String> listInvite = new ArrayList<String>();
        System.out.println( "meetingId: " + meetingId );
        for( String email : invitesNeeded ) {
            
            listInvite.add( email ); 
            if( invitesNeeded.size() == 1 ) {
                
                invited = email;
                suffix = "single";
            } else {
                
                invited += "\n- " + email;
                suffix = "multiple";
            }
        }

        try {
            
            // By the time this returns or throws, the dialog has been closed, by sendMeetingInvite
            // or by the catch below, so the message box appears on its own.
            DMSStatusResult result = sendMeetingInvite( meetingId, listInvite.toArray( new String[listInvite.size()] ) );
            
            if( result.getBooleanStatus() ){
                
                String message = ResourceUtils.getMessage( RESOURCE_PREFIX + "confirm_success_" + suffix, invited );
                
                SWTUtils.displayMessage( title, message );
            } else {
                
                // A false status shows the server's message instead of the confirmation.
                SWTUtils.displayMessage( title, result.getMessage() );
            }
        } catch( Exception e ){
            
            disposeShell();
            
            SWTUtils.displayErrorMsg( getShell(), ResourceUtils.getMessage( RESOURCE_PREFIX + "confirm_error", "\n" + e.getMessage() ), title );
        }
    }
    
    /**
     * Posts the emails to the DMS meeting utility; on a 2xx reply the dialog is closed whether or
     * not parsing works, and the parse error is thrown if parsing fails.
     */
    private DMSStatusResult sendMeetingInvite( String meetingId, String[] attendeeEmail ) throws Exception{
        
        String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";

        HashMap<String, String> params = new HashMap<String, String>();
        // The meeting id and action go as single-valued parameters, and all addresses share the
        // multi-valued EMAIL key, so one request adds every attendee.
        params.put("SESSION_MEETING_ID",meetingId);
        params.put("ACTION", "ADD_ADHOC_REMOTE_MTG_ATTENDEE");
        
        HashMap<String, String[]> multiParams = new HashMap<String, String[]>();
        multiParams.put("EMAIL", attendeeEmail);

        HttpURLConnection sourceConnection = DMSUtils.retrieveSourceConnection(url, params, multiParams);
        // Only a 2xx status reaches parsing; any other status disconnects and throws the
        // server-unreachable message.
        if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {

            InputStream inputStream = null;
            try {
                // If opening the body throws an IOException, the error stream is parsed instead.
                inputStream = sourceConnection.getInputStream();
            } catch (IOException e) {
                inputStream = sourceConnection.getErrorStream();
            }
            try {

                DMSStatusDigester digester = new DMSStatusDigester();

                DMSStatusResult result = (DMSStatusResult)digester.parse(inputStream);
                // The dialog is closed after a successful parse and also in the catch, so the
                // caller's message appears after the dialog is gone.
                disposeShell();
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                disposeShell();
                throw e;
            } finally {
                // Disconnects after a successful parse and after a parse failure alike.
                sourceConnection.disconnect();
            }

        } else {
            
            sourceConnection.disconnect();
            // This path leaves the dialog open; the catch in validateEmails closes it.
            throw new Exception( ResourceUtils.getMessage( "error.server_unreachable" ) );
        }
    }

    @Override
    protected void layoutContents(Composite parent) {
        
        // The label and the five field canvases stack in one column with 10-pixel vertical gaps.
        GridLayout gl = UiUtils.createGridLayout( 1 );
        gl.verticalSpacing = 10;
        parent.setLayout( gl );
        parent.setBackground(getShell().getBackground());
        createInstruction( parent );
        // Cleared before refilling so that a repeated layout does not leave old fields at indexes
        // 0 to 4.
        clearTextContainer();
        for(int i=0; i < PARTICIPANT_COUNT; i++ ){
            
            generateTextbox( parent );
        }
        
        addButtons( parent );
    }

    @Override
    protected void onShow() {
        
    }

    @Override
    protected void onDispose() {
        
    }

    @Override
    protected void positionShell( Shell shell ) {
        // Centred over the application's main shell.
        SWTUtils.center(SWTUtils.getShell(), shell);
    }

    @Override
    protected void layoutShell( Shell shell ) {
        super.layoutShell( shell );
        // The window title reuses the header label that also titles the message boxes.
        shell.setText( ResourceUtils.getLabel( RESOURCE_PREFIX + "header" ) );
        shell.setImages( AnywherePadMain.icons );
    }
}
