/*
 * Turns a bracketed points string into a SignaturePath with one stroke per inner bracket group,
 * and returns null when the text holds no bracket pair.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignaturePathParser {

	/**
	 * Greedy, so the match spans from the first '[' to the last ']'. For "[[a][b]]" group 1 is
	 * "[a][b]", which strokePattern then splits lazily into "[a]" and "[b]".
	 */
	private static final Pattern outerPattern = Pattern.compile("\\[(.*)\\]"); //gets the anything between [] (outer)
	private static final Pattern strokePattern = Pattern.compile("(\\[.*?\\])"); //gets a single stroke
	//Anything enclosed inside a square bracket. Non-greedy qualifier '?'

	public SignaturePath parse(final String points) {
		
		final Matcher outerMatcher = outerPattern.matcher(points);
		if (!outerMatcher.find()) { return null; } 

		final SignaturePath path = new SignaturePath();
		
		final String strokesOnly = outerMatcher.group(1);
		final Matcher strokeMatcher = strokePattern.matcher(strokesOnly);
		while (strokeMatcher.find()) {
			
			final String oneStroke = strokeMatcher.group(1);
			final Matcher pointMatcher = AnnotationPoint.QUOTED_POINT_PATTERN.matcher(oneStroke);
			while (pointMatcher.find()) {

				final String pointString = pointMatcher.group(1);
				// Only pieces with exactly two comma parts become points and the rest are skipped,
				// but parts that are not numbers make parseDouble throw NumberFormatException.
				final String[] split = pointString.split(",");
				if (split.length == 2) {
					path.addPoint(Double.parseDouble(split[0].trim()), Double.parseDouble(split[1].trim()));
				}
			}
			path.endStroke();
		}
		
		return path;
	}
}
