package com.tortaro.autocomplete;

/** Enum identifying how an autocomplete function is delegated */
public enum DelegationMode {
	/**
	 * The only constant, so a switch over this enum has exactly one case to handle.
	 */
	DELEGATE_ONCLICK
}
