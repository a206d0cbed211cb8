package nl.galtatia.mrtd.model;

import java.util.Collection;
import java.util.Date;

/**
 * Fluent builder base of the document contents: each call writes straight into the content it was
 * given, and {@link #build()} returns that same content.
 *
 * @param <B> the builder's own type, returned by every call
 * @param <C> the content built
 */
public abstract class DocumentContentBuilder<B extends DocumentContentBuilder<B, C>, C extends DocumentContent> {

	private final C documentContent;

	/**
	 * The content is the builder's output itself; every call writes into it at once.
	 */
	protected DocumentContentBuilder(final C documentContent) {
		this.documentContent = documentContent;
	}

	/**
	 * The cast holds only when a subclass passes its own type as B, as in class X extends
	 * DocumentContentBuilder<X, C>.
	 */
	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	/**
	 * Always returns the same instance, so with calls made after build still change the content
	 * returned.
	 */
	public C build() {
		return documentContent;
	}

	/**
	 * Adds to the images already there; call clearFaceImages first to replace them.
	 */
	public B withFaceImage(final FaceImage faceImage) {
		documentContent.addFaceImage(faceImage);
		return self();
	}

	/**
	 * Adds to the signature images already there; call clearSignatureImages first to replace them.
	 */
	public B withSignatureImage(final Image signatureImage) {
		documentContent.addSignatureImage(signatureImage);
		return self();
	}

	public B clearFaceImages() {
		documentContent.clearFaceImages();
		return self();
	}

	public B clearSignatureImages() {
		documentContent.clearSignatureImages();
		return self();
	}

	/**
	 * Dates are taken as strings with no parsing or format check here.
	 */
	public B withDateOfIssue(final String dateOfIssue) {
		documentContent.setDateOfIssue(dateOfIssue);
		return self();
	}

	public B withDataGroupNumbers(final Collection<Integer> dataGroupNumbers) {
		documentContent.setDataGroupNumbers(dataGroupNumbers);
		return self();
	}

	public B withLDSVersion(final String lDSVersion) {
		documentContent.setLDSVersion(lDSVersion);
		return self();
	}

	public B withPrimaryIdentifier(final String primaryIdentifier) {
		documentContent.setPrimaryIdentifier(primaryIdentifier);
		return self();
	}

	public B withSecondaryIdentifier(final String secondaryIdentifier) {
		documentContent.setSecondaryIdentifier(secondaryIdentifier);
		return self();
	}

	public B withNameOfHolder(final String nameOfHolder) {
		documentContent.setNameOfHolder(nameOfHolder);
		return self();
	}

	public B withDateOfBirth(final String dateOfBirth) {
		documentContent.setDateOfBirth(dateOfBirth);
		return self();
	}

	public B withFullDateOfBirth(final Date fullDateOfBirth) {
		documentContent.setFullDateOfBirth(fullDateOfBirth);
		return self();
	}

	public B withInterpretedDateOfBirth(final String interpretedDateOfBirth) {
		documentContent.setInterpretedDateOfBirth(interpretedDateOfBirth);
		return self();
	}

	public B withDocumentNumber(final String documentNumber) {
		documentContent.setDocumentNumber(documentNumber);
		return self();
	}

	public B withIssuingCountry(final String issuingCountry) {
		documentContent.setIssuingCountry(issuingCountry);
		return self();
	}

	public B withInterpretedIssuingCountry(final String interpretedIssuingCountry) {
		documentContent.setInterpretedIssuingCountry(interpretedIssuingCountry);
		return self();
	}

	public B withDateOfExpiry(final String dateOfExpiry) {
		documentContent.setDateOfExpiry(dateOfExpiry);
		return self();
	}

	public B withInterpretedDateOfExpiry(final String interpretedDateOfExpiry) {
		documentContent.setInterpretedDateOfExpiry(interpretedDateOfExpiry);
		return self();
	}

	public B withInterpretedDateOfIssue(final String interpretedDateOfIssue) {
		documentContent.setInterpretedDateOfIssue(interpretedDateOfIssue);
		return self();
	}

	public B withIssuingAuthority(final String issuingAuthority) {
		documentContent.setIssuingAuthority(issuingAuthority);
		return self();
	}

	public B withPersonalNumber(final String personalNumber) {
		documentContent.setPersonalNumber(personalNumber);
		return self();
	}
}
