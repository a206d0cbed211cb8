package org.jmrtd.imageio;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import strings.StringDecoder;

import org.w3c.dom.Node;

public class JJ2000Metadata extends IIOMetadata {

	public static final String KEY_BITRATE = null;

	private double bitRate;

	static {
		StringDecoder.init(JJ2000Metadata.class, 1762);
	}

	public JJ2000Metadata() {
		super(true, StringDecoder.decode(19013),
				JJ2000MetadataFormat.class.getName(),
				null, null);
		reset();
	}

	@Override
	public Node getAsTree(String arg0) {
		return null;
	}

	public double getBitRate() {
		return bitRate;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void mergeTree(String arg0, Node arg1)
	throws IIOInvalidTreeException {
	}

	@Override
	public void reset() {
		bitRate = 0.0;
	}

	public void setBitRate(double bitRate) {
		this.bitRate = bitRate;
	}
}
