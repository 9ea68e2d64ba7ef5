/* Stand-in for Serotonin's ColorUtils: reads a colour string such as ff0000 or #ff0000. */
package com.serotonin.util;

import com.serotonin.InvalidArgumentException;

import java.awt.Color;

public class ColorUtils {
	public static Color toColor(String s) throws InvalidArgumentException {
		String hex = s.startsWith("#") ? s.substring(1) : s;
		if (!hex.matches("[0-9a-fA-F]{6}"))
			throw new InvalidArgumentException("Invalid colour: " + s);
		return new Color(Integer.parseInt(hex, 16));
	}
}
