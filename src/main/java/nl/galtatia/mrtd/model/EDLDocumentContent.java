/*
 * Holds the content of a document of type EU_EDL. It extends DocumentContent with licence
 * categories, country and place of birth, two alternative holder names, full issue and expiry
 * dates, and the saiString and saiType values. The setters are package-private, so values are
 * filled in through EDLDocumentContentBuilder, which forwards each with* call to one setter.
 * copy() replays every value into a fresh builder to produce a separate content object. equals and
 * hashCode first defer to DocumentContent and then cover the same ten fields.
 */
package nl.galtatia.mrtd.model;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import strings.StringDecoder;

public class EDLDocumentContent extends DocumentContent {

	private static final long serialVersionUID = 0L;
	/**
	 * Starts as an empty list, and entries keep insertion order and duplicates. getCategories only
	 * hands out a read-only view of it.
	 */
	private List<CategoryInfo> categories = new LinkedList<>();
	private String countryOfBirth;
	private Date fullDateOfExpiry;
	private Date fullDateOfIssue;
	private String nameOfHolderAlt1;
	private String nameOfHolderAlt2;
	private String placeOfBirth;
	private String placeOfBirthAlt;
	private String saiString;
	private String saiType;

	static {
		StringDecoder.register(EDLDocumentContent.class, 508);
	}

	/**
	 * Each instance starts with the document type EU_EDL.
	 */
	public EDLDocumentContent() {
		super(DocumentType.EU_EDL);
	}

	/**
	 * Package-private, so only same-package code such as the builder adds entries. It guards
	 * against a null list before appending, so the add still succeeds.
	 */
	void addCategory(final CategoryInfo category) {
		if (this.categories == null) {
			this.categories = new LinkedList<>();
		}
		this.categories.add(category);
	}

	/**
	 * Empties the existing list in place rather than replacing it, so a view returned earlier by
	 * getCategories also shows no entries. It does nothing when the list is null.
	 */
	void clearCategories() {
		if (this.categories != null) {
			this.categories.clear();
		}
	}

	/**
	 * Builds the copy through a new EDLDocumentContentBuilder. List entries are replayed one at a
	 * time in order, then each scalar value is passed through the chained with* calls.
	 * CategoryInfo objects are added by reference, so the original and the copy share them while
	 * holding separate lists.
	 */
	@Override
	DocumentContent copy() {
		final EDLDocumentContentBuilder builder = new EDLDocumentContentBuilder();
		final List<CategoryInfo> categories = getCategories();
		if (categories != null) {
			for (final CategoryInfo category : categories) {
				builder.withCategory(category);
			}
		}

		final List<FaceImage> images = getFaceImages();
		if (images != null) {
			for (final FaceImage faceImage : images) {
				builder.withFaceImage(faceImage);
			}
		}

		// Signature images are replayed the same way as face images, keeping their order.
		final List<Image> imagesList = getSignatureImages();
		if (imagesList != null) {
			for (final Image signatureImage : imagesList) {
				builder.withSignatureImage(signatureImage);
			}
		}

		// withDateOfIssue receives the String getter value; EDLDocumentContentBuilder overrides
		// that method to store it directly on the new content.
		return builder.withCountryOfBirth(getCountryOfBirth()).withDataGroupNumbers(getDataGroupNumbers())
				.withDateOfBirth(getDateOfBirth())
				.withDateOfExpiry(getDateOfExpiry())
				.withDateOfIssue(getDateOfIssue())
				.withDocumentNumber(getDocumentNumber())
				.withFullDateOfBirth(getFullDateOfBirth())
				.withFullDateOfExpiry(getFullDateOfExpiry())
				.withFullDateOfIssue(getFullDateOfIssue())
				.withInterpretedDateOfBirth(getInterpretedDateOfBirth())
				.withInterpretedDateOfExpiry(getInterpretedDateOfExpiry())
				.withInterpretedDateOfIssue(getInterpretedDateOfIssue())
				.withInterpretedIssuingCountry(getInterpretedIssuingCountry())
				.withIssuingAuthority(getIssuingAuthority()).withIssuingCountry(getIssuingCountry())
				.withLDSVersion(getLDSVersion()).withNameOfHolder(getNameOfHolder())
				.withNameOfHolderAlt1(getNameOfHolderAlt1()).withNameOfHolderAlt2(getNameOfHolderAlt2())
				.withPersonalNumber(getPersonalNumber())
				.withPlaceOfBirth(getPlaceOfBirth()).withPlaceOfBirthAlt(getPlaceOfBirthAlt())
				.withPrimaryIdentifier(getPrimaryIdentifier()).withSAIString(getSAIString())
				.withSAIType(getSAIType()).withSecondaryIdentifier(getSecondaryIdentifier()).build();
	}

