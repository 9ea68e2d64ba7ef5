/* Stand-in for Serotonin's ImageUtils: load, tint and encode an image with ImageIO. */
package com.serotonin.util.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {
	public static Image loadImage(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		if (image == null)
			throw new IOException("Not an image: " + file);
		return image;
	}

	/** Multiplies each pixel's red, green and blue by the given 0 to 1 components; alpha stays. */
	public static BufferedImage tintImage(Image image, float r, float g, float b) {
		BufferedImage src = (BufferedImage) image;
		BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < src.getHeight(); y++)
			for (int x = 0; x < src.getWidth(); x++) {
				int p = src.getRGB(x, y);
				int red = Math.round(((p >> 16) & 0xff) * r);
				int green = Math.round(((p >> 8) & 0xff) * g);
				int blue = Math.round((p & 0xff) * b);
				out.setRGB(x, y, (p & 0xff000000) | (red << 16) | (green << 8) | blue);
			}
		return out;
	}

	public static byte[] encodeImage(BufferedImage image, SimpleImageFormat format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format.getType(), out);
		return out.toByteArray();
	}
}
