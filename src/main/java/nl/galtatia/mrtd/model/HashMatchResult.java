/*
 * Pairs the hash stored on a chip with the hash computed from data, and reports whether the two
 * byte arrays have equal content. Both arrays are kept and returned as the very instances given.
 * Serialization runs only through the private writeObject and readObject pair, which handle the
 * two arrays in one fixed order.
 */
package nl.galtatia.mrtd.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import nl.galtatia.mrtd.util.Hex;

import strings.StringDecoder;

/**
 * Contains the result of a hash matching operation.
 */
public class HashMatchResult implements Serializable {

	private static final long serialVersionUID = 0L;

	/** Hash value stored on a chip. */
	private byte[] storedHash;
	/** The hash computed from data. */
	private byte[] computedHash;

	static {
		StringDecoder.register(HashMatchResult.class, 999);
	}

	public HashMatchResult(byte[] storedHash, byte[] computedHash) {
		super();
		this.storedHash = storedHash;
		this.computedHash = computedHash;
	}

	/**
	 * Reads the layout writeByteArray produces: an int length, where any negative value means
	 * null, then one int per byte, narrowed back by the cast.
	 */
	private static byte[] readBytes(ObjectInputStream ois) throws IOException {
		int length = ois.readInt();
		if (length < 0) {
			return null;
		}
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) ois.readInt();
		}
		return result;
	}

	/**
	 * Must read storedHash before computedHash to mirror writeObject. A new field would need the
	 * same position in both methods.
	 */
	private void readObject(ObjectInputStream ois) throws IOException {
		storedHash = readBytes(ois);
		computedHash = readBytes(ois);
	}

	private static void writeByteArray(byte[] bytes, ObjectOutputStream oos) throws IOException {
		if (bytes == null) {
			// Writes -1 as the null marker. Each byte is written as a sign-extended int, so 0xFF
			// goes out as -1 and reads back as 0xFF.
			oos.writeInt(-1);
		} else {
			oos.writeInt(bytes.length);
			for (byte element : bytes) {
				oos.writeInt(element);
			}
		}
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		writeByteArray(storedHash, oos);
		writeByteArray(computedHash, oos);
	}

	@Override
	public boolean equals(Object arg0) {
		if (arg0 == null) {
			return false;
		}
		if (arg0 == this) {
			return true;
		}
		if (!(arg0.getClass().equals(getClass()))) {
			return false;
		}
		HashMatchResult r = (HashMatchResult) arg0;
		return Arrays.equals(r.computedHash, computedHash) && Arrays.equals(r.storedHash, storedHash);
	}

	public byte[] getComputedHash() {
		return computedHash;
	}

	public byte[] getStoredHash() {
		return storedHash;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode gives 0 for null, so a result whose hashes are both null hashes to 11.
		return ((Arrays.hashCode(storedHash) * 3) + 11) + (Arrays.hashCode(computedHash) * 5);
	}

	/**
	 * Compares content with Arrays.equals, so two null hashes also count as a match, while one
	 * null and one array do not.
	 */
	public boolean isMatch() {
		return Arrays.equals(storedHash, computedHash);
	}

	@Override
	public String toString() {
		String fallback = StringDecoder.decode(7081);
		String chip = storedHash != null ? Hex.bytesToHexString(storedHash) : fallback;
		String calculated = computedHash != null ? Hex.bytesToHexString(computedHash) : fallback;
		return StringDecoder.decode(7082) + isMatch() + StringDecoder.decode(7083) + chip + StringDecoder.decode(7084) + calculated + StringDecoder.decode(7085);
	}
}
