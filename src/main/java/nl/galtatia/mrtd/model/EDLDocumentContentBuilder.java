/*
 * Fluent builder for EDLDocumentContent. It wraps one content object, passes it to the generic
 * DocumentContentBuilder, and forwards each EDL-specific with* call to the matching
 * package-private setter, returning itself so calls can be chained.
 */
package nl.galtatia.mrtd.model;

import java.util.Date;

import strings.StringDecoder;

public class EDLDocumentContentBuilder extends DocumentContentBuilder<EDLDocumentContentBuilder, EDLDocumentContent> {

	/**
	 * The same object given to the superclass, kept here with its concrete type so the EDL setters
	 * are reachable.
	 */
	private final EDLDocumentContent edlDocumentContent;

	public EDLDocumentContentBuilder() {
		this(new EDLDocumentContent());
	}

	/**
	 * Java requires super(...) first, so the null check can only follow it. A null argument is
	 * rejected here with IllegalArgumentException unless the superclass constructor has already
	 * failed on it.
	 */
	public EDLDocumentContentBuilder(final EDLDocumentContent documentContent) {
		super(documentContent);
		if (documentContent == null) {
			throw new IllegalArgumentException(StringDecoder.decode(36615));
		}
		this.edlDocumentContent = documentContent;
	}

	/**
	 * Empties the wrapped content's category list in place, for example to reuse a builder.
	 */
	public EDLDocumentContentBuilder clearCategories() {
		this.edlDocumentContent.clearCategories();
		return this;
	}

	/**
	 * Appends to the list; repeated calls accumulate entries in call order and keep duplicates.
	 */
	public EDLDocumentContentBuilder withCategory(final CategoryInfo category) {
		this.edlDocumentContent.addCategory(category);
		return this;
	}

	public EDLDocumentContentBuilder withCountryOfBirth(final String countryOfBirth) {
		this.edlDocumentContent.setCountryOfBirth(countryOfBirth);
		return this;
	}

	public EDLDocumentContentBuilder withFullDateOfExpiry(final Date fullDateOfExpiry) {
		this.edlDocumentContent.setFullDateOfExpiry(fullDateOfExpiry);
		return this;
	}

	public EDLDocumentContentBuilder withFullDateOfIssue(final Date fullDateOfIssue) {
		this.edlDocumentContent.setFullDateOfIssue(fullDateOfIssue);
		return this;
	}

	public EDLDocumentContentBuilder withNameOfHolderAlt1(final String nameOfHolderAlt1) {
		this.edlDocumentContent.setNameOfHolderAlt1(nameOfHolderAlt1);
		return this;
	}

	public EDLDocumentContentBuilder withNameOfHolderAlt2(final String nameOfHolderAlt2) {
		this.edlDocumentContent.setNameOfHolderAlt2(nameOfHolderAlt2);
		return this;
	}

	public EDLDocumentContentBuilder withPlaceOfBirth(final String placeOfBirth) {
		this.edlDocumentContent.setPlaceOfBirth(placeOfBirth);
		return this;
	}

	public EDLDocumentContentBuilder withPlaceOfBirthAlt(final String placeOfBirthAlt) {
		this.edlDocumentContent.setPlaceOfBirthAlt(placeOfBirthAlt);
		return this;
	}

	public EDLDocumentContentBuilder withSAIString(final String saiString) {
		this.edlDocumentContent.setSAIString(saiString);
		return this;
	}

	public EDLDocumentContentBuilder withSAIType(final String saiType) {
		this.edlDocumentContent.setSAIType(saiType);
		return this;
	}

	/**
	 * Overridden so the chain keeps returning EDLDocumentContentBuilder; the value is set directly
	 * on the wrapped content.
	 */
	@Override
	public EDLDocumentContentBuilder withDateOfIssue(final String dateOfIssue) {
		this.edlDocumentContent.setDateOfIssue(dateOfIssue);
		return this;
	}

}