	/**
	 * Relies on super.equals to reject null, since obj.getClass() below would otherwise throw. The
	 * exact class check keeps subclasses from comparing equal. Categories compare as lists, so the
	 * same entries in a different order make the objects unequal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EDLDocumentContent other = (EDLDocumentContent) obj;
		if (this.categories == null) {
			if (other.categories != null) {
				return false;
			}
		} else if (!this.categories.equals(other.categories)) {
			return false;
		}
		if (this.countryOfBirth == null) {
			if (other.countryOfBirth != null) {
				return false;
			}
		} else if (!this.countryOfBirth.equals(other.countryOfBirth)) {
			return false;
		}
		if (this.fullDateOfExpiry == null) {
			if (other.fullDateOfExpiry != null) {
				return false;
			}
		} else if (!this.fullDateOfExpiry.equals(other.fullDateOfExpiry)) {
			return false;
		}
		if (this.fullDateOfIssue == null) {
			if (other.fullDateOfIssue != null) {
				return false;
			}
		} else if (!this.fullDateOfIssue.equals(other.fullDateOfIssue)) {
			return false;
		}
		if (this.nameOfHolderAlt1 == null) {
			if (other.nameOfHolderAlt1 != null) {
				return false;
			}
		} else if (!this.nameOfHolderAlt1.equals(other.nameOfHolderAlt1)) {
			return false;
		}
		if (this.nameOfHolderAlt2 == null) {
			if (other.nameOfHolderAlt2 != null) {
				return false;
			}
		} else if (!this.nameOfHolderAlt2.equals(other.nameOfHolderAlt2)) {
			return false;
		}
		if (this.placeOfBirth == null) {
			if (other.placeOfBirth != null) {
				return false;
			}
		} else if (!this.placeOfBirth.equals(other.placeOfBirth)) {
			return false;
		}
		if (this.placeOfBirthAlt == null) {
			if (other.placeOfBirthAlt != null) {
				return false;
			}
		} else if (!this.placeOfBirthAlt.equals(other.placeOfBirthAlt)) {
			return false;
		}
		if (this.saiString == null) {
			if (other.saiString != null) {
				return false;
			}
		} else if (!this.saiString.equals(other.saiString)) {
			return false;
		}
		if (this.saiType == null) {
			if (other.saiType != null) {
				return false;
			}
		} else if (!this.saiType.equals(other.saiType)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns an unmodifiable view backed by the live list. Later addCategory or clearCategories
	 * calls show through it, and any attempt to change it throws UnsupportedOperationException.
	 */
	public List<CategoryInfo> getCategories() {
		return Collections.unmodifiableList(this.categories);
	}

	public String getCountryOfBirth() {
		return this.countryOfBirth;
	}

	public Date getFullDateOfExpiry() {
		return this.fullDateOfExpiry;
	}

	public Date getFullDateOfIssue() {
		return this.fullDateOfIssue;
	}

	public String getNameOfHolderAlt1() {
		return this.nameOfHolderAlt1;
	}

	public String getNameOfHolderAlt2() {
		return this.nameOfHolderAlt2;
	}

	public String getPlaceOfBirth() {
		return this.placeOfBirth;
	}

	public String getPlaceOfBirthAlt() {
		return this.placeOfBirthAlt;
	}

	public String getSAIString() {
		return this.saiString;
	}

	public String getSAIType() {
		return this.saiType;
	}

	/**
	 * Mixes the superclass hash with the same ten fields that equals compares. Each step
	 * multiplies by 31 and adds 0 for a null field, so with every field null the result is the
	 * superclass hash times 31 to the tenth power, wrapping on int overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.categories == null ? 0 : this.categories.hashCode());
		result = prime * result + (this.countryOfBirth == null ? 0 : this.countryOfBirth.hashCode());
		result = prime * result + (this.fullDateOfExpiry == null ? 0 : this.fullDateOfExpiry.hashCode());
		result = prime * result + (this.fullDateOfIssue == null ? 0 : this.fullDateOfIssue.hashCode());
		result = prime * result + (this.nameOfHolderAlt1 == null ? 0 : this.nameOfHolderAlt1.hashCode());
		result = prime * result + (this.nameOfHolderAlt2 == null ? 0 : this.nameOfHolderAlt2.hashCode());
		result = prime * result + (this.placeOfBirth == null ? 0 : this.placeOfBirth.hashCode());
		result = prime * result + (this.placeOfBirthAlt == null ? 0 : this.placeOfBirthAlt.hashCode());
		result = prime * result + (this.saiString == null ? 0 : this.saiString.hashCode());
		result = prime * result + (this.saiType == null ? 0 : this.saiType.hashCode());
		return result;
	}

	/**
	 * This setter and those below are package-private, so only code in this package can assign
	 * these fields.
	 */
	void setCountryOfBirth(final String countryOfBirth) {
		this.countryOfBirth = countryOfBirth;
	}

	void setFullDateOfExpiry(final Date fullDateOfExpiry) {
		this.fullDateOfExpiry = fullDateOfExpiry;
	}

	void setFullDateOfIssue(final Date fullDateOfIssue) {
		this.fullDateOfIssue = fullDateOfIssue;
	}

	void setNameOfHolderAlt1(final String nameOfHolderAlt1) {
		this.nameOfHolderAlt1 = nameOfHolderAlt1;
	}

	void setNameOfHolderAlt2(final String nameOfHolderAlt2) {
		this.nameOfHolderAlt2 = nameOfHolderAlt2;
	}

	void setPlaceOfBirth(final String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	void setPlaceOfBirthAlt(final String placeOfBirthAlt) {
		this.placeOfBirthAlt = placeOfBirthAlt;
	}

	void setSAIString(final String saiString) {
		this.saiString = saiString;
	}

	void setSAIType(final String saiType) {
		this.saiType = saiType;
	}

}
