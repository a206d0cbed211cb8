/*
 * Holds an Active Authentication configuration together with the challenge bytes sent and the
 * response bytes received, as a serializable value object. The constructor copies both arrays it
 * is given, so later changes to the caller's arrays do not reach this object. Equality and hashing
 * compare array contents through Arrays rather than array identity, so two results built from
 * equal bytes are equal. toString renders both arrays as hex through Hex.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Arrays;

import nl.galtatia.mrtd.util.Hex;

import strings.StringDecoder;

/**
 * Result of an Active Authentication showing both the challenge provided and
 * the response received.
 *
 */
public class ActiveAuthenticationResult implements Serializable {
	private static final long serialVersionUID = 0L;
	static {StringDecoder.register(ActiveAuthenticationResult.class, 989);}

	private AAConfig aaConfig;
	private byte[] challenge;
	private byte[] response;

	public ActiveAuthenticationResult(AAConfig aaConfig, byte[] challenge, byte[] response) {
		super();
		this.aaConfig = aaConfig;
		// A null array stays null rather than becoming empty, so equals and hashCode still tell a
		// missing challenge from a zero-length one; Arrays.equals(null, new byte[0]) is false.
		if (challenge == null) {
			this.challenge = null;
		} else {
			this.challenge = new byte[challenge.length];
			System.arraycopy(challenge, 0, this.challenge, 0, challenge.length);
		}
		if (response == null) {
			this.response = null;
		} else {
			this.response = new byte[response.length];
			System.arraycopy(response, 0, this.response, 0, response.length);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final ActiveAuthenticationResult other = (ActiveAuthenticationResult) obj;
		// When both configs are null this falls through to the array checks; when only the other's
		// is null, aaConfig.equals(null) decides.
		if ((aaConfig == null) && (other.aaConfig != null)) {
			return false;
		} else if ((aaConfig != null) && !aaConfig.equals(other.aaConfig)) { return false; }
		if (!Arrays.equals(challenge, other.challenge)) { return false; }
		if (!Arrays.equals(response, other.response)) { return false; }
		return true;
	}

	/**
	 * Returns the AAConfig.
	 *
	 * @return the AAConfig
	 */
	public AAConfig getAAConfig() {
		return this.aaConfig;
	}

	/**
	 * Return the challenge provided.
	 *
	 * @return the challenge provided
	 */
	public byte[] getChallenge() {
		// Hands back a fresh copy on each call, so a caller writing into the result does not
		// change the stored challenge.
		if (challenge == null) { return null; }
		final byte[] rv = new byte[challenge.length];
		System.arraycopy(challenge, 0, rv, 0, challenge.length);
		return rv;
	}

	/**
	 * Return the response received.
	 *
	 * @return the response received
	 */
	public byte[] getResponse() {
		return this.response;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aaConfig == null) ? 0 : aaConfig.hashCode());
		// Arrays.hashCode hashes contents, matching the Arrays.equals checks, and gives 0 for a
		// null array.
		result = prime * result + Arrays.hashCode(challenge);
		result = prime * result + Arrays.hashCode(response);
		return result;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(35730) + aaConfig + StringDecoder.decode(35731) + Hex.bytesToHexString(challenge) + StringDecoder.decode(35732) + Hex.bytesToHexString(response) + StringDecoder.decode(35733);
	}
}
