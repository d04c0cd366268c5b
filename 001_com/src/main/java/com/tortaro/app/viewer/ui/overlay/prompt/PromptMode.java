package com.tortaro.app.viewer.ui.overlay.prompt;

/**
 * Result of getPromptMode; only P1212_ANNOTATION_MODE lets canPrompt return true.
 */
enum PromptMode {
	
	P1212_ANNOTATION_MODE,    // Annotation modes that can prompt shared annotation
	NON_P1212_ANNOTATION_MODE,// Annotation modes that are not concerned with the p1212 prompt
	NON_ANNOTATION_MODE;      // All other modes
	
}
