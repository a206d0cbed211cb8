package org.jmrtd.imageio;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import strings.StringDecoder;

public class JJ2000ImageWriterSpi extends ImageWriterSpi {

	private static final String NATIVE_STREAM_FORMAT_NAME = null;
	
	private static final String NATIVE_STREAM_CLASS_NAME = null;

	private static final String[] EXTRA_STREAM_FORMAT_NAMES = null;

	private static final String[] EXTRA_STREAM_CLASS_NAMES = null;

	private static final String[] EXTRA_IMAGE_FORMAT_NAMES = null;

	private static final String[] EXTRA_IMAGE_CLASS_NAMES = null;

	private static final String[] NAMES = {
		StringDecoder.decode(13298), StringDecoder.decode(13299), StringDecoder.decode(13300), StringDecoder.decode(13301), StringDecoder.decode(13302)
	};

	private static final String[] SUFFIXES = {
		StringDecoder.decode(13303)
	};

	private static final String[] MIME_TYPES = {
		StringDecoder.decode(13304)
	};

	private static final String[] READER_SPI_NAMES = {
		StringDecoder.decode(13305)
	};

	public JJ2000ImageWriterSpi() {
		super(StringDecoder.decode(13306),
				StringDecoder.decode(13307),
				NAMES,
				SUFFIXES,
				MIME_TYPES,
				StringDecoder.decode(13308),
				outputTypes(),
				READER_SPI_NAMES,
				false,
				NATIVE_STREAM_FORMAT_NAME,
				NATIVE_STREAM_CLASS_NAME,
				EXTRA_STREAM_FORMAT_NAMES,
				EXTRA_STREAM_CLASS_NAMES,
				true,
				StringDecoder.decode(13309),
				StringDecoder.decode(13310),
				EXTRA_IMAGE_FORMAT_NAMES,
				EXTRA_IMAGE_CLASS_NAMES);
	}

	private static Class[] outputTypes() {
		Class[] outputTypes = new Class[1];
		outputTypes[0] = ImageOutputStream.class;
		return outputTypes;
	}

	@Override
	public boolean canEncodeImage(ImageTypeSpecifier type) {
		return true;
	}

	@Override
	public ImageWriter createWriterInstance(Object extension) throws IOException {
		return new JJ2000ImageWriter(this);
	}

	@Override
	public String getDescription(Locale locale) {
		return StringDecoder.decode(13311);
	}
}
