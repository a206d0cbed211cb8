package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import strings.StringDecoder;

/**
 * This class contains the result and location for zero or more features of a
 * document: the document itself, the face image, the MRZ and the QR code.
 */
public class Features implements Serializable {

	private static final long serialVersionUID = 0L;

	/** Feature of the document itself. */
	private Feature document;
	/** Feature of the face image. */
	private Feature faceImage;
	/** Feature of the machine readable zone. */
	private Feature mrz;
	/** Feature of the QR code. */
	private Feature qrCode;

	static {
		StringDecoder.register(Features.class, 789);
	}

	public Features(Feature document, Feature faceImage, Feature mrz, Feature qrCode) {
		super();
		this.document = document;
		this.faceImage = faceImage;
		this.mrz = mrz;
		this.qrCode = qrCode;
	}

	/**
	 * Each non-null feature is copied through Feature.copy; a null slot stays null rather than
	 * becoming an empty feature.
	 */
	Features copy() {
		return new Features(document == null ? null : document.copy(),
			  faceImage == null ? null : faceImage.copy(),
			  mrz == null ? null : mrz.copy(),
			  qrCode == null ? null : qrCode.copy());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Features features = (Features) o;
		// Any slot may be null; Objects.equals treats two null slots as equal, and a null slot
		// never equals a present one.
		return Objects.equals(document, features.document) && Objects.equals(faceImage, features.faceImage) && Objects.equals(mrz, features.mrz) && Objects.equals(qrCode, features.qrCode);
	}

	public Feature getDocument() {
		return document;
	}

	public Feature getFaceImage() {
		return faceImage;
	}

	public Feature getMrz() {
		return mrz;
	}

	public Feature getQRCode() {
		return qrCode;
	}

	@Override
	public int hashCode() {
		// Objects.hash covers the same four slots as equals, in the same order, keeping hash and
		// equality consistent.
		return Objects.hash(document, faceImage, mrz, qrCode);
	}

	public void setDocument(Feature document) {
		this.document = document;
	}

	public void setFaceImage(Feature faceImage) {
		this.faceImage = faceImage;
	}

	public void setMrz(Feature mrz) {
		this.mrz = mrz;
	}

	public void setQRCode(Feature qrCode) {
		this.qrCode = qrCode;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(9386) + document + StringDecoder.decode(9387) + faceImage + StringDecoder.decode(9388) + mrz + StringDecoder.decode(9389) + qrCode + StringDecoder.decode(9390);
	}
}
