/*
 * String checks: blank detection and an email pattern match, where isEmail rejects blank input
 * before the regex runs.
 */
package com.telvetix.app.util;

import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Compiled once and reused. Because matches() needs the whole string to fit, the input must be
	 * word characters joined by -, + or ., then "@", then a domain with at least one dot.
	 */
	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * null、空串或只有空白字符时为 true
	 */
	public static boolean isEmpty(String input) {
		// trim strips characters up to the space character, so "  \t" counts as empty.
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 是否是合法的邮箱地址
	 */
	public static boolean isEmail(String email) {
		if (isEmpty(email))
			return false;
		return emailer.matcher(email).matches();
	}
}
