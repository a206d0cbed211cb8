/*
 * An Image that also records the source it was captured from and its color space. All four
 * constructors end in the last one. The ImageDataType forms convert the type with toMimeType, and
 * the forms without a reencode flag pass true. equals and hashCode extend Image's versions with
 * the two extra attributes.
 */
package nl.galtatia.mrtd.model;

import java.io.InputStream;

import strings.StringDecoder;

public class FaceImage extends Image {

	/**
	 * Compared by identity in equals. Enum hashCode is the identity hash, so FaceImage hash values
	 * can differ between JVM runs.
	 */
	public enum SourceType {
		UNSPECIFIED,
		STATIC_PHOTO_UNKNOWN_SOURCE,
		STATIC_PHOTO_DIGITAL_CAM,
		STATIC_PHOTO_SCANNER,
		VIDEO_FRAME_UNKNOWN_SOURCE,
		VIDEO_FRAME_ANALOG_CAM,
		VIDEO_FRAME_DIGITAL_CAM,
		UNKNOWN
	}

	private static final long serialVersionUID = 0L;
	private SourceType source;
	private ImageColorSpace colorSpace;

	static {
		StringDecoder.register(FaceImage.class, 1158);
	}

	public FaceImage(final int width, final int height, final ImageDataType dataType,
			final ImageColorSpace colorSpace, final SourceType source, final InputStream stream) {
		this(width, height, toMimeType(dataType), colorSpace, source, stream);
	}

	public FaceImage(final int width, final int height, final ImageDataType dataType,
			final ImageColorSpace colorSpace, final SourceType source, final InputStream stream,
			final boolean reencode) {
		this(width, height, toMimeType(dataType), colorSpace, source, stream, reencode);
	}

	/**
	 * Without an explicit flag, reencode defaults to true.
	 */
	public FaceImage(final int width, final int height, final String mimeType,
			final ImageColorSpace colorSpace, final SourceType source, final InputStream stream) {
		this(width, height, mimeType, colorSpace, source, stream, true);
	}

	/**
	 * Neither source nor colorSpace is checked, so both may be null; null matches null in equals
	 * and hashes as 0.
	 */
	public FaceImage(final int width, final int height, final String mimeType,
			final ImageColorSpace colorSpace, final SourceType source, final InputStream stream,
			final boolean reencode) {
		super(width, height, mimeType, stream, reencode);
		this.source = source;
		this.colorSpace = colorSpace;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FaceImage other = (FaceImage) obj;
		// Identity comparison suffices for enum constants, and both attributes must match for the
		// images to be equal.
		return !((this.colorSpace != other.colorSpace) || (this.source != other.source));
	}

	public ImageColorSpace getColorSpace() {
		return this.colorSpace;
	}

	public SourceType getSource() {
		return this.source;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.colorSpace == null ? 0 : this.colorSpace.hashCode());
		result = prime * result + (this.source == null ? 0 : this.source.hashCode());
		return result;
	}

	/**
	 * Shows only the source and color space between fixed strings, with none of the Image fields.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.decode(13984));
		sb.append(StringDecoder.decode(13985));
		sb.append(this.source);
		sb.append(StringDecoder.decode(13986));
		sb.append(this.colorSpace);
		sb.append(StringDecoder.decode(13987));
		return sb.toString();
	}

}
