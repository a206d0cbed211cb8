/*
 * Stand-in for org.jmrtd.imageio.JJ2000ImageWriteParam (JMRTD's JPEG 2000 ImageIO plugin, not
 * served by Maven Central): write parameters carrying the bit rate (bits per pixel) to code at.
 */
package org.jmrtd.imageio;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class JJ2000ImageWriteParam extends ImageWriteParam {

	private double bitRate;

	public JJ2000ImageWriteParam(Locale locale) {
		super(locale);
	}

	public void setBitrate(double bitRate) {
		this.bitRate = bitRate;
	}

	public double getBitRate() {
		return bitRate;
	}
}
