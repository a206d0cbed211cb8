/*
 * Fills one ICAODocumentContent through chained calls: each with method applies a package-private
 * setter on the held instance and returns this builder. Passing an existing instance to the second
 * constructor makes the builder edit that object in place, not a copy of it.
 */
package nl.galtatia.mrtd.model;

import java.util.Collection;
import java.util.List;

import strings.StringDecoder;

/**
 * Object that facilitates the creation of an ICAODocumentContent object.
 */
public class ICAODocumentContentBuilder extends DocumentContentBuilder<ICAODocumentContentBuilder, ICAODocumentContent> {

	private final ICAODocumentContent icaoDocumentContent;

	public ICAODocumentContentBuilder() {
		this(new ICAODocumentContent());
	}

	public ICAODocumentContentBuilder(ICAODocumentContent icaoDocumentContent) {
		// The superclass call must come first, so the null check runs after it; a null argument
		// then ends in IllegalArgumentException.
		super(icaoDocumentContent);
		if (icaoDocumentContent == null) {
			throw new IllegalArgumentException(StringDecoder.decode(6543));
		}
		this.icaoDocumentContent = icaoDocumentContent;
	}

	public ICAODocumentContentBuilder withCustodianInformation(String custodianInformation) {
		icaoDocumentContent.setCustodianInformation(custodianInformation);
		return this;
	}

	public ICAODocumentContentBuilder withDocumentCode(String documentCode) {
		icaoDocumentContent.setDocumentCode(documentCode);
		return this;
	}

	public ICAODocumentContentBuilder withGender(ICAODocumentContent.Gender gender) {
		icaoDocumentContent.setGender(gender);
		return this;
	}

	public ICAODocumentContentBuilder withInterpretedNationality(String interpretedNationality) {
		icaoDocumentContent.setInterpretedNationality(interpretedNationality);
		return this;
	}

	public ICAODocumentContentBuilder withMRZPrimaryIdentifier(String mrzPrimaryIdentifier) {
		icaoDocumentContent.setMRZPrimaryIdentifier(mrzPrimaryIdentifier);
		return this;
	}

	public ICAODocumentContentBuilder withMRZSecondaryIdentifier(String mrzSecondaryIdentifier) {
		icaoDocumentContent.setMRZSecondaryIdentifier(mrzSecondaryIdentifier);
		return this;
	}

	public ICAODocumentContentBuilder withMRZString(String mrzString) {
		icaoDocumentContent.setMRZString(mrzString);
		return this;
	}

	public ICAODocumentContentBuilder withNationality(String nationality) {
		icaoDocumentContent.setNationality(nationality);
		return this;
	}

	/**
	 * Ignores null and appends otherwise, so repeated calls build up the list in call order
	 * instead of replacing it.
	 */
	public ICAODocumentContentBuilder withOtherName(String otherName) {
		if (otherName == null) {
			return this;
		}
		icaoDocumentContent.addOtherName(otherName);
		return this;
	}

	/**
	 * Ignores a null collection. Otherwise it appends the elements one at a time with no null
	 * check, adding to any names already present.
	 */
	public ICAODocumentContentBuilder withOtherNames(Collection<String> otherNames) {
		if (otherNames == null) {
			return this;
		}
		for (String name : otherNames) {
			icaoDocumentContent.addOtherName(name);
		}
		return this;
	}

	/**
	 * Stores the list reference as given, replacing any earlier list, so later changes the caller
	 * makes to it show in the content.
	 */
	public ICAODocumentContentBuilder withPermanentAddress(List<String> permanentAddress) {
		icaoDocumentContent.setPermanentAddress(permanentAddress);
		return this;
	}

	public ICAODocumentContentBuilder withPlaceOfBirth(List<String> placeOfBirth) {
		icaoDocumentContent.setPlaceOfBirth(placeOfBirth);
		return this;
	}

	public ICAODocumentContentBuilder withProfession(String profession) {
		icaoDocumentContent.setProfession(profession);
		return this;
	}

	public ICAODocumentContentBuilder withTelephone(String telephone) {
		icaoDocumentContent.setTelephone(telephone);
		return this;
	}

	public ICAODocumentContentBuilder withTitle(String title) {
		icaoDocumentContent.setTitle(title);
		return this;
	}

	public ICAODocumentContentBuilder withUnicodeVersion(String unicodeVersion) {
		icaoDocumentContent.setUnicodeVersion(unicodeVersion);
		return this;
	}

	/**
	 * Sets the date directly on the held ICAO content and returns this builder.
	 */
	@Override
	public ICAODocumentContentBuilder withDateOfIssue(String dateOfIssue) {
		this.icaoDocumentContent.setDateOfIssue(dateOfIssue);
		return this;
	}

}
