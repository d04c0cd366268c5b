package com.tortaro.anywherepad.ui.postit;

/**
 * Thread that asks the session's note service to show the post it
 * selected in the owning handler.
 */
class PostItRefresher extends Thread {

    /**
     * Link back to the sticky note handler that created this object.
     */
    final PostItModalHandler owner;

    /**
     * Constructor for the refresher.
     * 
     * @param createdBy
     *            Post It Modal Handler creating this object.
     */
    PostItRefresher(PostItModalHandler createdBy) {
        // Only stores the handler; the selected key is not read until run.
        this.owner = createdBy;
    }

    /**
     * Thread code.
     */
    @Override
    public void run() {
        // Runs on this thread, not the caller's, and uses the key selected when run starts, which
        // may differ from the one selected at construction.
        owner.getContext().getSession()
                .getNoteService().showNote(owner.getContext().getSession(),
                        owner.getSelectedKey(), owner.getContext().getAppRegion());
    }
}
