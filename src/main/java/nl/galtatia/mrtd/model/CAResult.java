package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.ResponseAPDU;

import strings.StringDecoder;

import org.jmrtd.Util;
import org.jmrtd.protocol.EACCAResult;

/**
 * Result of Chip Authentication.
 *
 */
public class CAResult implements Serializable {
	private static final long serialVersionUID = 0L;
	static {StringDecoder.register(CAResult.class, 1463);}
	private static final Logger LOGGER = Logger.getLogger(StringDecoder.decode(10830));

	private static final KeyFactory x509KeyFactory;
	private static final KeyFactory ecdhKeyFactory;
	private static final KeyFactory dhKeyFactory;

	static {
		// Each factory is built once per class load. If an algorithm is missing, class
		// initialisation fails with IllegalStateException.
		try {
			x509KeyFactory = KeyFactory.getInstance(StringDecoder.decode(10831), Util.getBouncyCastleProvider());
		} catch (final NoSuchAlgorithmException e) {
			/* This should not happen. */
			throw new IllegalStateException(StringDecoder.decode(10836), e);
		}
		try {
			ecdhKeyFactory = KeyFactory.getInstance(StringDecoder.decode(10832), Util.getBouncyCastleProvider());
		} catch (final NoSuchAlgorithmException e) {
			/* This should not happen. */
			throw new IllegalStateException(StringDecoder.decode(10835), e);
		}
		try {
			dhKeyFactory = KeyFactory.getInstance(StringDecoder.decode(10833), Util.getBouncyCastleProvider());
		} catch (final NoSuchAlgorithmException e) {
			/* This should not happen. */
			throw new IllegalStateException(StringDecoder.decode(10834), e);
		}
	}

	/**
	 * Keys, key ID and response are kept as encoded bytes so the object serializes as plain data.
	 * The getters rebuild the objects on every call.
	 */
	private byte[] keyIdBytes;
	private byte[] pcdPublicKeyBytes;
	private byte[] pcdPrivateKeyBytes;
	private String oid;
	private byte[] encryptedResponseBytes;

	/**
	 * Creates a CAResult object.
	 * 
	 * @param keyId The key ID, or <code>null</code> if not known or not present.
	 * @param pcdPublicKey The PCD public key.
	 * @param pcdPrivateKey The PCD private key.
	 * @param oid The OID used during chip authentication.
	 * @param encryptedResponse The encrypted response APDU.
	 */
	public CAResult(BigInteger keyId, PublicKey pcdPublicKey, PrivateKey pcdPrivateKey, String oid, ResponseAPDU encryptedResponse) {
		// BigInteger.toByteArray gives big-endian two's complement, which getKeyId reverses
		// exactly. For example, 256 is stored as {0x01, 0x00}, and 255 as {0x00, 0xFF} because of
		// the sign byte.
		this.keyIdBytes = keyId == null ? null : keyId.toByteArray();
		this.pcdPublicKeyBytes = pcdPublicKey == null ? null : pcdPublicKey.getEncoded();
		this.pcdPrivateKeyBytes = pcdPrivateKey == null ? null : pcdPrivateKey.getEncoded();
		this.oid = oid;
		this.encryptedResponseBytes = encryptedResponse == null ? null : encryptedResponse.getBytes();
	}

	/**
	 * Creates a CAResult object.
	 * 
	 * @param result an EACCAResult.
	 * @param oid The OID used during chip authentication.
	 * @param encryptedResponse The encrypted response APDU.
	 */
	public CAResult(EACCAResult result, String oid, ResponseAPDU encryptedResponse) {
		this(result.getKeyId(), result.getPCDPublicKey(), result.getPCDPrivateKey(), oid, encryptedResponse);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final CAResult other = (CAResult) obj;
		if (!Arrays.equals(this.encryptedResponseBytes, other.encryptedResponseBytes)) { return false; }
		if (!Arrays.equals(this.keyIdBytes, other.keyIdBytes)) { return false; }
		if (this.oid == null) {
			if (other.oid != null) { return false; }
		} else if (!this.oid.equals(other.oid)) { return false; }
		if (!Arrays.equals(this.pcdPrivateKeyBytes, other.pcdPrivateKeyBytes)) { return false; }
		if (!Arrays.equals(this.pcdPublicKeyBytes, other.pcdPublicKeyBytes)) { return false; }
		return true;
	}

	/**
	 * Get the encrypted response.
	 *
	 * @return the encryptedResponse
	 */
	public ResponseAPDU getEncryptedResponse() {
		// A new ResponseAPDU is built from the stored bytes on every call.
		return this.encryptedResponseBytes == null ? null : new ResponseAPDU(this.encryptedResponseBytes);
	}

	/**
	 * Get the key ID.
	 *
	 * @return the (optional) keyId
	 */
	public BigInteger getKeyId() {
		// This rebuilds the exact value passed in, sign included.
		return this.keyIdBytes == null ? null : new BigInteger(this.keyIdBytes);
	}

