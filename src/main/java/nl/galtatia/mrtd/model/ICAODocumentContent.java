/*
 * Holds the ICAO-specific holder and document fields on top of the shared DocumentContent data,
 * tagged as DocumentType.ICAO_MRTD. Its setters are package-private, so code outside the package
 * fills an instance through ICAODocumentContentBuilder, whose with methods call them. copy()
 * rebuilds a new instance through a fresh builder. equals() and hashCode() both cover the
 * superclass state plus the same fifteen fields declared here.
 */
package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * Document content of an ICAO machine readable travel document.
 */
public class ICAODocumentContent extends DocumentContent {

	private static final long serialVersionUID = 0L;

	private String custodian;
	private String documentCode;
	private Gender gender;
	private String interpretedNationality;
	private String mrzPrimaryIdentifier;
	private String mrzSecondaryIdentifier;
	private String mrzString;
	private String nationality;
	/**
	 * Grows only through addOtherName; no setter replaces it, so it stays the list created in the
	 * constructor.
	 */
	private List<String> otherNames;
	private List<String> permanentAddress;
	private List<String> placeOfBirth;
	private String profession;
	private String telephone;
	private String title;
	private String unicodeVersion;

	static {
		StringDecoder.register(ICAODocumentContent.class, 1376);
	}

	/**
	 * Starts the three list fields empty rather than null, so addOtherName can append at once and
	 * equals and hashCode see empty lists.
	 */
	public ICAODocumentContent() {
		super(DocumentType.ICAO_MRTD);
		otherNames = new ArrayList<>();
		permanentAddress = new ArrayList<>();
		placeOfBirth = new ArrayList<>();
	}

	/**
	 * Appends with no null check and keeps duplicates. withOtherName in the builder filters out
	 * null, but withOtherNames passes elements through as they are.
	 */
	void addOtherName(String otherName) {
		otherNames.add(otherName);
	}

