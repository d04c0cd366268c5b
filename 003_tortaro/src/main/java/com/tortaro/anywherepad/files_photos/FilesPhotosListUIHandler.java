/*
 * Builds the rows of a document list inside a container and routes clicks on them.
 * loadDirectoryToScreen stores the listing it shows, adds an optional up-one-level row, adds every
 * folder and then every file, and ends with a separator or a no-item message. Each row is a canvas
 * holding an icon, a title, a subtitle and an optional arrow. A click on any part of a row goes
 * through addControlMouseListener to executeCallback, which picks an action by CALLBACK_ID.
 * Folder, photo and up-one-level clicks start a RefreshFilesPhotosListThread. Document clicks open
 * a view, using the stored listing to find the clicked item's details.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.Base64;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Utility class for managing UI Functions for the document library
 * 
 */
public class FilesPhotosListUIHandler {

    /**
     * Marker id given to the up-one-level row at the root when FilesPhotos.hasFileAdapter is set;
     * it reaches doLoadObject as the id to load.
     */
    public static final String FIRST_LOAD = "FIRST_LOAD";

    /**
     * Shared width of the title, subtitle and description labels. They start at x=49, so they end
     * at x=314, just before the arrow at x=320.
     */
    private static final int LABEL_WIDTH = 265;

    /**
     * Chooses what executeCallback does when a row is clicked; each row carries one value together
     * with its id.
     */
    private enum CALLBACK_ID {
        SELECT_FOLDER, UP_ONE_LEVEL, SELECT_DOCUMENT, SELECT_PHOTO
    };

    /**
     * Parent of every row this handler creates; its own parent is what the refresh thread
     * receives.
     */
    private Composite container;

    /**
     * Set by loadDirectoryToScreen and null until then; doSelectFolder and loadDocumentDetails
     * take other paths while it is null.
     */
    private DirectoryListing currentLoadedListing = null;

    public FilesPhotosListUIHandler(Composite container) {
        super();
        this.container = container;
    }

    /**
     * adds the closing separator line of the list
     */
    public void addLastCanvas() {
        // A 1-pixel-high, 324-wide strip that uses the separator image to close the list.
        Canvas canvasLast = new Canvas(this.container, SWT.NONE);
        canvasLast.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/meeting_item_sep.png"));
        GridData gd_canvasLast = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_canvasLast.heightHint = 1;
        gd_canvasLast.widthHint = 324;
        canvasLast.setLayoutData(gd_canvasLast);
    }

    public void addUpOneLevel(String objectId) throws IOException {

        // The up row has no subtitle and passes false, so it gets no arrow.
        addDocumentListItem(objectId, "Up one level", "", "/images/icon_up_one_level.png", false,
                CALLBACK_ID.UP_ONE_LEVEL);

    }

    public void addDocument(String id, String title, String sizeDetails, boolean downloaded) throws IOException {

        // The icon shows whether the file is already downloaded; both variants open through
        // SELECT_DOCUMENT.
        String src = "/images/icon_file.png";

        if (!downloaded) {
            src = "/images/icon_file_for_dl.png";
        }

        addDocumentListItem(id, title, sizeDetails, src, true, CALLBACK_ID.SELECT_DOCUMENT);

    }

    public void addFolder(String id, String title, String subtitle, String imgSrc) {
        String src = "/images/icon_folder.png";

        // StringUtils.isEmpty is true for null and "", so either one falls back to the default
        // folder icon.
        if (!StringUtils.isEmpty(imgSrc)) {
            src = imgSrc;
        }
        addDocumentListItem(id, title, subtitle, src, true, CALLBACK_ID.SELECT_FOLDER);
    }

    /**
     * Same row as addFolder, except that a click is dispatched as SELECT_PHOTO.
     */
    public void addPhotos(String id, String title, String subtitle, String imgSrc) {
        String src = "/images/icon_folder.png";

        if (!StringUtils.isEmpty(imgSrc)) {
            src = imgSrc;
        }
        addDocumentListItem(id, title, subtitle, src, true, CALLBACK_ID.SELECT_PHOTO);
    }

