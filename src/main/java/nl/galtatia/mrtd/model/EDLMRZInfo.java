/*
 * Models a short MRZ-style line made of an identifier, a one-character configuration and up to 27
 * characters of discretionary data. The public constructor validates the three parts, while
 * fromString parses a line of at most 30 characters by position. toString rebuilds the line by
 * padding the discretionary data to 27 characters and appending a check digit from jmrtd's
 * MRZInfo.checkDigit. Trailing '<' fillers are stripped from the discretionary data on the way in.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.jmrtd.lds.icao.MRZInfo;

public class EDLMRZInfo implements Serializable {

	private final static String MRZ_CHARS = null;
	private static final long serialVersionUID = 0L;
	/**
	 * Receives a warning when a parsed 30-character line carries a wrong check digit.
	 */
	private static final Logger LOGGER;

	/*
	 * MRZ members
	 */
	private String identifier;
	private String configuration;
	private String discretionaryData;

	static {
		StringDecoder.register(EDLMRZInfo.class, 1434);
		LOGGER = Logger.getLogger(StringDecoder.decode(15685));
	}

	/**
	 * Constructor with the separate data elements.
	 * 
	 * @param identifier the document identifier
	 * @param configuration the one-character configuration
	 * @param discretionary the discretionary data, at most 27 characters
	 */
	public EDLMRZInfo(String identifier, String configuration, String discretionary) {
		// Compares the expected value with equals, so the identifier must match that one value
		// exactly.
		if (!StringDecoder.decode(15691).equals(identifier)) {
			throw new IllegalArgumentException(StringDecoder.decode(15694));
		}
		if (configuration == null || configuration.length() != 1) {
			throw new IllegalArgumentException(StringDecoder.decode(15693));
		}
		// The 27-character limit applies before trailing fillers are trimmed, so 28 characters are
		// rejected even when the last one is '<'.
		if (discretionary == null || discretionary.length() > 27) {
			throw new IllegalArgumentException(StringDecoder.decode(15692));
		}
		this.identifier = identifier;
		this.configuration = configuration;
		discretionaryData = trimTrailingFillerChars(discretionary);
	}

	/**
	 * Creates an EDLMRZInfo from a string representation.
	 * 
	 * @param mrz the MRZ string
	 * 
	 * @return the MRZ info
	 */
	public static EDLMRZInfo fromString(String mrz) {
		return new EDLMRZInfo(mrz);
	}

	/**
	 * Trims whitespace, then walks back from the end turning each '<' into a space until another
	 * character is met, and trims again. Only trailing fillers disappear, so "AB<C<<<" becomes
	 * "AB<C". A null argument throws NullPointerException at trim.
	 */
	private static String trimTrailingFillerChars(String string) {
		byte[] nameBytes = string.trim().getBytes();
		for (int i = nameBytes.length - 1; i >= 0; i--) {
			if (nameBytes[i] == '<') {
				nameBytes[i] = ' ';
			} else {
				break;
			}
		}
		return new String(nameBytes).trim();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EDLMRZInfo other = (EDLMRZInfo) obj;
		if (configuration == null) {
			if (other.configuration != null) {
				return false;
			}
		} else if (!configuration.equals(other.configuration)) {
			return false;
		}
		if (discretionaryData == null) {
			if (other.discretionaryData != null) {
				return false;
			}
		} else if (!discretionaryData.equals(other.discretionaryData)) {
			return false;
		}
		if (identifier == null) {
			if (other.identifier != null) {
				return false;
			}
		} else if (!identifier.equals(other.identifier)) {
			return false;
		}
		return true;
	}

	public String getConfiguration() {
		return configuration;
	}

	public String getDiscretionaryData() {
		return discretionaryData;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (configuration == null ? 0 : configuration.hashCode());
		result = prime * result + (discretionaryData == null ? 0 : discretionaryData.hashCode());
		result = prime * result + (identifier == null ? 0 : identifier.hashCode());
		return result;
	}

	/**
	 * Builds a string representation of this MRZ info.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// Identifier, configuration and the 27-character padded discretionary data are joined
		// first. The check digit is computed over exactly that text before it is appended.
		result.append(identifier).append(configuration).append(mrzFormat(discretionaryData, 27));
		result.append(MRZInfo.checkDigit(result.toString()));

		return result.toString();
	}

	/**
	 * Returns a fixed value for null and rejects strings longer than length, checked before
	 * trimming. Otherwise it uppercases and trims, replaces each character outside the allowed set
	 * with '<', and appends the padding string until the result reaches length.
	 */
	private static String mrzFormat(String string, int length) {
		if (string == null) {
			return StringDecoder.decode(15695);
		} else if (string.length() > length) {
			throw new IllegalArgumentException(StringDecoder.decode(15698) + string.length()
					+ StringDecoder.decode(15699) + length + StringDecoder.decode(15700));
		}

		string = string.toUpperCase().trim();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if (StringDecoder.decode(15696).indexOf(ch) == -1) {
				s.append('<');
			} else {
				s.append(ch);
			}
		}

		while (s.length() < length) {
			s.append(StringDecoder.decode(15697));
		}

		return s.toString();
	}

	/**
	 * Constructor that parses fields from an MRZ string.
	 * 
	 * @param mrz the MRZ string
	 */
	private EDLMRZInfo(String mrz) {
		// Parses by position, without the identifier and configuration checks of the public
		// constructor. Lines over 30 characters are rejected. At exactly 30, the last character is
		// read as a check digit over the first 29, and a mismatch is only logged. Input of fewer
		// than two characters makes substring throw StringIndexOutOfBoundsException.
		if (mrz == null) {
			throw new IllegalArgumentException(StringDecoder.decode(15690));
		}

		mrz = mrz.replace(StringDecoder.decode(15686), StringDecoder.decode(15687)).toUpperCase().trim();
		int mrzLength = mrz.length();

		if (mrzLength > 30) {
			throw new IllegalArgumentException(StringDecoder.decode(15689));
		} else if (mrz.length() == 30) {
			String checkDigitsString = mrz.substring(29);
			char checkDigit = checkDigitsString.toCharArray()[0];
			if (checkDigit != MRZInfo.checkDigit(mrz.substring(0, 29))) {
				LOGGER.warning(StringDecoder.decode(15688));
			}
		}

		identifier = mrz.substring(0, 1);
		configuration = mrz.substring(1, 2);
		// Math.min keeps the check digit out. A 30-character line yields indices 2 to 28, which is
		// 27 characters, while a 20-character line yields indices 2 to 19.
		discretionaryData = trimTrailingFillerChars(mrz.substring(2, Math.min(mrzLength, 29)));
	}

}