	/**
	 * Rebuilds the content through a new builder instead of cloning fields. Face images, signature
	 * images and other names are fed one element at a time, and a null list is skipped. Other
	 * names go through withOtherName, which drops null entries.
	 */
	@Override
	DocumentContent copy() {
		ICAODocumentContentBuilder icaoDocBuilder = new ICAODocumentContentBuilder();
		List<FaceImage> images = getFaceImages();
		if (images != null) {
			for (FaceImage image : images) {
				icaoDocBuilder.withFaceImage(image);
			}
		}
		List<Image> signatures = getSignatureImages();
		if (signatures != null) {
			for (Image signature : signatures) {
				icaoDocBuilder.withSignatureImage(signature);
			}
		}
		List<String> namesList = getOtherNames();
		if (namesList != null) {
			for (String name : namesList) {
				icaoDocBuilder.withOtherName(name);
			}
		}

		// The data group numbers, and the permanent address when present, are put into new
		// ArrayLists, so adding or removing entries in the copy's lists leaves the original's
		// lists unchanged. new ArrayList throws NullPointerException if getDataGroupNumbers()
		// returns null.
		return icaoDocBuilder.withCustodianInformation(getCustodian())
			  .withDataGroupNumbers(new ArrayList<>(getDataGroupNumbers()))
			  .withDateOfBirth(getDateOfBirth())
			  .withDateOfExpiry(getDateOfExpiry())
			  .withDateOfIssue(getDateOfIssue())
			  .withDocumentCode(getDocumentCode())
			  .withDocumentNumber(getDocumentNumber())
			  .withFullDateOfBirth(getFullDateOfBirth())
			  .withGender(getGender())
			  .withInterpretedDateOfBirth(getInterpretedDateOfBirth())
			  .withInterpretedDateOfExpiry(getInterpretedDateOfExpiry())
			  .withInterpretedIssuingCountry(getInterpretedIssuingCountry())
			  .withInterpretedNationality(getInterpretedNationality())
			  .withIssuingAuthority(getIssuingAuthority())
			  .withIssuingCountry(getIssuingCountry())
			  .withLDSVersion(getLDSVersion())
			  .withMRZPrimaryIdentifier(getMRZPrimaryIdentifier())
			  .withMRZSecondaryIdentifier(getMRZSecondaryIdentifier())
			  .withMRZString(getMRZString())
			  .withNameOfHolder(getNameOfHolder())
			  .withNationality(getNationality())
			  .withPermanentAddress(getPermanentAddress() == null ? null : new ArrayList<>(getPermanentAddress()))
			  .withPersonalNumber(getPersonalNumber())
			  .withPlaceOfBirth(getPlaceOfBirth())
			  .withPrimaryIdentifier(getPrimaryIdentifier())
			  .withProfession(getProfession())
			  .withSecondaryIdentifier(getSecondaryIdentifier())
			  .withTelephone(getTelephone())
			  .withTitle(getTitle())
			  .withUnicodeVersion(getUnicodeVersion())
			  .build();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Leaves the shared fields to DocumentContent.equals. obj.getClass() below is reached only
		// after that call returns true, so it must return false for null.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ICAODocumentContent other = (ICAODocumentContent) obj;
		// Each field follows the same pattern: two nulls are equal and one null is not; otherwise
		// String.equals or List.equals decides, and list order matters.
		if (mrzString == null) {
			if (other.mrzString != null) {
				return false;
			}
		} else if (!mrzString.equals(other.mrzString)) {
			return false;
		}
		if (mrzPrimaryIdentifier == null) {
			if (other.mrzPrimaryIdentifier != null) {
				return false;
			}
		} else if (!mrzPrimaryIdentifier.equals(other.mrzPrimaryIdentifier)) {
			return false;
		}
		if (mrzSecondaryIdentifier == null) {
			if (other.mrzSecondaryIdentifier != null) {
				return false;
			}
		} else if (!mrzSecondaryIdentifier.equals(other.mrzSecondaryIdentifier)) {
			return false;
		}
		if (custodian == null) {
			if (other.custodian != null) {
				return false;
			}
		} else if (!custodian.equals(other.custodian)) {
			return false;
		}
		if (documentCode == null) {
			if (other.documentCode != null) {
				return false;
			}
		} else if (!documentCode.equals(other.documentCode)) {
			return false;
		}
		// Gender is an enum, so comparing references is exact and also treats two nulls as equal.
		if (gender != other.gender) {
			return false;
		}
		if (interpretedNationality == null) {
			if (other.interpretedNationality != null) {
				return false;
			}
		} else if (!interpretedNationality.equals(other.interpretedNationality)) {
			return false;
		}
		if (nationality == null) {
			if (other.nationality != null) {
				return false;
			}
		} else if (!nationality.equals(other.nationality)) {
			return false;
		}
		if (otherNames == null) {
			if (other.otherNames != null) {
				return false;
			}
		} else if (!otherNames.equals(other.otherNames)) {
			return false;
		}
		if (permanentAddress == null) {
			if (other.permanentAddress != null) {
				return false;
			}
		} else if (!permanentAddress.equals(other.permanentAddress)) {
			return false;
		}
		if (placeOfBirth == null) {
			if (other.placeOfBirth != null) {
				return false;
			}
		} else if (!placeOfBirth.equals(other.placeOfBirth)) {
			return false;
		}
		if (profession == null) {
			if (other.profession != null) {
				return false;
			}
		} else if (!profession.equals(other.profession)) {
			return false;
		}
		if (telephone == null) {
			if (other.telephone != null) {
				return false;
			}
		} else if (!telephone.equals(other.telephone)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (unicodeVersion == null) {
			if (other.unicodeVersion != null) {
				return false;
			}
		} else if (!unicodeVersion.equals(other.unicodeVersion)) {
			return false;
		}
		return true;
	}

	/**
	 * The custodian information of the document.
	 */
	public String getCustodian() {
		return custodian;
	}

	/**
	 * The document code.
	 */
	public String getDocumentCode() {
		return documentCode;
	}

	/**
	 * The gender of the holder.
	 */
	public Gender getGender() {
		return gender;
	}

	/**
	 * The interpreted nationality of the holder.
	 */
	public String getInterpretedNationality() {
		return interpretedNationality;
	}

	/** The primary identifier as found in the MRZ. */
	public String getMRZPrimaryIdentifier() {
		return mrzPrimaryIdentifier;
	}

	/** The secondary identifier as found in the MRZ. */
	public String getMRZSecondaryIdentifier() {
		return mrzSecondaryIdentifier;
	}

	/**
	 * The text read from the Machine Readable Zone.
	 */
	public String getMRZString() {
		return mrzString;
	}

	/**
	 * The nationality of the holder.
	 */
	public String getNationality() {
		return nationality;
	}

	/**
	 * Names other than the primary identifier and secondary identifier.
	 */
	public List<String> getOtherNames() {
		// Returns the live list, not a copy, so a caller that adds to it changes this object and
		// its hash code.
		return otherNames;
	}

	/**
	 * The permanent address of the document holder.
	 */
	public List<String> getPermanentAddress() {
		return permanentAddress;
	}

	/**
	 * The place of birth of the document holder.
	 */
	public List<String> getPlaceOfBirth() {
		return placeOfBirth;
	}

	/**
	 * The holder's profession, if available.
	 */
	public String getProfession() {
		return profession;
	}

	/**
	 * The holder's telephone number, if available.
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * The holder's title, if available.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The Unicode version used in the holder's data.
	 */
	public String getUnicodeVersion() {
		return unicodeVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash and folds in the fields equals() checks, in the same
		// order, with null counting as 0, so equal objects hash equally. If all fifteen fields are
		// null, the result is super.hashCode() times 31 to the fifteenth power, wrapped to int.
		int result = super.hashCode();
		result = prime * result + ((mrzString == null) ? 0 : mrzString.hashCode());
		result = prime * result + ((mrzPrimaryIdentifier == null) ? 0 : mrzPrimaryIdentifier.hashCode());
		result = prime * result + ((mrzSecondaryIdentifier == null) ? 0 : mrzSecondaryIdentifier.hashCode());
		result = prime * result + ((custodian == null) ? 0 : custodian.hashCode());
		result = prime * result + ((documentCode == null) ? 0 : documentCode.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + ((interpretedNationality == null) ? 0 : interpretedNationality.hashCode());
		result = prime * result + ((nationality == null) ? 0 : nationality.hashCode());
		result = prime * result + ((otherNames == null) ? 0 : otherNames.hashCode());
		result = prime * result + ((permanentAddress == null) ? 0 : permanentAddress.hashCode());
		result = prime * result + ((placeOfBirth == null) ? 0 : placeOfBirth.hashCode());
		result = prime * result + ((profession == null) ? 0 : profession.hashCode());
		result = prime * result + ((telephone == null) ? 0 : telephone.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((unicodeVersion == null) ? 0 : unicodeVersion.hashCode());
		return result;
	}

	/**
	 * Package-private, like every setter here, so code outside the package sets these fields only
	 * through ICAODocumentContentBuilder.
	 */
	void setCustodianInformation(String custodian) {
		this.custodian = custodian;
	}

	void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}

	void setGender(Gender gender) {
		this.gender = gender;
	}

	void setInterpretedNationality(String interpretedNationality) {
		this.interpretedNationality = interpretedNationality;
	}

	void setMRZPrimaryIdentifier(String mrzPrimaryIdentifier) {
		this.mrzPrimaryIdentifier = mrzPrimaryIdentifier;
	}

	void setMRZSecondaryIdentifier(String mrzSecondaryIdentifier) {
		this.mrzSecondaryIdentifier = mrzSecondaryIdentifier;
	}

	void setMRZString(String mrzString) {
		this.mrzString = mrzString;
	}

	void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * Stores the given list itself, which may be null. equals, hashCode and copy all accept a null
	 * address list.
	 */
	void setPermanentAddress(List<String> permanentAddress) {
		this.permanentAddress = permanentAddress;
	}

	void setPlaceOfBirth(List<String> placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	void setProfession(String profession) {
		this.profession = profession;
	}

	void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setUnicodeVersion(String unicodeVersion) {
		this.unicodeVersion = unicodeVersion;
	}

	public enum Gender {
		MALE, FEMALE, UNKNOWN, UNSPECIFIED

	}
}