    public void addBlankSheet(String id, String title, String subtitle, String imgSrc) {

        // imgSrc is used as given, with no default icon, and the row opens like a document.
        addDocumentListItem(id, title, subtitle, imgSrc, true, CALLBACK_ID.SELECT_DOCUMENT);

    }

    public void addDocumentListItem(final String id, String title, String details, String imgSrc,
            boolean hasNextLevel, CALLBACK_ID callback) {
        // Each row is a 335x50 canvas with the separator image as its background; the child labels
        // are placed with absolute bounds inside it.
        Canvas canvas_1 = new Canvas(container, SWT.NONE);
        canvas_1.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/meeting_item_sep.png"));

        GridData gd_canvas_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_canvas_1.heightHint = 50;
        gd_canvas_1.widthHint = 335;
        canvas_1.setLayoutData(gd_canvas_1);

        CLabel icon = new CLabel(canvas_1, SWT.NONE);
        icon.setBounds(0, 6, 43, 34);
        icon.setText("");
        // An id starting with "<" carries an adapter prefix (see loadDirectoryToScreen). If imgSrc
        // is also not a bundled /images/ path, it is read as Base64 image data, scaled to the
        // 43x34 icon size, encoded again as JPG and loaded as an SWT Image.
        if (id.startsWith("<") && !imgSrc.startsWith("/images/")) {
            try {

                byte b[] = Base64.decode(imgSrc);
                BufferedImage in = ImageIO.read(new ByteArrayInputStream(b));
                BufferedImage out = ImageScaler.scaleImage(in, BufferedImage.TYPE_INT_RGB, 43, 34);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ImageIO.write(out, "JPG", bos);
                final Image scaledIcon = new Image(SWTUtils.getDisplay(), new ByteArrayInputStream(bos.toByteArray()));
                icon.setImage(scaledIcon);
                // This Image is created directly rather than through SWTResourceManager, so it is
                // disposed together with the label that shows it.
                icon.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent e) {
                        scaledIcon.dispose();
                    }
                });
            } catch (Exception e) {

                SWTUtils.logError(e);
            }

        } else {
            // Otherwise imgSrc is a classpath resource resolved relative to FilesPhotosList.
            icon.setImage(SWTResourceManager.getImage(FilesPhotosList.class, imgSrc));
        }

        CLabel lblTitle = new CLabel(canvas_1, SWT.NONE);
        lblTitle.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
        lblTitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        lblTitle.setBounds(49, 6, LABEL_WIDTH, 16);
        // The title goes through UiUtils.escapeDisp before display; the subtitle is set unchanged.
        lblTitle.setText(UiUtils.escapeDisp(title));

        CLabel lblSubtitle = new CLabel(canvas_1, SWT.NONE);
        lblSubtitle.setForeground(SWTResourceManager.getColor(66, 88, 105));
        lblSubtitle.setBounds(49, 22, LABEL_WIDTH, 13);
        lblSubtitle.setText(details);

        // Stays null when hasNextLevel is false; addControlMouseListener skips null controls.
        CLabel arrowRight = null;
        if (hasNextLevel) {
            arrowRight = new CLabel(canvas_1, SWT.NONE);
            arrowRight.setText("");
            arrowRight.setImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/arrow_right.png"));
            arrowRight.setBounds(320, 6, 23, 34);
        }

        // The listener is attached to the canvas and to every child, so a click anywhere on the
        // row runs the same callback.
        addControlMouseListener(id, callback, canvas_1, icon, lblTitle, lblSubtitle, arrowRight);

    }

    /**
     * Gives each non-null control its own MouseAdapter that calls executeCallback with the
     * captured callback and id on mouse-down.
     */
    public void addControlMouseListener(final String id, final CALLBACK_ID callback, Control... controls) {

        for (Control c : controls) {
            if (c != null) {
                c.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseDown(MouseEvent e) {

                        executeCallback(callback, id);
                    }

                });
            }
        }
    }

    public void showNoItemMessage() {

        // Uses the same 335x50 geometry as a list row; the wrapping label is 32 pixels high, so
        // the message can take two lines.
        Canvas canvas_1 = new Canvas(container, SWT.NONE);
        canvas_1.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/meeting_item_sep.png"));

        GridData gd_canvas_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_canvas_1.heightHint = 50;
        gd_canvas_1.widthHint = 335;
        canvas_1.setLayoutData(gd_canvas_1);

        Label lblDescription = new Label(canvas_1, SWT.WRAP);
        lblDescription.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
        lblDescription.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        lblDescription.setBounds(49, 6, LABEL_WIDTH, 32);
        lblDescription.setText(Messages.no_available_documents.getMessage());
    }

    /**
     * Stores dir first so that later clicks can look up their items in it. Rows are appended in
     * order: up row, folders, files, then the closing separator.
     */
    public void loadDirectoryToScreen(DirectoryListing dir) throws IOException {
        setCurrentLoadedListing(dir);
        if (!dir.isRootDir()) {
            // A trailing slash is removed from the parent id, e.g. "a/b/" becomes "a/b"; an id
            // without one is passed unchanged.
            if (dir.getParentFolderId().endsWith("/")) {
                addUpOneLevel(dir.getParentFolderId().substring(0, dir.getParentFolderId().length() - 1));
            } else {
                addUpOneLevel(dir.getParentFolderId());
            }
        } else if (FilesPhotos.hasFileAdapter){
            addUpOneLevel(FIRST_LOAD);
        }

        ArrayList<HashMap<String, String>> list = dir.getFileSysObjects();

        if (!list.isEmpty()) {

            // Two passes over the list place every folder (type D or P) before any file (type F).
            // Objects of other types get no row, but a non-empty list still ends with the
            // separator rather than the no-item message.
            for (HashMap<String, String> docObj : list) {

                String objectId = docObj.get("OBJ_ID");
                String name = docObj.get("NAME");
                String objType = docObj.get("OBJ_TYPE");

                if ("D".equals(objType) || "P".equals(objType)) {
                    final String adapterName = docObj.get("FILE_ADAPTER_NM");
                    if (!StringUtils.isEmpty(adapterName)) {
                        // An adapter name prefixes the id, e.g. adapter "X" and id "12" give
                        // "<X>12". This is the form the icon branch in addDocumentListItem tests
                        // for.
                        objectId = new StringBuilder("<").append(adapterName).append(">").append(objectId).toString();
                    }
                    // Folders always get the subtitle "Folder" and, because imgSrc is "", the
                    // default folder icon.
                    addFolder(objectId, name, "Folder", "");
                }
            }

            for (HashMap<String, String> docObj : list) {

                String objectId = docObj.get("OBJ_ID");
                String name = docObj.get("NAME");
                String objType = docObj.get("OBJ_TYPE");

                if ("F".equals(objType)) {
                    // The file's subtitle is its FILE_SIZE_INFO, and DMSUtils.isDocumentDownloaded
                    // picks between the two file icons.
                    addDocument(objectId, name, docObj.get("FILE_SIZE_INFO"),
                            DMSUtils.isDocumentDownloaded(docObj));
                }
            }

            addLastCanvas();
        } else {
            this.showNoItemMessage();
        }

    }

    private void executeCallback(final CALLBACK_ID callback, final String id) {

        // UP_ONE_LEVEL and SELECT_PHOTO both end up in doLoadObject. Only a folder click can
        // prompt for a password and record a parent mapping.
        if (CALLBACK_ID.SELECT_FOLDER == callback) {
            doSelectFolder(id);
        } else if (CALLBACK_ID.UP_ONE_LEVEL == callback) {
            this.doUpOneLevel(id);
        } else if (CALLBACK_ID.SELECT_DOCUMENT == callback) {
            this.loadDocumentDetails(id);
        } else if (CALLBACK_ID.SELECT_PHOTO == callback) {
            this.doSelectPhoto(id);
        }

    }

    /**
     * when selecting a folder item
     * 
     * @param id
     */
    public void doSelectFolder(final String id) {
        // The password comes first from FilesPhotos' map for this id. The listing is consulted
        // only when that map has none and a listing is loaded.
        String passWord = FilesPhotos.getPasswordMap().get(id);

        if (StringUtils.isEmpty(passWord) && currentLoadedListing != null) {

            HashMap<String, String> docObj = currentLoadedListing.findFileSysObject(id);

            if (docObj != null) {

                String hasPassWord = docObj.get("PWORD");

                // For an item flagged "Y", the password dialog runs through SWTUtils.execute.
                // Cancelling or entering nothing returns early, so no mapping is recorded and no
                // refresh starts.
                if ("Y".equals(hasPassWord)) {
                    final InputProtectedItemPassword pass = new InputProtectedItemPassword();

                    SWTUtils.execute(pass, false);

                    if (pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord())) {
                        return;
                    }

                    passWord = pass.getPassWord();

                }

            }

        }
        if (currentLoadedListing != null) {
            // Records the loaded listing's object id as the parent of the selected id before the
            // refresh replaces the listing.
            FilesPhotos.addChildParentMapping(id, currentLoadedListing.getObjId());
        }
        RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(container.getParent(), id);
        // passWord may still be null or empty here when the folder needs no password.
        t.setPassWord(passWord);
        AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
    }

    /**
     * when selecting the up one level item
     * 
     * @param id
     */
    private void doUpOneLevel(final String id) {

        doLoadObject(id);
    }

    public void loadDocumentDetails(final String objectId) {

        HashMap<String, String> docObjTemp = new HashMap<String, String>();

        // In photo mode, objectId is a local path behind a "filepath:" prefix, and the details
        // come from the file itself. For "filepath:/pics/a.jpg", NAME is "a.jpg" and PATH is the
        // absolute path up to its last separator, "/pics".
        if (FilesPhotos.getPreviouslyLoadedObjectType() == FilesPhotos.OBJECT_TYPE.PHOTO) {
            docObjTemp = new HashMap<String, String>();
            String filepath = objectId.replaceFirst("filepath:", "");
            File photo = new File(filepath);
            docObjTemp.put("OBJ_ID", objectId);
            docObjTemp.put("NAME", photo.getName());
            String absolutePath = photo.getAbsolutePath();
            absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
            docObjTemp.put("PATH", absolutePath);
            docObjTemp.put("FILE_SIZE", String.valueOf(photo.length()));
            docObjTemp.put("FILE_SIZE_INFO",
                    DMSUtils.getFormattedFileSize(photo.length()));
        } else if (currentLoadedListing != null) {
            // Otherwise the details come from the loaded listing. With no listing loaded, the
            // object is treated as a new blank sheet and marked only by BLANK_SHEET=Y.
            docObjTemp = currentLoadedListing.findFileSysObject(objectId);
        } else {
            // this is a newly created blank document
            docObjTemp.put("BLANK_SHEET", "Y");
        }
        final HashMap<String, String> docObj = docObjTemp;
        // Inside a meeting dialog the document goes to AddFilesInsideMeetingHandler. Otherwise a
        // ViewFilesPhotos becomes the top control of the main menu, and layout() makes it appear.
        SWTUtils.execute(new Runnable() {

            @Override
            public void run() {

                if (SWTUtils.isDialogInsideMeeting()) {
                    AddFilesInsideMeetingHandler handler = new AddFilesInsideMeetingHandler(docObj);
                    handler.doSelectDocumentInsideMeeting();

                } else {

                    ViewFilesPhotos viewDoc = new ViewFilesPhotos(docObj, MainMenuPad.getMenuContent(), 0,
                            FilesPhotos.getCurrentlyLoadedObjectType());
                    MainMenuPad.getMenuLayout().topControl = viewDoc;
                    MainMenuPad.getMenuContent().layout();

                }

            }

        }, false);

    }

    private void doSelectPhoto(final String id) {
        doLoadObject(id);
    }

    /**
     * Starts a refresh of the given id with no password and no parent mapping, unlike
     * doSelectFolder.
     */
    public void doLoadObject(String id) {

        RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(container.getParent(), id);
        AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
    }

    /**
     * gets currentLoadedListing
     * 
     * @return Returns the currentLoadedListing.
     */
    public DirectoryListing getCurrentLoadedListing() {
        return currentLoadedListing;
    }

    /**
     * sets currentLoadedListing
     * 
     * @param directoryListing
     *            The currentLoadedListing to set.
     */
    public void setCurrentLoadedListing(DirectoryListing directoryListing) {
        this.currentLoadedListing = directoryListing;
    }

    /**
     * gets container
     * 
     * @return Returns the container.
     */
    public Composite getContainer() {
        return container;
    }

}
