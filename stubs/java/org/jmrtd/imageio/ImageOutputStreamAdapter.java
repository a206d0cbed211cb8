/*
 * Stand-in for org.jmrtd.imageio.ImageOutputStreamAdapter (JMRTD's JPEG 2000 ImageIO plugin, not
 * served by Maven Central): an OutputStream writing through to an ImageOutputStream.
 */
package org.jmrtd.imageio;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

public class ImageOutputStreamAdapter extends OutputStream {

	private final ImageOutputStream imageStream;

	public ImageOutputStreamAdapter(ImageOutputStream imageStream) {
		this.imageStream = imageStream;
	}

	@Override
	public void write(int b) throws IOException {
		imageStream.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		imageStream.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		imageStream.flush();
	}
}
