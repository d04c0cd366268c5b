/*
 * Fetches one adapter's folder listing from the server, saves it locally and publishes it, and
 * recovers from login or sign-up failures before trying again. A run enters through runListing,
 * which holds a static lock shared by every instance, and loadContents then hands tryAcquireLock
 * to the UI thread. loadListing fetches through FileListCallable with the shared response and
 * either saves and publishes the folder or branches on the response code. The recovery paths are a
 * login modal for the names in sharepointNames and a server sign-up for other adapters; each
 * success calls tryAcquireLock again, so the full fetch repeats, while failures end at the root
 * folder.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.response.BrowserDialog;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.SignUpResponse;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Performs the fetching of the listing from the adapter and the updating of the listing on the table.
 * 
 */
public class AdapterListingDownloader extends DirectoryListingTask {

    /**
     * Adapter names that prompt for a login when a login or sign-up failure code is returned.
     */
    private static final String[] sharepointNames = { "Sharepoint", "Sharepoint Online", "SharepointOnline" };

    /**
     * Lock so that only one adapter listing download runs at a time; other attempts are skipped.
     */
    private static final Lock listingLock = new ReentrantLock();

    /**
     * Holds the error response of the fetch.
     */
    private final ErrorResponse response;

    /**
     * The adapter whose listing will be retrieved.
     */
    private final AdapterDirectoryObject adapter;

    /**
     * Passes true for the flag that the other listing tasks take as refreshOnOffline; response
     * lives as long as the task, so a failed fetch leaves its code here for handleSignUpCode.
     */
    public AdapterListingDownloader(DocumentViewer viewer, AdapterDirectoryObject adapter) {
        super(viewer, adapter, true);
        this.adapter = adapter;
        response = new ErrorResponse();
    }

    @Override
    protected Void runListing() {
        // tryLock does not wait: if any instance already holds the static lock, this run returns
        // null without listing, and the finally block frees the lock even when the listing throws.
        if (listingLock.tryLock()) {
            try {
                super.runListing();
            } finally {
                listingLock.unlock();
            }
        }
        return null;
    }

    @Override
    protected void loadContents() {
        // Nothing is fetched when checkOnline is false; otherwise the fetch is handed to the UI
        // thread.
        if (checkOnline()) {
            SwtUtils.runOnUi(this::tryAcquireLock, false);
        }
    }

    @Override
    protected void showOfflineError() {
        // Shows the sign-up failed modal and then returns the view to the root folder.
        DialogFactory.showModalDiagnose(MessageKey.SIGN_UP_FAILED_MESSAGE);
        refreshDocLib();
    }

    /**
     * Entry point of each fetch attempt and the re-entry point after a successful login or
     * sign-up; interrupted or failed waits are only logged, so no dialog appears and the view
     * stays where it is.
     */
    protected void tryAcquireLock() {
        try {
            loadListing();
        } catch (InterruptedException | ExecutionException e) {
            LOG.error("Error while trying to download directory listing for adapter " + adapter.getAdapterName(), e);
        }
    }

    private void loadListing() throws InterruptedException, ExecutionException {
        FileSysFolder folder = fetchListing();

        // A null folder means the fetch failed; the code left in response picks the recovery path.
        if (folder != null) {
            FileSystemStore.saveDirectoryListing(folder, true);
            publishResult(folder);
        } else {
            handleSignUpCode();
        }
    }

    private void handleSignUpCode() {
        String code = response.getCode();
        String adapterName = adapter.getAdapterName();
        boolean isLoginIncorrect = DocLibConstants.LOGIN_INCORRECT_CODE.equals(code);
        boolean isSignUpFail = DocLibConstants.SIGN_UP_FAIL_CODE.equals(code);
        // Worked cases: code 17207 with adapter Sharepoint Online opens the login modal; 17202
        // with any other adapter starts server sign-up; 17207 with any other adapter, or any other
        // code, shows the server message and goes back to root. Names match exactly and
        // case-sensitively.
        if ((isLoginIncorrect || isSignUpFail) && ArrayUtils.contains(sharepointNames, adapterName)) {
            tryLoginAdapter(adapterName);
        } else if (isLoginIncorrect) {
            signUpWithCode(adapterName);
        } else {
            DialogFactory.showWarning(new BareText(response.getMessage()));
            refreshDocLib();
        }
    }

    private void tryLoginAdapter(String adapterName) {
        // A successful login re-runs the whole fetch, which can lead back here if it fails again;
        // a failed login shows the sign-up error and returns to root.
        AdapterLoginTask task = new AdapterLoginTask(adapterName);
        if (task.attemptLogin()) {
            tryAcquireLock();
        } else {
            releaseLock();
            refreshDocLib();
        }
    }

