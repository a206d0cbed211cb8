/*
 * Stand-in for org.jmrtd.jj2000.JJ2000Encoder (JMRTD's JPEG 2000 wrapper, not served by Maven
 * Central): writes a Bitmap's RGB samples to a PPM file and has edu.ucar:jj2000's encoder code it
 * as a JP2 file at the given bit rate (bits per pixel), then copies that file to the stream.
 */
package org.jmrtd.jj2000;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;

public class JJ2000Encoder {

	public static void encode(OutputStream out, Bitmap image, double bitRate) throws IOException {
		File ppm = File.createTempFile("jj2000", ".ppm");
		File jp2 = File.createTempFile("jj2000", ".jp2");
		try {
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = image.getPixels();
			try (OutputStream ppmOut = new BufferedOutputStream(new FileOutputStream(ppm))) {
				ppmOut.write(("P6\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
				for (int i = 0; i < width * height; i++) {
					ppmOut.write(pixels[i] >> 16);
					ppmOut.write(pixels[i] >> 8);
					ppmOut.write(pixels[i]);
				}
			}
			ParameterList defaults = new ParameterList();
			for (String[] parameter : Encoder.getAllParameters()) {
				if (parameter[3] != null) defaults.put(parameter[0], parameter[3]);
			}
			ParameterList pl = new ParameterList(defaults);
			pl.put("i", ppm.getPath());
			pl.put("o", jp2.getPath());
			pl.put("file_format", "on");
			pl.put("rate", Double.toString(bitRate));
			pl.put("verbose", "off");
			Encoder encoder = new Encoder(pl);
			encoder.run();
			if (encoder.getExitCode() != 0) throw new IOException("JPEG 2000 encoding failed, exit code " + encoder.getExitCode());
			Files.copy(jp2.toPath(), out);
		} finally {
			ppm.delete();
			jp2.delete();
		}
	}
}
