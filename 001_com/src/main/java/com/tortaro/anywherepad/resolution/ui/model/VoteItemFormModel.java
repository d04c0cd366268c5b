/*
 * Declares getter and setter pairs for the SWT widgets of a vote item form: two StyledButtons, two
 * CLabels, an agenda Combo and a subject Text. SaveVoteItemHandler names this interface as the
 * model class of the vote item events it raises.
 */
package com.tortaro.anywherepad.resolution.ui.model;

import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.azelf.model.IModel;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public interface VoteItemFormModel extends IModel {

	void setPrimaryButton(StyledButton primaryButton);

	StyledButton getPrimaryButton();

	void setSecondaryButton(StyledButton secondaryButton);

	StyledButton getSecondaryButton();

	void setTitleLabel(CLabel titleLabel);

	CLabel getTitleLabel();

	void setAgendaCombo(Combo agendaCombo);

	Combo getAgendaCombo();

	void setStatusLabel(CLabel statusLabel);

	CLabel getStatusLabel();

	void setSubjectText(Text subjectText);

	Text getSubjectText();

}
