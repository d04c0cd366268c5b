/*
 * Ordered sign-authentication steps plus the input from the last step. The factors from AuthSteps
 * get TOKEN appended. nextStep returns the steps one by one, then SUCCESS once, then throws.
 * setInput and getInput carry each step's result into the next request.
 */
package com.tortaro.anywherepad.ui.signature;

import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.SUCCESS;
import static com.tortaro.anywherepad.auth.multifactor.AuthStepType.TOKEN;

import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.AuthSteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class AuthStepQueue {
	private final List<AuthStepType> steps;
	private int stepIndex;
	private String input;
	
	public AuthStepQueue(AuthSteps authSteps) {
		this.steps = buildSteps(authSteps);
		this.stepIndex = 0;
	}
	
	private static List<AuthStepType> buildSteps(AuthSteps authSteps) {
		List<AuthStepType> stepList = new ArrayList<>(authSteps.getFactors());
		// With no factors the list stays empty, with no TOKEN, so the first nextStep returns
		// SUCCESS.
		if(stepList.isEmpty()) {
			return Collections.emptyList();
		}
		
		// All Auth Steps Finish with a Token
		stepList.add(TOKEN);
		return Collections.unmodifiableList(stepList);
	}

	/**
	 * Example: factors [PASSWORD, SMS] become [PASSWORD, SMS, TOKEN]. Calls return PASSWORD, SMS,
	 * TOKEN, then SUCCESS, and a fifth call throws.
	 */
	AuthStepType nextStep() throws SignatureFailedException {
		if(stepIndex < 0) {
			throw new SignatureFailedException("Invalid State: Step number is less than zero.");
		} else if(stepIndex > steps.size()) {
			throw new SignatureFailedException("Invalid State: There are no more steps available.");
		}
		
		// Next Step
		int currentStep = stepIndex ++;
		
		// All steps done
		if(currentStep == steps.size()) {
			return SUCCESS;
		}
		
		// Return next step
		return steps.get(currentStep);
	}
	
	/**
	 * Null or blank input comes back as an empty string.
	 */
	String getInput() {
		return StringUtils.defaultIfBlank(input, "");
	}
	
	void setInput(String input) {
		this.input = input;
	}
}
