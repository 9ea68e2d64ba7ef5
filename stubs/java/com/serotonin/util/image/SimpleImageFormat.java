/* Stand-in for Serotonin's SimpleImageFormat: the ImageIO format name to encode in. */
package com.serotonin.util.image;

public class SimpleImageFormat {
	private final String type;

	public SimpleImageFormat(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
