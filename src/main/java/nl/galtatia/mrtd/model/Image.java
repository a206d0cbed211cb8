package nl.galtatia.mrtd.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.util.Completable;

import strings.StringDecoder;

/**
 * Holds encoded image bytes together with the declared size and MIME type, plus a SHA-256 digest.
 * Equality and hash code use width, height, MIME type and digest, not the raw bytes, so two images
 * are equal exactly when these four match.
 */
public class Image implements Serializable {

	/**
	 * Enum for information about the type of content in the image data.
	 */
	public enum ImageDataType {
		TYPE_JPEG, TYPE_JPEG2000, TYPE_WSQ, TYPE_PNG
	}

	/**
	 * These constants are null as declared; the MIME strings actually used come from toMimeType,
	 * so comparing against these constants matches only a null MIME type.
	 */
	public static final String JPEG_MIME_TYPE = null;
	public static final String JPEG2000_MIME_TYPE = null;
	public static final String JPEG2000_ALT_MIME_TYPE = null;
	public static final String WSQ_MIME_TYPE = null;
	public static final String PNG_MIME_TYPE = null;

	/**
	 * Colour spaces an image may have.
	 */
	public enum ImageColorSpace {
		UNSPECIFIED,
		RGB24,
		YUV422,
		GRAY8,
		OTHER
	}


	/** Serial version UID */
	private static final long serialVersionUID = 0L;

	/** The logger. */
	private static final Logger LOGGER;

	/** The available image decoders. */
	protected static final Map<Class<?>, ImageDecoder<?>> imageDecoders;

	static {
		// The registration must run before any decode call, because the logger name is itself
		// decoded on the next line.
		StringDecoder.init(Image.class, 713);
		LOGGER = Logger.getLogger(StringDecoder.decode(28634));
		// Shared by all instances and unsynchronized; a decoder registered later replaces any
		// earlier one for the same return type.
		imageDecoders = new HashMap<Class<?>, ImageDecoder<?>>();
	}

	/**
	 * Attempts to add a decoder to the list of available image decoders.
	 * 
	 * @param decoder
	 *            an image decoder
	 */
	public static final void addDecoder(ImageDecoder<?> decoder) {
		// Keyed by the decoder's return type, so getImage(Class) finds at most one decoder per
		// target class.
		imageDecoders.put(decoder.getReturnType(), decoder);
	}

