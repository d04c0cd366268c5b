package com.tortaro.anywherepad.resolution.ui.model;

import com.tortaro.anywherepad.vote.dialog.VoteOptionsPanel;
import com.tortaro.azelf.model.IModel;

import org.eclipse.draw2d.Label;

/**
 * Accessor pairs for the title, subtitle and status labels and the vote options panel.
 */
public interface ResolutionLabelModel extends IModel {

    void setTitleLabel(Label titleLabel);

    Label getTitleLabel();

    void setOptionsPanel(VoteOptionsPanel absoluteMajority);

    VoteOptionsPanel getOptionsPanel();

    void setSubtitleLabel(Label subtitleLabel);

    Label getSubtitleLabel();

    void setStatusLabel(Label noticeLabel);

    Label getStatusLabel();

    /** Registers the title label. */
    default void register(Label titleLabel) {
        setTitleLabel(titleLabel);
    }

    /** Registers the vote options panel. */
    default void register(VoteOptionsPanel optionsPanel) {
        setOptionsPanel(optionsPanel);
    }

    /** Registers the label showing the vote's notes (the subtitle). */
    default void registerNotes(Label notesLabel) {
        setSubtitleLabel(notesLabel);
    }

    /** Registers the label of the notes action (the status line). */
    default void registerNotesAction(Label notesActionLabel) {
        setStatusLabel(notesActionLabel);
    }

}
