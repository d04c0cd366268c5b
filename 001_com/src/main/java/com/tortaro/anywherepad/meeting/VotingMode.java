/*
 * Maps stored voting codes to modes and back, with toString producing the same codes that fromCode
 * reads.
 */
package com.tortaro.anywherepad.meeting;

public enum VotingMode {
	ALL,
	SHOW_OF_HANDS,
	SECRET_BALLOT;

	public boolean isSecretBallot() {
		return SECRET_BALLOT.equals(this);
	}

	public boolean isShowOfHands() {
		return SHOW_OF_HANDS.equals(this);
	}

	public boolean isAll() {
		return ALL.equals(this);
	}

	public static VotingMode fromCode(String chk_s_poli) {
		if (chk_s_poli == null) {
			// Switching on a null String would throw, so null becomes empty and then falls to
			// SHOW_OF_HANDS like any unknown code.
			chk_s_poli = "";
		}
		switch (chk_s_poli) {
		case "A":
			return SECRET_BALLOT;
		default:
		case "N":
			return SHOW_OF_HANDS;
		case "ALL":
			return ALL;
		}
	}

	@Override
	public String toString() {
		String name = super.toString();
		switch (name) {
		case "SECRET_BALLOT":
			return "A";
		case "SHOW_OF_HANDS":
			return "N";
		default:
			return name;
		}
	}
}
