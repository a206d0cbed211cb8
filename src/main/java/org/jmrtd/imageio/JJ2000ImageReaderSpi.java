package org.jmrtd.imageio;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import strings.StringDecoder;

public class JJ2000ImageReaderSpi extends ImageReaderSpi {

	private static final String NATIVE_STREAM_FORMAT_NAME = null;

	private static final String NATIVE_IMAGE_FORMAT_NAME = null;

	private static final String[] EXTRA_STREAM_FORMAT_NAMES = null;

	private static final String[] EXTRA_STREAM_CLASS_NAMES = null;

	private static final String[] EXTRA_IMAGE_FORMAT_NAMES = null;

	private static final String[] EXTRA_IMAGE_CLASS_NAMES = null;

	/** Magic numbers for identifying j2k image formats. */
	private static final byte[] MAGIC_BYTES = {
		0x00, 0x00, 0x00, 0x0c, 0x6a, 0x50, 0x20, 0x20, 0x0d, 0x0a, (byte)0x87, 0x0a, 0x00, 0x00, 0x00, 0x14,
		0x66, 0x74, 0x79, 0x70, 0x6a, 0x70, 0x32
	};

	private static final String[] FORMAT_NAMES = {
		StringDecoder.decode(36618), StringDecoder.decode(36619), StringDecoder.decode(36620), StringDecoder.decode(36621), StringDecoder.decode(36622), StringDecoder.decode(36623), StringDecoder.decode(36624), StringDecoder.decode(36625)
	};

	private static final String[] SUFFIXES = {
		StringDecoder.decode(36626)
	};

	private static final String[] MIME_TYPES = {
		StringDecoder.decode(36627), StringDecoder.decode(36628)
	};

	private static final String[] WRITER_SPI_NAMES = new String[0];

	public JJ2000ImageReaderSpi() {
		super(StringDecoder.decode(36629),
				StringDecoder.decode(36630),
				FORMAT_NAMES,
				SUFFIXES,
				MIME_TYPES,
				StringDecoder.decode(36631),				
				inputTypes(),
				WRITER_SPI_NAMES,
				false, // supportsStandardStreamMetadataFormat
				NATIVE_STREAM_FORMAT_NAME,
				NATIVE_IMAGE_FORMAT_NAME,
				EXTRA_STREAM_FORMAT_NAMES,
				EXTRA_STREAM_CLASS_NAMES,
				false, // supportsStandardImageMetadataFormat
				StringDecoder.decode(36632),
				NATIVE_IMAGE_FORMAT_NAME,
				EXTRA_IMAGE_FORMAT_NAMES,
				EXTRA_IMAGE_CLASS_NAMES);
	}

	private static Class[] inputTypes() {
		Class[] inputTypes = new Class[1];
		inputTypes[0] = ImageInputStream.class;
		return inputTypes;
	}

	@Override
	public boolean canDecodeInput(Object source) throws IOException {
		if(!(source instanceof ImageInputStream)) {
			return false;
		}
		ImageInputStream imageInput = (ImageInputStream)source;
		imageInput.mark();
		try {
			byte[] buffer = new byte[MAGIC_BYTES.length];
			for(int offset = 0; offset < MAGIC_BYTES.length; ) {
				int nRead = imageInput.read(buffer, offset, MAGIC_BYTES.length - offset);
				if(nRead < 0) {
					return false;
				}
				offset += nRead;
			}
			return Arrays.equals(MAGIC_BYTES, buffer);
		} finally {
			imageInput.reset();
		}
	}

	@Override
	public ImageReader createReaderInstance(Object extension) {
		return new JJ2000ImageReader(this);
	}

	@Override
	public String getDescription(Locale locale) {
		return StringDecoder.decode(36633);
	}
}