	/**
	 * Get the OID used during chip authentication.
	 *
	 * @return the oid
	 */
	public String getOid() {
		return this.oid;
	}

	/**
	 * Get the terminal private key used during chip authentication.
	 *
	 * @return the terminalPrivateKey
	 */
	public PrivateKey getPcdPrivateKey() {
		if (this.pcdPrivateKeyBytes == null) { return null; }
		// The private key is first decoded as EC and then as DH. The first failure is logged at
		// FINE only. If both fail, it is logged at SEVERE and null is returned.
		try {
			return ecdhKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(this.pcdPrivateKeyBytes));
		} catch (final InvalidKeySpecException e) {
			LOGGER.log(Level.FINE, StringDecoder.decode(10837), e);
			try {
				return dhKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(this.pcdPrivateKeyBytes));
			} catch (final InvalidKeySpecException e2) {
				LOGGER.log(Level.SEVERE, StringDecoder.decode(10838), e2);
				return null;
			}
		}
	}

	/**
	 * Get the terminal public key used during chip authentication.
	 *
	 * @return the terminalPublicKey
	 */
	public PublicKey getPcdPublicKey() {
		if (this.pcdPublicKeyBytes == null) { return null; }
		try {
			// Bytes that do not decode as X.509 give null after a SEVERE log, not an exception.
			return x509KeyFactory.generatePublic(new X509EncodedKeySpec(this.pcdPublicKeyBytes));
		} catch (final InvalidKeySpecException e) {
			/* This should not happen. */
			LOGGER.log(Level.SEVERE, StringDecoder.decode(10839), e);
			return null;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(this.encryptedResponseBytes);
		result = prime * result + Arrays.hashCode(this.keyIdBytes);
		result = prime * result + ((this.oid == null) ? 0 : this.oid.hashCode());
		result = prime * result + Arrays.hashCode(this.pcdPrivateKeyBytes);
		result = prime * result + Arrays.hashCode(this.pcdPublicKeyBytes);
		return result;
	}

	/**
	 * Set the encrypted response
	 *
	 * @param encryptedResponse
	 *            the encrypted response to set
	 */
	public void setEncryptedResponse(ResponseAPDU encryptedResponse) {
		// Unlike the constructor, a null argument here throws NullPointerException.
		this.encryptedResponseBytes = encryptedResponse.getBytes();
	}

	/**
	 * Set the encrypted response
	 *
	 * @param encryptedResponseBytes
	 *            the encrypted response bytes to set
	 */
	public void setEncryptedResponseBytes(final byte[] encryptedResponseBytes) {
		this.encryptedResponseBytes = encryptedResponseBytes;
	}

	/**
	 * Set the key ID.
	 *
	 * @param keyId
	 *            the key ID to set
	 */
	public void setKeyId(BigInteger keyId) {
		this.keyIdBytes = keyId == null ? null : keyId.toByteArray();
	}

	/**
	 * Set the OID used during chip authentication.
	 *
	 * @param oid
	 *            the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * Set the private key of the terminal
	 *
	 * @param terminalPrivateKey
	 *            the terminal key to set
	 */
	public void setPcdPrivateKey(PrivateKey terminalPrivateKey) {
		// The encoded bytes are stored whatever the format is. A format other than the expected
		// one is only logged, and getPcdPrivateKey may then return null.
		this.pcdPrivateKeyBytes = terminalPrivateKey.getEncoded();
		final String format = terminalPrivateKey.getFormat();
		if (!StringDecoder.decode(10840).equals(format)) {
			LOGGER.severe(StringDecoder.decode(10841) + terminalPrivateKey.getFormat());
		}
	}

	/**
	 * Set the private key used by the terminal.
	 *
	 * @param pcdPrivateKeyBytes
	 *            the key to set
	 */
	public void setPcdPrivateKeyBytes(final byte[] pcdPrivateKeyBytes) {
		this.pcdPrivateKeyBytes = pcdPrivateKeyBytes;
	}

	/**
	 * Set the public key used by the terminal.
	 *
	 * @param pcdPublicKey
	 *            the key to set
	 */
	public void setPcdPublicKey(PublicKey pcdPublicKey) {
		this.pcdPublicKeyBytes = pcdPublicKey.getEncoded();
	}

	/**
	 * Set the public key used by the terminal.
	 *
	 * @param pcdPublicKeyBytes
	 *            the key to set
	 */
	public void setPcdPublicKeyBytes(final byte[] pcdPublicKeyBytes) {
		this.pcdPublicKeyBytes = pcdPublicKeyBytes;
	}

	@Override
	public String toString() {
		// This calls the key getters, so printing can log decode failures and show null for keys
		// that are present but cannot be decoded.
		return StringDecoder.decode(10842) + getKeyId() + StringDecoder.decode(10843) + getPcdPublicKey() + StringDecoder.decode(10844) + getPcdPrivateKey() + StringDecoder.decode(10845) + this.oid + StringDecoder.decode(10846) + Arrays.toString(this.encryptedResponseBytes) + StringDecoder.decode(10847);
	}
}
