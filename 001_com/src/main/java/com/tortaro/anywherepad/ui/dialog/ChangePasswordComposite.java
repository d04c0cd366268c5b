/*
 * A login-flow screen where the signed-in user sets a new password, and types the old one too when
 * it has expired. The constructor reads the verify and expired flags first, because the header
 * text, the button label and whether an old-password row exists all depend on them. It then builds
 * a two-column grid of label and field rows and schedules a change-password timeout. Return in the
 * confirm field or on the button, or a button click through ChangePasswordSubmitListener, all
 * reach submitChange. That method validates through refreshComponents, runs a ChangePasswordTask
 * on its own thread, then either updates the login state and opens the main menu, or shows the
 * server's error text.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.ChangePasswordTask;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.account2.LoginToken;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.timeout.TimeoutScheduler;
import com.tortaro.anywherepad.utils.timeout.TimeoutTask;
import com.tortaro.anywherepad.utils.timeout.TimeoutType;
import com.tortaro.anywherepad.account.UserPasswordInfo;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.resource.PlainHyperlink;

import com.tortaro.ui.theme.CursorFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangePasswordComposite extends ScreenPanel implements LoginScreenMarker {

    public static final Logger log = LoggerFactory.getLogger( ChangePasswordComposite.class );

    private Canvas container;
    private PlainHyperlink headerLabel;
    private PlainHyperlink oldPasswordLabel;
    private PlainHyperlink newPasswordLabel;
    private PlainHyperlink confirmLabel;
    private PasswordField oldPasswordText;
    private PasswordField newPasswordText;
    private PasswordField confirmText;
    private StyledButton submitButton;
    private boolean passwordExpired;
    private boolean verifyAccount;

    /**
     * verifyAccount is unboxed here, so it must not be null. When it is true, passwordExpired
     * stays false, which hides the old-password row and makes the button read "set".
     */
    public ChangePasswordComposite( Composite parent , Integer style ,  Boolean verifyAccount ){
        super( parent , SWT.NONE );
        this.verifyAccount = verifyAccount;
        if( !verifyAccount ){
            // This must run before headerMessage and buttonLabel, because both of them read
            // passwordExpired.
            passwordExpired = AppContext.getLoginUser().isExpiredPassword();
        }
        String messageHeader = headerMessage( verifyAccount );
        String buttonLabel = buttonLabel( verifyAccount );
        // The container is a two-column grid, so each row below adds exactly two cells: a label
        // and its field.
        container = new Canvas( contentComposite , SWT.TRANSPARENT | SWT.NO_BACKGROUND );
        container.setLayoutData( SwtUiUtils.createGridData( 0 , 0 , true , false ) );
        GridLayout layout = SwtUiUtils.createSpacedGridLayout( 2 );
        layout.verticalSpacing = Theme.inputCtrlSpacing ;
        container.setLayout( layout );

        headerLabel = new PlainHyperlink( container );
        headerLabel.setText( messageHeader );
        GridData labelData = SwtUiUtils.createGridData( 0 , 0 , true , false );
        // The header spans both columns, so the label and field pairs after it start on a fresh
        // row.
        labelData.horizontalSpan = 2;
        headerLabel.setLayoutData( labelData );
        headerLabel.setFont( SwtUiUtils.getDefaultFont() );
        // The old-password row is built only for an expired password. Otherwise oldPasswordText
        // stays null, and every later read of it is guarded by passwordExpired.
        if( passwordExpired ){
            createOldPasswordRow();
        }
        createNewPasswordRow();
        createConfirmRow();
        createSubmitRow( buttonLabel );
        // Colours the labels that now exist; refresh skips any that are null.
        refresh();

        // Schedules a CHANGE_PASSWORD_TIMEOUT task with 300000 ms, which is five minutes.
        TimeoutTask timeoutTask = new TimeoutTask( TimeoutType.CHANGE_PASSWORD_TIMEOUT );
        TimeoutScheduler.schedule( timeoutTask , 300000 );
    }

    /**
     * When verifying, passwordExpired is always false, so verifying gives the "set" label and the
     * normal login flow gives the "change" label.
     */
    private String buttonLabel( Boolean verifyAccount ){
        if( !passwordExpired && verifyAccount ){
            return UiText.CHANGE_PASSWORD_MSG_BUTTON_SET.getText();
        }
        return UiText.CHANGE_PASSWORD_MSG_BUTTON_CHANGE.getText();
    }

    /**
     * An expired password takes priority over verification. The login message is used only when
     * neither applies. The parameter receives verifyAccount.
     */
    private String headerMessage( boolean confirm ){
        if( passwordExpired ){
            return UiText.CHANGE_PASSWORD_MSG_EXPIRED.getText();
        }else if( confirm ){
            return UiText.CHANGE_PASSWORD_MSG_VERIFY_ACCOUNT.getText();
        }
        return UiText.CHANGE_PASSWORD_MSG_LOGIN.getText();
    }

    /**
     * Adds the label and field for the old password. Return in the field moves focus on to the
     * new-password field.
     */
    private void createOldPasswordRow(){
        oldPasswordLabel = new PlainHyperlink( container );
        oldPasswordLabel.setText( UiText.CHANGE_PASSWORD_LABEL_OLD.getText() );
        oldPasswordLabel.setFont( SwtUiUtils.getDefaultFont() );
        oldPasswordLabel.setLayoutData( SwtUiUtils.createGridData( 0 , 0 , false , true ) );

        oldPasswordText = SwtUiUtils.createLabeledField( container , "" );
        oldPasswordText.getTextField().setToolTipText( UiText.CHANGE_PASSWORD_OLD.getText() );
        oldPasswordText.setTextWidth( 100 );
        oldPasswordText.addKeyListener( new SelectAllKeyListener( oldPasswordText ) );
        oldPasswordText.addTraverseListener( ( TraverseEvent e ) -> {
            if( e.detail == SWT.TRAVERSE_RETURN ){
                SwtUtils.focusWidget( newPasswordText );
            }
        } );
    }

    /**
     * Tab moves forward to the confirm field, and Shift+Tab wraps to the submit button. This keeps
     * the cycle new, confirm, submit even when the old-password row is shown.
     */
    private void createNewPasswordRow(){
        newPasswordLabel = new PlainHyperlink( container );
        newPasswordLabel.setText( UiText.CHANGE_PASSWORD_LABEL_NEW.getText() );
        newPasswordLabel.setFont( SwtUiUtils.getDefaultFont() );
        newPasswordLabel.setLayoutData( SwtUiUtils.createGridData( 0 , 0 , false , true ) );

        newPasswordText = SwtUiUtils.createLabeledField( container , "" );
        newPasswordText.setTextWidth( 100 );
        newPasswordText.addTraverseListener( ( TraverseEvent e ) -> {
            if( e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT ){
                SwtUtils.focusWidget( confirmText );
            } else if( e.detail == SWT.TRAVERSE_TAB_PREVIOUS ){
                SwtUtils.focusWidget( submitButton );
            }
        } );
    }

    /**
     * Return here submits directly. Tab and Shift+Tab move through the same cycle as the other
     * fields.
     */
    private void createConfirmRow(){

        confirmLabel = new PlainHyperlink( container );
        confirmLabel.setText( UiText.CHANGE_PASSWORD_LABEL_CONFIRM.getText() );
        confirmLabel.setFont( SwtUiUtils.getDefaultFont() );
        GridData labelData = SwtUiUtils.createGridData( 0 , 0 , false , true );
        labelData.verticalAlignment = SWT.CENTER;
        confirmLabel.setLayoutData( labelData );

        confirmText = SwtUiUtils.createLabeledField( container , "" );
        confirmText.setTextWidth( 100 );
        confirmText.addTraverseListener( ( TraverseEvent e ) -> {
            switch( e.detail ){
                case SWT.TRAVERSE_RETURN:
                    submitChange();
                    break;
                case SWT.TRAVERSE_TAB_PREVIOUS:
                    SwtUtils.focusWidget( newPasswordText );
                    break;
                case SWT.TRAVERSE_TAB_NEXT:
                    SwtUtils.focusWidget( submitButton );
                    break;
            }
        } );
    }

    private void createSubmitRow(String buttonLabel){
        // An empty placeholder fills the first column, so the button lands in the second column
        // under the fields.
        new Composite( container , SWT.NONE );
        submitButton = SwtUtils.createDefaultButton( container );
        submitButton.setLayoutData( SwtUiUtils.createGridData( 0 , 0 , true , false ) );
        submitButton.setLabelText( buttonLabel );
        submitButton.applyActiveTheme();
        submitButton.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );
        submitButton.addSelectionListener( new ChangePasswordSubmitListener( this ) );
        // Tab from the button wraps back to the new-password field, which closes the focus cycle.
        submitButton.addTraverseListener( ( TraverseEvent e ) -> {
            switch( e.detail ){
                case SWT.TRAVERSE_RETURN:
                    submitChange();
                    break;
                case SWT.TRAVERSE_TAB_PREVIOUS:
                    SwtUtils.focusWidget( confirmText );
                    break;
                case SWT.TRAVERSE_TAB_NEXT:
                    SwtUtils.focusWidget( newPasswordText );
                    break;
            }
        } );
    }

    /**
     * Does nothing unless refreshComponents accepts the input; the warning dialogs come from that
     * method.
     */
    final void submitChange(){
        if( refreshComponents() ){
            User user = AppContext.getLoginUser();
            String oldPassword;
            boolean superAdmin;
            // For account verification, the old password is the user's stored password and the
            // task is always marked secure.
            if( verifyAccount ){
                oldPassword = user.getPassword();
                superAdmin = true;
            }else{
                // The flag passed to setSecure depends on role and expiry. For example, an admin
                // with an expired password gets false, while a non-admin with an expired password
                // gets true.
                oldPassword = passwordExpired?oldPasswordText.getText():AppContext.getLoginUser().getPlainPassword();
                if (AppContext.getLoginUser().isAdmin()) {
                    superAdmin = !passwordExpired;
                } else {
                    superAdmin = passwordExpired;
                }
            }
            String newPassword = newPasswordText.getText();
            ChangePasswordTask passwordTask = new ChangePasswordTask( oldPassword , newPassword );
            passwordTask.setSecure( superAdmin );
            try {
                // The result is read right after run returns, so this code expects the task to
                // have finished by then.
                BuilderFactory.newExecutionBuilder( MessageKey.CHANGE_PASSWORD.getText() )
                        .run( new Thread( passwordTask , "Change Password thread" ) );
                // A null result means success. Otherwise the result carries the error message.
                if( passwordTask.getResult() == null ){
                    UserPasswordInfo userPasswordInfo = passwordTask.getResponse();
                    if( userPasswordInfo != null ){
                    	//Set the new login token
                    	LoginToken loginToken = userPasswordInfo.getToken();
                    	// The login token is replaced only when the response holds one; otherwise
                    	// the current token is kept.
                    	if(loginToken != null){
                    		AppContext.getLoginUser().setLoginToken(loginToken);
                    	}
                    }
                    // On success the steps go in order: show the message, store the new password
                    // in the keychain, then open the main menu screen.
                    SwtUtils.showDialog(MessageKey.CHANGE_PASSWORD_SUCCESS, BareText.EMPTY,  SWT.ICON_INFORMATION);
                    LoginManager.changePasswordKeychain( user, newPassword);

                    SwtUtils.openScreen(Screen.MAIN_MENU_PAD);

                }else{
                    String errorMessage = cleanErrorMessage( passwordTask.getResult().getCleanMessage() );
                    // hasFailed chooses a plain dialog instead of an error dialog. Both show the
                    // same cleaned message.
                    if( passwordTask.hasFailed() ){
                        DialogFactory.showPlainDialog( MessageKey.CHANGE_PASSWORD_UNABLE_ERROR ,
                                new BareText( errorMessage ) );
                    }else{
                        DialogFactory.showErrorDialog( MessageKey.CHANGE_PASSWORD_UNABLE_ERROR ,
                                new BareText( errorMessage ) );
                    }
                }
            }catch( Exception e ){
                log.error( e.getMessage() , e );
                DialogFactory.showPlainDialog( MessageKey.CONNECTING_TO_SERVER_ERROR ,
                        MessageKey.CHECK_PROXY_OR_CONTACT_ADMIN );
            }
        }
    }

    /**
     * Checks run in order and the first failure wins: an empty new or confirm field, then a new
     * password equal to the old one, then a mismatch. Each failure focuses the relevant field,
     * warns and returns false. For example, new "abc" with an empty confirm focuses confirm and
     * shows the mandatory warning.
     */
    protected boolean refreshComponents(){
        // The old password comes from the field only when expired; otherwise it is the user's
        // plain password held in the context.
        String oldPassword =passwordExpired? oldPasswordText.getText(): AppContext.getLoginUser().getPlainPassword();
        String newPassword = newPasswordText.getText();
        String confirmPassword = confirmText.getText();
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            if (StringUtils.isEmpty(newPassword)) {
                SwtUtils.focusWidget(newPasswordText);
            } else {
                SwtUtils.focusWidget(confirmText);
            }
            DialogFactory.showWarning(MessageKey.MANDATORY_ERROR);
            return false;
        }else if( oldPassword.equals( newPassword )){
            SwtUtils.focusWidget(newPasswordText);
            DialogFactory.showWarning(MessageKey.CHANGE_PASSWORD_SAME);
            return false;
        }else if(!StringUtils.equals(confirmPassword, newPassword) ){
            SwtUtils.focusWidget(confirmText);
            DialogFactory.showWarning( MessageKey.CHANGE_PASSWORD_NOT_MATCH );
            return false;
        }
        return true;
    }

    /**
     * replaceAll treats its first argument as a regex. This one has no special characters, so
     * every literal occurrence is removed; for example "MultipleExceptions\nBad input" becomes
     * "Bad input".
     */
    private String cleanErrorMessage( String message ){
        return message.replaceAll( "MultipleExceptions\n" , "" );
    }

    @Override
    public void layout(){
        super.layout();
        clearFields();
        if( passwordExpired ){
            SwtUtils.focusWidget( oldPasswordText );
        }else{
            SwtUtils.focusWidget( newPasswordText );
        }
    }

    private void clearFields(){
        // Guarded because the old-password field exists only for an expired password.
        if( passwordExpired ){
            oldPasswordText.setText( "" );
        }
        newPasswordText.setText( "" );
        confirmText.setText( "" );
    }

    @Override
    public int getPreferredWidth(){
        return 700;
    }

    @Override
    public int getPreferredHeight(){
        return 500;
    }

    @Override
    public void refresh(){
        // Each label may be null (the old-password label when not expired) or already disposed, so
        // each is checked before it is recoloured.
        super.refresh();
        if (headerLabel != null && !headerLabel.isDisposed()) {
            headerLabel.setForeground( Theme.labelColor.getColor() );
        }
        if (oldPasswordLabel != null && !oldPasswordLabel.isDisposed()) {
            oldPasswordLabel.setForeground( Theme.labelColor.getColor() );
        }
        if (confirmLabel != null && !confirmLabel.isDisposed()) {
            confirmLabel.setForeground( Theme.labelColor.getColor() );
        }
        if (newPasswordLabel != null && !newPasswordLabel.isDisposed()) {
            newPasswordLabel.setForeground( Theme.labelColor.getColor() );
        }
    }

}