    /**
     * Only shows the sign-up error modal; listingLock is released solely by runListing.
     */
    protected void releaseLock() {
        DialogFactory.showModalDiagnose(MessageKey.SIGN_UP_ERROR_MESSAGE);
    }

    private void signUpWithCode(String adapterName) {
        if (signUpAdapter(adapterName)) {
            tryAcquireLock();
        } else {
            refreshDocLib();
        }
    }

    /**
     * errorResponse and builder are shared between the progress-bar callable and the later
     * registration step; builder holds the sign-up URL only on the URL-method path after the ping
     * succeeds. A failed or non-URL sign-up still lets the callable return true, but the empty
     * builder makes registerAdapter return false, so the error modal is shown. Any exception is
     * logged and gives false.
     */
    boolean signUpAdapter(String adapterName) {
        ErrorResponse errorResponse = new ErrorResponse();
        StringBuilder builder = new StringBuilder();
        Callable<Boolean> callable = () -> {
            SignUpResponse signUpResponse =
                    runOnWorker(() -> DmsConnector.requestSignUp(adapterName, errorResponse));

            if (signUpResponse != null && signUpResponse.isSuccessStatus()) {
                if (signUpResponse.getSignUpData().isURLMethod()) {
                    if (!runOnWorker(() -> DmsConnector.pingServer(signUpResponse.getSignUpData().getSignUpUrl()))) {
                        // An unreachable sign-up URL shows the page-inaccessible error and ends
                        // the task with false.
                        refreshDirectory();
                        return false;
                    }
                    BrowserDialog browser = new BrowserDialog(adapterName, signUpResponse.getSignUpData().getSignUpUrl());
                    SwtUtils.runOnUi(
                            () -> {
                                browser.show();
                                builder.append(signUpResponse.getSignUpData().getSignUpUrl());
                            }, false);
                }
            }
            return true;
        };
        try {
            boolean done = BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_SIGN_IN_ADAPTER.getText()).runTask(new FutureTask<Boolean>(callable));
            // When runTask reports false, no registration is tried and no further dialog is shown.
            if (!done) {
                return false;
            }
            if (registerAdapter(adapterName, builder.toString(), errorResponse)) {
                return true;
            }
            releaseLock();
            return false;
        } catch (Exception e) {
            LOG.error("Error while signing up to adapter of name " + adapterName, e);
            return false;
        }
    }

    private boolean registerAdapter(String adapterName, String signUpUrl, ErrorResponse errorResponse) {
        // An empty URL means no browser sign-up took place, so the server is not asked to complete
        // it.
        if (StringUtils.isEmpty(signUpUrl)) {
            return false;
        }
        try {
            FutureTask<Boolean> task = new FutureTask<>(() -> runOnWorker(() -> 
                                                                        DmsConnector.completeSignUp(AppContext.getUserIdValue(), adapterName, signUpUrl, errorResponse)));

            return BuilderFactory.newTaskBuilder(MessageKey.GEN_PLS_WAIT.getText()).runTask(task);

        } catch (InterruptedException | ExecutionException e) {
            LOG.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Shows the page-inaccessible error only; it does not reload any listing.
     */
    protected void refreshDirectory() {
        DialogFactory.showError(MessageKey.PAGE_INACCESSIBLE_ERROR);
    }

    protected void refreshDocLib() {
        // Navigates the view back to the root node on the UI thread.
        SwtUtils.runOnUi(() -> folderView.setCurrentFolder(LibraryNode.ROOT_NODE), true);
    }

    private FileSysFolder fetchListing() throws InterruptedException, ExecutionException {
        // response is handed to FileListCallable; handleSignUpCode reads its code when this
        // returns null.
        return BuilderFactory.newTaskBuilder(MessageKey.GEN_PLS_WAIT.getText()).runTask(RequestSubmitter.submit(new FileListCallable(adapter, response)));
    }

    @Override
    protected String getTaskName() {
        return "Adapter Listing Downloader";
    }

    private <T> T runOnWorker(Callable<T> callable) throws InterruptedException, ExecutionException {
        // Blocks the caller until the submitted work finishes; an exception thrown by the callable
        // surfaces as ExecutionException.
        return RequestSubmitter.submit(new ListingCallable<>(this, callable)).get();
    }

    @Override
    protected Object doInBackground() {
        // Background runs go through runListing so they obey the same lock.
        return runListing();
    }

}
