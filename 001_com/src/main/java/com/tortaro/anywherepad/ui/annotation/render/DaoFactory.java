package com.tortaro.anywherepad.ui.annotation.render;

import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.PageAnnotations;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.annotation.signature.SignatureAnnotationDao;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;

/**
 * The Class DaoFactory.
 */
public class DaoFactory {

  /**
   * The Freehand dao.
   */
  private FreehandTable fileDao;

  /**
   * The Highlight dao.
   */
  private HighlightStore folderDao;

  /**
   * The Post it dao.
   */
  private PostItManager pageDao;

  /**
   * The Signature dao.
   */
  private SignatureAnnotationDao noteDao;

  /**
   * The Text dao.
   */
  private TextAnnotationDao tagDao;

  /** The link dao. */
  private AnnotationManager linkDao;

  /**
   * Instantiates a new dao factory.
   *
   * @param viewerData the viewer model
   * @param dispatcher the dispatcher
   * @param persistent the persistent
   */
  public DaoFactory(final DocumentViewerData viewerData, final EventDispatcher dispatcher, final AnnotationBase persistent) {
    // All six stores are built eagerly here but loaded lazily on their first get.
    this.fileDao = new FreehandTable(viewerData, dispatcher, persistent);
    this.folderDao = new HighlightStore(viewerData, dispatcher, persistent);
    this.pageDao = new PostItManager(viewerData, dispatcher, persistent);
    this.noteDao = new SignatureAnnotationDao(viewerData, dispatcher, persistent);
    this.tagDao = new TextAnnotationDao(viewerData, dispatcher, persistent);
    this.linkDao = new AnnotationManager(viewerData, dispatcher, persistent);
  }

  /**
   * Load.
   *
   * @param connection the connection
   * @param annotations the annotations
   */
  private void load(final Connection connection, final PageAnnotations annotations) {
    // With a connection the load uses it; without one the store loads asynchronously.
    if (null != connection) {
      annotations.load(connection);
    } else {
      annotations.loadAsync();
    }
  }

  /**
   * Gets the file dao.
   *
   * @return the file dao
   */
  public FreehandTable getFileDao() {
    // No connection, so a first call starts an asynchronous load.
    return this
        .getFileDao(null);
  }

  /**
   * Gets the file dao.
   *
   * @param connection the connection
   * @return the file dao
   */
  public synchronized FreehandTable getFileDao(final Connection connection) {
    // Marked loaded right after the load starts, so an async load is never started twice for this
    // store; synchronized makes check and load one step here.
    if (!this.fileDao.isLoaded()) {
      this.load(connection, this.fileDao);
      this.fileDao.setLoaded(true);
    }
    return this.fileDao;
  }

  /**
   * Gets the folder dao.
   *
   * @return the folder dao
   */
  public HighlightStore getFolderDao() {
    // No connection, so a first call starts an asynchronous load.
    return this
        .getFolderDao(null);
  }

  /**
   * Gets the folder dao.
   *
   * @param connection the connection
   * @return the folder dao
   */
  public HighlightStore getFolderDao(final Connection connection) {
    // The connection matters only on the first call; once loaded it is ignored.
    if (!this.folderDao.isLoaded()) {
      this.load(connection, this.folderDao);
      this.folderDao.setLoaded(true);
    }
    return this.folderDao;
  }

  /**
   * Gets the page dao.
   *
   * @return the page dao
   */
  public PostItManager getPageDao() {
    // No connection, so a first call starts an asynchronous load.
    return this
        .getPageDao(null);
  }

  /**
   * Gets the page dao.
   *
   * @param connection the connection
   * @return the page dao
   */
  public PostItManager getPageDao(final Connection connection) {
    // The connection matters only on the first call; once loaded it is ignored.
    if (!this.pageDao.isLoaded()) {
      this.load(connection, this.pageDao);
      this.pageDao.setLoaded(true);
    }
    return this.pageDao;
  }

  /**
   * Gets the note dao.
   *
   * @return the note dao
   */
  public SignatureAnnotationDao getNoteDao() {
    // No connection, so a first call starts an asynchronous load.
    return this
        .getNoteDao(null);
  }

  /**
   * Gets the note dao.
   *
   * @param connection the connection
   * @return the note dao
   */
  public SignatureAnnotationDao getNoteDao(final Connection connection) {
    // The connection matters only on the first call; once loaded it is ignored.
    if (!this.noteDao.isLoaded()) {
      this.load(connection, this.noteDao);
      this.noteDao.setLoaded(true);
    }
    return this.noteDao;
  }

  /**
   * Gets the tag dao.
   *
   * @return the tag dao
   */
  public TextAnnotationDao getTagDao() {
    // This overload is private, so outside callers always get the asynchronous load path.
    return this
        .getTagDao(null);
  }

  /**
   * Gets the text box model of the page: the text annotation dao.
   */
  public TextAnnotationDao getTextboxModel() {
    return getTagDao();
  }

  /**
   * Gets the tag dao.
   *
   * @param connection the connection
   * @return the tag dao
   */
  private TextAnnotationDao getTagDao(final Connection connection) {
    // The connection matters only on the first call; once loaded it is ignored.
    if (!this.tagDao.isLoaded()) {
      this.load(connection, this.tagDao);
      this.tagDao.setLoaded(true);
    }
    return this.tagDao;
  }

  /**
   * Gets the link dao.
   *
   * @return the link dao
   */
  public AnnotationManager getLinkDao() {
    // No connection, so a first call starts an asynchronous load.
    return this.getLinkDao(null);
  }

  /**
   * Gets the link dao.
   *
   * @param connection the connection
   * @return the link dao
   */
  public AnnotationManager getLinkDao(final Connection connection) {
    // The connection matters only on the first call; once loaded it is ignored.
    if (!this.linkDao.isLoaded()) {
      this.load(connection, this.linkDao);
      this.linkDao.setLoaded(true);
    }
    return this.linkDao;
  }

  /**
   * Close all.
   */
  public void closeAll() {
    // Stores are reset in construction order; the factory keeps the same instances afterwards.
    if (null != this.fileDao) {
      this.fileDao.reset();
    }
    if (null != this.folderDao) {
      this.folderDao.reset();
    }
    if (null != this.pageDao) {
      this.pageDao.reset();
    }
    if (null != this.noteDao) {
      this.noteDao.reset();
    }
    if (null != this.tagDao) {
      this.tagDao.reset();
    }
    if (null != this.linkDao) {
      this.linkDao.reset();
    }
  }

  /**
   * Sets the page number.
   *
   * @param pageNumber the new page number
   */
  public void setPageNumber(final int pageNumber) {
    // The page number is pushed to every store so they all address the same page.
    if (null != this.fileDao) {
      this.fileDao.setPageNumber(pageNumber);
    }
    if (null != this.folderDao) {
      this.folderDao.setPageNumber(pageNumber);
    }
    if (null != this.pageDao) {
      this.pageDao.setPageNumber(pageNumber);
    }
    if (null != this.noteDao) {
      this.noteDao.setPageNumber(pageNumber);
    }
    if (null != this.tagDao) {
      this.tagDao.setPageNumber(pageNumber);
    }
    if (null != this.linkDao) {
      this.linkDao.setPageNumber(pageNumber);
    }
  }

  /** Sets the page index; every store addresses its page by it (setPageNumber). */
  public void setPageIndex(final int pageIndex) {
    setPageNumber(pageIndex);
  }
}
