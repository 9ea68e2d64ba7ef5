/* Stand-in for Serotonin's StringUtils: the one member TintImageServlet calls. */
package com.serotonin.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
