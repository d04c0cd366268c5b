/*
 * Enumerates vote choices, each tied to a code string, a UI text entry, optional images and an
 * approval color. YES, NO and ABSTAIN carry result, selected and unselected images plus the icon
 * of the matching ApprovalStatus. PENDING and NO_VOTE carry none of these, so the image getters
 * fall back to shared default images. fromCode maps incoming codes back to constants, and
 * listOptions builds the choices offered for voting.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting2.VotingOptions;
import com.tortaro.anywherepad.resolution.view.widget.ResultImages;
import com.tortaro.anywherepad.resolution.view.widget.status.approval.icon.ApprovalStatus;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public enum VoteOption {

	YES("Y", UiText.RESOLUTION_VOTE_YES, new ImageResource("res_voteResult_yes.png"), //$NON-NLS-1$
			new ImageResource("res_voteYes_selected.png"), new ImageResource("res_voteYes_unselected.png"), //$NON-NLS-1$ //$NON-NLS-2$
			ApprovalStatus.APPROVED.getIcon()),
	NO("N", UiText.RESOLUTION_VOTE_NO, new ImageResource("res_voteResult_no.png"), //$NON-NLS-1$
			new ImageResource("res_voteNo_selected.png"), new ImageResource("res_voteNo_unselected.png"), //$NON-NLS-1$ //$NON-NLS-2$
			ApprovalStatus.NOT_APPROVED.getIcon()),
	ABSTAIN("A", UiText.RESOLUTION_VOTE_ABSTAIN, new ImageResource("res_voteResult_abstain.png"), //$NON-NLS-1$
			new ImageResource("res_voteAbstain_selected.png"), new ImageResource("res_voteAbstain_unselected.png"), //$NON-NLS-1$ //$NON-NLS-2$
			ApprovalStatus.OTHERS.getIcon()),
	/**
	 * Built with the short constructor, so all images and the approval color stay null for these
	 * two.
	 */
	PENDING("P", UiText.RESOLUTION_VOTE_PENDING), //$NON-NLS-1$
	NO_VOTE("P_NO_VOTE", UiText.RESOLUTION_VOTE_NO_VOTE); //$NON-NLS-1$
	
	private final String voteCode;
	private final UiText description; 
	private final ImageResource resultImage;
	private final ImageResource selectedImage;
	private final ImageResource unselectedImage;
	/**
	 * Taken from the ApprovalStatus icons for YES, NO and ABSTAIN, and null for the other two.
	 */
	private final ColorResource approvalResult;
	
	private VoteOption(final String code, final UiText description) {
		this(code, description, null, null, null, null);
	}
	
	private VoteOption(final String code, final UiText description,
			final ImageResource resultImage, final ImageResource selectedImage, final ImageResource unselectedImage,
			final ColorResource approvalResult) {
		this.voteCode = code;
		this.description = description;
		this.resultImage = resultImage;
		this.selectedImage = selectedImage;
		this.unselectedImage = unselectedImage;
		this.approvalResult = approvalResult;
	}

	public String getCode() {
		return this.voteCode;
	}
	
	public String getDescription() {
		// Resolved through UiText on each call rather than stored as a string.
		return this.description.getText();
	}
	
	/**
	 * Options without a result image show ResultImages.NONE, so callers never receive null here.
	 */
	public Image getResultImage() {
		return this.resultImage == null ? ResultImages.NONE.getImage() : this.resultImage.getImage();
	}
	
	public Image getSelectedImage() {
		return this.selectedImage == null ? com.tortaro.ui.theme.CursorFactory.getDefaultImage() : this.selectedImage.getImage();
	}
	
	public Image getUnselectedImage() {
		return this.unselectedImage == null ? com.tortaro.ui.theme.CursorFactory.getDefaultImage() : this.unselectedImage.getImage();
	}
	
	/**
	 * Linear scan over values(). An unmatched or null code yields PENDING, so "X" becomes PENDING,
	 * while "P_NO_VOTE" matches NO_VOTE exactly.
	 */
	public static VoteOption fromCode(final String code) {
		for (VoteOption option : VoteOption.values()) {
			if( option.voteCode.equals(code)) {
				return option;
			}
		}
		return VoteOption.PENDING;
	}
	
	/**
	 * Always lists YES then NO, and adds ABSTAIN third only when the voting options allow it.
	 * PENDING and NO_VOTE are never offered.
	 */
	public static List<VoteOption> listOptions(final VotingOptions votingOptions) {
		final List<VoteOption> list = new ArrayList<VoteOption>();
		list.add(VoteOption.YES);
		list.add(VoteOption.NO);
		if( votingOptions.isShowAbstain() ) {
			list.add(VoteOption.ABSTAIN);
		}
		return list;
	}
	
	/**
	 * Whether this vote option has selection images
	 */
	public boolean hasSelectionImages() {
		// True for YES, NO and ABSTAIN, whose constructor calls set both images together. Callers
		// can test this to avoid the default-image fallback.
		return this.selectedImage != null && this.unselectedImage != null;
	}

	public ColorResource getApprovalResult() {
		return this.approvalResult;
	}
}
