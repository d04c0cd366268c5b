/*
 * A modal change-password dialog over the main shell. It always asks for the old password, the new
 * password and a confirmation. OK, or Return in the confirm field, calls submitChange. That method
 * validates the fields, runs a ChangePasswordTask with secure set to false, and on success closes
 * the dialog and updates the keychain. Failures are shown in message dialogs and the dialog stays
 * open for another try. Unlike the screen panel, it neither replaces the login token nor opens
 * another screen.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.ChangePasswordTask;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.DisplayScale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangePasswordDialog extends PasswordDialogBase {

    private static final LayoutDimension modalWidth = LayoutDimension.CHANGE_PASSWORD_MODAL_TEXT_WIDTH;
    private static final Logger log = LoggerFactory.getLogger(ChangePasswordDialog.class);
    private PasswordField oldPasswordText;
    private PasswordField newPasswordText;
    private PasswordField confirmText;


    public ChangePasswordDialog() {
        super(SwtUtils.getMainShell());
    }

    /**
     * The order on success is close, show the success message, then store the new password in the
     * keychain. The task result is read right after run, as in the screen panel.
     */
    final void submitChange() {
        if (validateInput()) {
            String newPassword = newPasswordText.getText();
            ChangePasswordTask passwordTask = new ChangePasswordTask(oldPasswordText.getText(), newPassword);
            passwordTask.setSecure( false );
            try {
                BuilderFactory.newExecutionBuilder(MessageKey.CHANGE_PASSWORD.getText())
                        .run(new Thread(passwordTask, "Change Password thread"));
                if( passwordTask.getResult() == null ){
                   close();
                   new DialogFactory().showDialog( MessageKey.CHANGE_PASSWORD_SUCCESS);
                   LoginManager.changePasswordKeychain( AppContext.getLoginUser(), newPassword );
                   }else{
                    String errorMessage = cleanErrorMessage( passwordTask.getResult().getCleanMessage() );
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
     * All three fields are required, and focus goes to the first empty one in the order old, new,
     * confirm. For example, old "x" with new and confirm empty focuses new. There is no check that
     * the new password differs from the old one.
     */
    private boolean validateInput(){
        String oldPassword = oldPasswordText.getText();
        String newPassword = newPasswordText.getText();
        String confirmPassword = confirmText.getText();
        if( StringUtils.isEmpty( oldPassword ) || StringUtils.isEmpty( newPassword ) ||
            StringUtils.isEmpty( confirmPassword ) ){
            if( StringUtils.isEmpty( oldPassword ) ){
                SwtUtils.focusWidget( oldPasswordText );
            }else if( StringUtils.isEmpty( newPassword ) ){
                SwtUtils.focusWidget( newPasswordText );
            }else{
                SwtUtils.focusWidget( confirmText );
            }
            DialogFactory.showWarning( MessageKey.MANDATORY_ERROR );
            return false;
        }else if(!StringUtils.equals( confirmPassword , newPassword )){
            SwtUtils.focusWidget( confirmText );
            DialogFactory.showWarning( MessageKey.CHANGE_PASSWORD_NOT_MATCH );
            return false;
        }
        return true;
    }

    /**
     * Removes every literal "MultipleExceptions\n" from the server message before it is shown.
     */
    private String cleanErrorMessage( String message ){
        return message.replaceAll("MultipleExceptions\n","");
    }

    @Override
    int getInputWidth(){
        return -1;
    }

    @Override
    protected void createContents( Composite parent ) {
        Composite container = parent;
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.verticalSpacing = DisplayScale.scale(20);
        container.setLayout(layout);
        container.setBackground(getDialogParent().getBackground());
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
        //add text control for old password
        Composite oldPasswordComposite = new Composite( container , SWT.NONE );
        oldPasswordComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        oldPasswordComposite.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));

        Label labelOldPassword = new Label( oldPasswordComposite , SWT.NONE );
        labelOldPassword.setFont(SwtUiUtils.getDefaultFont());
        labelOldPassword.setText( MessageKey.CHANGE_PASSWORD_ENTER_OLD.getText() );

        oldPasswordText = createInputField( oldPasswordComposite , UiText.CHANGE_PASSWORD_OLD );
        oldPasswordText.addKeyListener( new SelectAllKeyListener( oldPasswordText ) );
        oldPasswordText.addTraverseListener( ( TraverseEvent e ) -> {
            if( e.detail == SWT.TRAVERSE_RETURN ) {
                SwtUtils.focusWidget( newPasswordText );
            }
        } );

        //add text control for new password
        Composite newPasswordComposite = new Composite( container , SWT.NONE );
        newPasswordComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        newPasswordComposite.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));

        Label labelNewPassword = new Label( newPasswordComposite , SWT.NONE );
        labelNewPassword.setFont(SwtUiUtils.getDefaultFont());
        labelNewPassword.setText(  MessageKey.CHANGE_PASSWORD_ENTER_NEW.getText() );

        newPasswordText = createInputField( newPasswordComposite , UiText.CHANGE_PASSWORD_NEW );
        newPasswordText.addKeyListener( new SelectAllKeyListener( newPasswordText ) );
        newPasswordText.addTraverseListener( ( TraverseEvent e ) -> {
            if( e.detail == SWT.TRAVERSE_RETURN ) {
                SwtUtils.focusWidget( confirmText );
            } else if( e.detail == SWT.TRAVERSE_TAB_PREVIOUS ) {
                SwtUtils.focusWidget( oldPasswordText );
            }
        } );

        //add text control for confirm password
        confirmText = createInputField( newPasswordComposite , UiText.CHANGE_PASSWORD_CONFIRM );
        confirmText.addKeyListener( new SelectAllKeyListener( confirmText ) );
        // Two traverse listeners are attached. SWT calls them in the order they were added, so
        // TraverseKeyListener runs before the lambda that submits on Return.
        confirmText.addTraverseListener( new TraverseKeyListener() );

        confirmText.addTraverseListener( ( TraverseEvent e ) -> {
            if( e.detail == SWT.TRAVERSE_RETURN ){
                submitChange();
            }else if( e.detail == SWT.TRAVERSE_TAB_PREVIOUS){
                SwtUtils.focusWidget( newPasswordText );
            }
        });

        createButtonBar();
        // OK goes to submitChange through ChangePasswordOkListener. Cancel uses
        // ButtonSelectionListener.
        createButton( UiText.BUTTON_OK ).addSelectionListener( new ChangePasswordOkListener( this ) );
        createCancelButton( UiText.BUTTON_CANCEL ).addSelectionListener( new ButtonSelectionListener(this) );
    }

    @Override
    protected int getHorizontalAlignment() {
        return 4;
    }

    @Override
    protected void disposeFields() {
        SwtUtils.focusWidget( oldPasswordText );
    }

    @Override
    protected void onOpen() {
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.CHANGE_PASSWORD_TITLE.getText());
    }
}
