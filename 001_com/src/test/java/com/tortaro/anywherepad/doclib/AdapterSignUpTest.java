package com.tortaro.anywherepad.doclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.SignUpData;
import com.tortaro.anywherepad.utils.DmsConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trip: signing up to an adapter that asks for it (the stand-in's Dropbox answers its listing with 17202) asks
 * the DMS for the sign-up method (GET_SIGN_UP_METHOD) and registers the page the user signed up on
 * (REGISTER_ADAPTER), after which the adapter lists its files.
 */
public class AdapterSignUpTest {

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    @Test
    public void signingUpToDropboxOpensItsFiles() {
        ErrorResponse error = new ErrorResponse();
        assertNull(DmsConnector.getAdapterFileList("Dropbox", "", error));
        assertEquals(DocLibConstants.LOGIN_INCORRECT_CODE, error.getCode());

        SignUpData method = DmsConnector.requestSignUp("Dropbox", error).getSignUpData();
        assertTrue(method.isURLMethod());
        assertTrue(DmsConnector.completeSignUp(AppContext.getUserIdValue(), "Dropbox", method.getSignUpUrl(), error));

        assertEquals("Shared Notes.pdf", DmsConnector.getAdapterFileList("Dropbox", "", new ErrorResponse())
                .getDocumentLibraryObjects().get(0).getDisplayName());
    }
}
