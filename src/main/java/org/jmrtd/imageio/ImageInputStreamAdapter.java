package org.jmrtd.imageio;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

import strings.StringDecoder;

public class ImageInputStreamAdapter  extends InputStream {

	private static final boolean assertionsOff;

	private ImageInputStream imageStream;
	private long markPosition;

	static {
		assertionsOff = false;
		StringDecoder.init(ImageInputStreamAdapter.class, 1336);
	}

	public ImageInputStreamAdapter(ImageInputStream imageStream) {
		if(!assertionsOff) {
			if(imageStream == null) throw new AssertionError(StringDecoder.decode(27928));
		}
		this.imageStream = imageStream;
	}

	@Override
	public void close() throws IOException {
		imageStream.close();
		imageStream = null;
	}

	@Override
	public synchronized void mark(int readlimit) {
		try {
			markPosition = imageStream.getStreamPosition();
		} catch (IOException ioe) {
			throw new IllegalStateException(StringDecoder.decode(27929), ioe);
		}
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public int read() throws IOException {
		return imageStream.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return imageStream.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return imageStream.read(b, off, len);
	}

	@Override
	public synchronized void reset() throws IOException {
		imageStream.seek(markPosition);
	}

	@Override
	public long skip(long n) throws IOException {
		return imageStream.skipBytes(n);
	}

	@Override
	public int available() throws IOException {
		return 0;
	}
}
