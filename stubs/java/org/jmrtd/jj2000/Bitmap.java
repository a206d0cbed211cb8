/*
 * Stand-in for org.jmrtd.jj2000.Bitmap (JMRTD's JPEG 2000 wrapper, not served by Maven Central):
 * an image as packed ARGB pixels, row by row, width times height of them.
 */
package org.jmrtd.jj2000;

public class Bitmap {

	private final int[] pixels;
	private final int width;
	private final int height;
	/* bits per component, bits per pixel (-1: not given), lossy coding, compression ratio: no caller reads them back */
	private final int bitsPerComponent;
	private final int bitsPerPixel;
	private final boolean lossy;
	private final double compressionRatio;

	public Bitmap(int[] pixels, int width, int height, int bitsPerComponent, int bitsPerPixel, boolean lossy, double compressionRatio) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.bitsPerPixel = bitsPerPixel;
		this.lossy = lossy;
		this.compressionRatio = compressionRatio;
	}

	public int[] getPixels() {
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
