/*
 * Holds an Active Authentication challenge with the session it belongs to and an expiry time, as a
 * serializable value. The byte array is copied on the way in and on the way out, so no caller can
 * change the stored challenge. equals and hashCode both cover all three fields and compare the
 * array by content.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Arrays;

import nl.galtatia.mrtd.util.Hex;

import strings.StringDecoder;

public class AAChallenge implements Serializable {

  private static final long serialVersionUID = 0L;
  private final byte[] challenge;
  private final long expiryTime;
  private final String sessionId;

  static {
    StringDecoder.init(AAChallenge.class, 1756);
  }

  public AAChallenge(String sessionId, byte[] challenge, long expiryTime) {
    this.sessionId = sessionId;
    if (challenge == null) {
      this.challenge = null;
    } else {
      // Copied so that later changes to the caller's array do not affect this instance; a null
      // challenge stays null.
      this.challenge = new byte[challenge.length];
      System.arraycopy(challenge, 0, this.challenge, 0, challenge.length);
    }
    this.expiryTime = expiryTime;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (this.getClass() != obj.getClass())
      return false;

    AAChallenge other = (AAChallenge) obj;
    // Compares contents and treats two null challenges as equal.
    if (!Arrays.equals(this.challenge, other.challenge)) {
      return false;
    }

    if (expiryTime != other.expiryTime) {
      return false;
    }

    if (sessionId == null) {
      if (other.sessionId != null) {
        return false;
      }
    } else if (!sessionId.equals(other.sessionId)) {
      return false;
    }
    return true;
  }

  public byte[] getChallenge() {
    if (challenge == null) {
      return null;
    }
    // A fresh copy on each call keeps the stored bytes unchanged.
    byte[] copy = new byte[challenge.length];
    System.arraycopy(challenge, 0, copy, 0, copy.length);
    return copy;
  }

  public long getExpiryTime() {
    return expiryTime;
  }

  public String getSessionId() {
    return sessionId;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 13;

    result = prime * result + Arrays.hashCode(challenge);
    // Folds the 64-bit expiry into 32 bits by XOR of its halves. For example, an expiry of 2^32 +
    // 1 gives (2^32 + 1) ^ 1 = 2^32, whose low word is 0, so it contributes 0.
    result = prime * result + (int) (expiryTime ^ (expiryTime >>> 32));
    result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(31350)
      + StringDecoder.decode(31351) + sessionId
      + StringDecoder.decode(31352) + Hex.bytesToHexString(challenge)
      + StringDecoder.decode(31353) + expiryTime
      + StringDecoder.decode(31354);
  }

}