	/**
	 * Reads the stream to its end but never closes it; the caller keeps ownership. Returns null
	 * for a null stream, an empty stream or a read failure, so callers cannot tell these cases
	 * apart.
	 */
	private static byte[] toByteArray(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
			byte[] imageData = baos.toByteArray();
			// An empty stream is reported as null so that the constructor takes its "no data"
			// path.
			if (imageData.length == 0) {
				return null;
			}
			return imageData;
		} catch (IOException ioe) {
			LOGGER.log(Level.WARNING, StringDecoder.decode(28638), ioe);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ioe) {
					LOGGER.log(Level.FINE, StringDecoder.decode(28637), ioe);
				}
			}
		}
		return null;
	}

	/** The image data. */
	private byte[] imageData;

	/** Whether the image data is renderable. */
	private boolean isRenderable;

	/** Size of the image data in bytes. */
	private Integer fileSize;

	/** The width of the image. */
	private int width;

	/** The height of the image. */
	private int height;

	/** Hash of the raw image data. */
	private byte[] sha256Sum;

	/** The MIME type of the image data. */
	protected String mimeType;

	/**
	 * The byte-array form always marks the image renderable.
	 */
	public Image(int width, int height, ImageDataType type, byte[] imageData) {
		this(width, height, toMimeType(type), imageData, true);
	}

	public Image(int width, int height, ImageDataType type, InputStream imageData) {
		this(width, height, toMimeType(type), imageData);
	}

	public Image(int width, int height, ImageDataType type, InputStream imageData, boolean isRenderable) {
		this(width, height, toMimeType(type), imageData, isRenderable);
	}

	/**
	 * Creates a new image with the specified MIME type.
	 * 
	 * @param width
	 *            the width of the image
	 * @param height
	 *            the height of the image
	 * @param mimeType
	 *            the MIME type
	 */
	public Image(int width, int height, String mimeType) {
		this(width, height, mimeType, (InputStream) null);
	}

	/**
	 * Creates a new image.
	 * 
	 * @param width
	 *            the width of the image
	 * @param height
	 *            the height of the image
	 * @param mimeType
	 *            the MIME type of the image data
	 * @param imageInputStream
	 *            an input stream to read the image data from
	 */
	public Image(int width, int height, String mimeType,
			InputStream imageInputStream) {
		// A stream that yields no bytes leaves the image with null data and a file size of 0.
		this(width, height, mimeType, toByteArray(imageInputStream), true);
	}

	public Image(int width, int height, String mimeType,
			InputStream imageInputStream, boolean isRenderable) {
		this(width, height, mimeType, toByteArray(imageInputStream), isRenderable);
	}
	
	Image(int width, int height, String mimeType,
			byte[] imageData2, boolean isRenderable) {
		this.width = width;
		this.height = height;
		this.mimeType = mimeType;
		// Null and zero-length input are treated the same way: no data, size 0, and no digest, so
		// putSHA256Hash can still supply one later.
		if (imageData2 == null || imageData2.length == 0) {
			imageData = null;
			fileSize = 0;
		} else {
			// Copied defensively so later changes to the caller's array cannot alter the stored
			// data or invalidate the digest.
			imageData = new byte[imageData2.length];
			System.arraycopy(imageData2, 0, imageData, 0, imageData2.length);
			fileSize = imageData2.length;
			
			// Create hash of the image data
			try {
				MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(28635));
				// If the digest algorithm is unavailable, only a log entry is written and
				// sha256Sum stays null; equals then compares such images by size and MIME type
				// only.
				sha256Sum = digest.digest(imageData2);
			} catch (NoSuchAlgorithmException nsaae) {
				LOGGER.log(Level.SEVERE, StringDecoder.decode(28636), nsaae);
			}
		}
		this.isRenderable = isRenderable;
	}

	/**
	 * Gets the height of this image.
	 * 
	 * @return the image's height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Throws for non-renderable images before any lookup. Returns null when no decoder is
	 * registered for imageType or when there is no data; otherwise the decoder receives this image
	 * and reads its data through the accessors.
	 */
	public <T> Completable<T> getImage(Class<T> imageType) {
		if (!isRenderable) {
			throw new IllegalStateException(StringDecoder.decode(28644));
		}
		if (!imageDecoders.containsKey(imageType)) {
			return null;
		}
		@SuppressWarnings("unchecked")
		ImageDecoder<T> decoder = (ImageDecoder<T>) imageDecoders.get(imageType);
		if (imageData == null || imageData.length == 0) {
			return null;
		}
		return decoder.decodeImage(this);
	}

	/**
	 * Gets an input stream for the underlying image data.
	 * 
	 * @return the underlying image data in an input stream, or {@code null}
	 */
	public InputStream getImageData() {
		if ((imageData == null) || (imageData.length <= 0)) {
			return null;
		}
		// Each call returns a new stream over the internal array without copying it; readers
		// cannot modify the array through the stream.
		return new ByteArrayInputStream(imageData);
	}

	/**
	 * Returns a copy of the image data.
	 *
	 * @return a byte array
	 */
	public byte[] getImageDataBytes() {
		if (imageData == null) {
			return null;
		}
		return Arrays.copyOf(imageData, imageData.length);
	}

	/**
	 * Gets the mime-type of this image.
	 *
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Returns a copy, so callers cannot change the value used by equals and hashCode.
	 */
	public byte[] getSha256Sum() {
		if (sha256Sum == null) {
			return null;
		}
		return Arrays.copyOf(sha256Sum, sha256Sum.length);
	}

	/**
	 * Gets the width of this image.
	 * 
	 * @return the image's width
	 */
	public int getWidth() {
		return width;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result +
				((mimeType == null) ? 0 : mimeType.hashCode());
		result = prime * result + Arrays.hashCode(sha256Sum);
		result = prime * result + width;
		return result;
	}

	public boolean isRenderable() {
		return isRenderable;
	}

	/**
	 * Takes effect only while no digest exists, meaning the image was built without data or
	 * hashing failed; a digest computed from the data is never replaced. Because the digest is
	 * part of hashCode, calling this after the image has been placed in a hash-based collection
	 * changes its bucket.
	 */
	public void putSHA256Hash(byte[] s) {
		if (sha256Sum == null && s != null) {
			sha256Sum = Arrays.copyOf(s, s.length);
		}
	}

	@Override
	public String toString() {
		return StringDecoder.decode(28645) + width + StringDecoder.decode(28646) + height + StringDecoder.decode(28647);
	}

	public static String toMimeType(ImageDataType type) {
		// A null type throws NullPointerException at the switch, before the
		// IllegalArgumentException below is reached.
		switch (type) {
		case TYPE_PNG:
			return StringDecoder.decode(28643);
		case TYPE_JPEG:
			return StringDecoder.decode(28642);
		case TYPE_JPEG2000:
			return StringDecoder.decode(28641);
		case TYPE_WSQ:
			return StringDecoder.decode(28639);
		}
		throw new IllegalArgumentException(StringDecoder.decode(28640));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so subclass instances are never equal to a plain Image.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Image other = (Image) obj;
		if (height != other.height) {
			return false;
		}
		if (mimeType == null) {
			if (other.mimeType != null) {
				return false;
			}
		} else if (!mimeType.equals(other.mimeType)) {
			return false;
		}
		if (!Arrays.equals(sha256Sum, other.sha256Sum)) {
			return false;
		}
		if (width != other.width) {
			return false;
		}
		return true;
	}
	
}
