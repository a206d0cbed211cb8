package org.jmrtd.imageio;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import strings.StringDecoder;

import org.jmrtd.jj2000.Bitmap;
import org.jmrtd.jj2000.JJ2000Decoder;

public class JJ2000ImageReader extends ImageReader {

	private static final Logger LOG = Logger.getLogger(StringDecoder.decode(21201));

	private ImageInputStream imageInput;

	private BufferedImage decodedImage;

	private int width;

	private int height;

	public JJ2000ImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		if(imageIndex != 0) throw new IllegalArgumentException(StringDecoder.decode(21202));
		return height;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		if(imageIndex != 0) throw new IllegalArgumentException(StringDecoder.decode(21203));
		return null;
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		if(imageIndex != 0) throw new IllegalArgumentException(StringDecoder.decode(21204));
		List l = new ArrayList();
		l.add(ImageTypeSpecifier.createFromRenderedImage(decodedImage));
		return l.iterator();
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IIOException {
		return 1;
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		if(imageIndex != 0) throw new IllegalArgumentException(StringDecoder.decode(21205));
		return width;
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IIOException {
		if(imageIndex != 0) throw new IllegalArgumentException(StringDecoder.decode(21207));
		if(decodedImage == null) throw new IIOException("Input could not be decoded");
		try {
			Point destinationOffset = new Point(0, 0);
			if(param != null) {
				destinationOffset = param.getDestinationOffset();
			}
			BufferedImage dest = getDestination(param, getImageTypes(imageIndex), width, height);
			dest.getRaster().setRect((int)destinationOffset.getX(), (int)destinationOffset.getY(), decodedImage.getRaster());
			return dest;
		} catch(IOException ioe) {
			throw new IIOException(StringDecoder.decode(21206), ioe);
		}
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		if(input == null || !(input instanceof ImageInputStream)) {
			throw new IllegalArgumentException(StringDecoder.decode(21209));
		}
		try {
			imageInput = (ImageInputStream)input;
			InputStream jpeg2000In = new ImageInputStreamAdapter(imageInput);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(); 
			int nRead;
			byte[] data = new byte[4096];
			while((nRead = jpeg2000In.read(data)) >= 0) {
				buffer.write(data, 0, nRead);
			}
			Bitmap jpeg2000Img = JJ2000Decoder.decode(new ByteArrayInputStream(buffer.toByteArray()));
			width = jpeg2000Img.getWidth();
			height = jpeg2000Img.getHeight();
			int[] pixels = jpeg2000Img.getPixels();
			decodedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			decodedImage.getRaster().setDataElements(0, 0, width, height, pixels);
		} catch(IOException ioe) {
			LOG.log(Level.WARNING, StringDecoder.decode(21208), ioe);
			decodedImage = null;
		}
	}
}
