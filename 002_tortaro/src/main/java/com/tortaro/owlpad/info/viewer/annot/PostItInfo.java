/*
 * Holds the state of one post-it annotation: the highlight it belongs to, its location, a numeric
 * creator id and an author name. The highlight id, location and creator id setters each fire a
 * ViewerDataEvent with the old and new value through the inherited fireViewerDataEvent, while
 * setAuthor only stores the name.
 */
package com.tortaro.owlpad.info.viewer.annot;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Point;

public class PostItInfo extends ViewerInfo {

    /**
     * highlightId specifies that the PostIt belong to which highlight.
     */
    private String highlightId;
    private Point  postItLoc;
    private Long   createBy;
    private String author;

    /**
     * Every field starts null, and setAuthor fires nothing, so construction raises no data event.
     */
    public PostItInfo(final ViewerEventManager eventManager) {
        super(eventManager);
        highlightId = null;
        postItLoc = null;
        createBy = null;
        setAuthor(null);

    }

    /**
     * Copy used by clone: passes null to ViewerInfo instead of the source's event manager, and the
     * Point is shared by reference, so mutating it through either object affects both.
     */
    public PostItInfo(final PostItInfo postItInfo) {
        super(null);

        highlightId = postItInfo.getHighlightId();
        postItLoc = postItInfo.getPostItLoc();
        createBy = postItInfo.getDummyAuthorId();
        author = postItInfo.getAuthor();
    }

    /** {@inheritDoc} */
    @Override
    public PostItInfo clone() {
        return new PostItInfo(this);
    }

    /**
     * @return the highlightId
     */
    public final String getHighlightId() {
        return highlightId;
    }

    /**
     * @param highlightId
     *            the highlightId to set
     */
    public final void setDummyHighlightId(final String highlightId) {
        // The old value is read before the write so the event can carry both values.
        final String oldHighlightId = getHighlightId();
        this.highlightId = highlightId;
        fireViewerDataEvent(ViewerDataEvent.TEMP_POST_IT_ANNOTATION_ID_CHANGE, oldHighlightId, this.highlightId);
    }

    /**
     * @return the postItLoc
     */
    public final Point getPostItLoc() {
        return postItLoc;
    }

    /**
     * @param postItLoc
     *            the postItLoc to set
     */
    public final void setPostItLoc(final Point postItLoc) {
        // The caller's Point is stored as given, so later in-place edits to it change this state
        // without any event firing.
        final Point oldPostItLoc = getPostItLoc();
        this.postItLoc = postItLoc;
        fireViewerDataEvent(ViewerDataEvent.TEMP_POST_IT_LOCATION_CHANGE, oldPostItLoc, this.postItLoc);
    }

    /**
     * @return the createBy
     */
    public final Long getDummyAuthorId() {
        return createBy;
    }

    /**
     * @param createBy
     *            the createBy to set
     */
    public final void setDummyAuthorId(final Long createBy) {
        final Long oldCreateBy = getDummyAuthorId();
        this.createBy = createBy;
        fireViewerDataEvent(ViewerDataEvent.TEMP_POST_IT_CREATE_BY_CHANGE, oldCreateBy, this.createBy);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String name) {
        this.author = name;
    }

}
