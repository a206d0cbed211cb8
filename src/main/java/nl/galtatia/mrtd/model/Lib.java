/*
 * Holds the library's configuration: three configuration objects for MRTD settings, their
 * preferences and MRZ/OCR, plus a mobile country code and three version strings, with further
 * state kept by the Timestamped superclass. The no-argument constructor fills the three
 * configuration objects with fresh instances and leaves the four strings null. The timestamp
 * constructor builds those same defaults first and then sets the timestamp. equals and hashCode
 * both start from the superclass's result and then fold in all seven fields, so they stay
 * consistent with each other.
 */
package nl.galtatia.mrtd.model;

import strings.StringDecoder;

/**
 * Configuration of the library.
 */
public class Lib extends Timestamped<Lib> {

	/** Serial version UID. */
	private static final long serialVersionUID = 0L;

	/** The MRTD configuration. */
	private MRTDConfiguration mrtdConfiguration;
	
	/** The MRTD configuration preferences. */
	private MRTDConfigurationPreferences mrtdConfigurationPreferences;

	/** The MRZ / OCR configuration. */
	private OCRConfiguration ocrConfiguration;
	
	/** The mobile country code. */
	private String mobileCountryCode;

	/** The core version. */
	private String coreVersion;

	/** The NFC version. */
	private String NFCVersion;
	
	/** The OCR version. */
	private String OCRVersion;

	static {
		// Runs once when the class is loaded, so it has run before any instance's toString calls
		// StringDecoder.decode.
		StringDecoder.init(Lib.class, 772);
	}

	public Lib() {
		// Passes this class to Timestamped, which receives it before any field here is assigned.
		super(Lib.class);
		// Until a setter replaces them, the three configuration getters return non-null objects,
		// while the version and country code getters return null.
		this.mrtdConfiguration = new MRTDConfiguration();
		this.ocrConfiguration = new OCRConfiguration();
		this.mrtdConfigurationPreferences = new MRTDConfigurationPreferences();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Superclass state is compared first, so two Lib objects with identical fields are still
		// unequal if Timestamped's equals says so.
		if (!super.equals(obj)) {
			return false;
		}
		// Exact class comparison means an instance of a subclass never equals a plain Lib, and
		// vice versa.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Lib other = (Lib) obj;
		// Each field check treats two nulls as equal and null against non-null as unequal;
		// otherwise the field's own equals decides.
		if (NFCVersion == null) {
			if (other.NFCVersion != null) {
				return false;
			}
		} else if (!NFCVersion.equals(other.NFCVersion)) {
			return false;
		}
		if (OCRVersion == null) {
			if (other.OCRVersion != null) {
				return false;
			}
		} else if (!OCRVersion.equals(other.OCRVersion)) {
			return false;
		}
		if (coreVersion == null) {
			if (other.coreVersion != null) {
				return false;
			}
		} else if (!coreVersion.equals(other.coreVersion)) {
			return false;
		}
		if (mobileCountryCode == null) {
			if (other.mobileCountryCode != null) {
				return false;
			}
		} else if (!mobileCountryCode.equals(other.mobileCountryCode)) {
			return false;
		}
		if (mrtdConfiguration == null) {
			if (other.mrtdConfiguration != null) {
				return false;
			}
		} else if (!mrtdConfiguration.equals(other.mrtdConfiguration)) {
			return false;
		}
		if (mrtdConfigurationPreferences == null) {
			if (other.mrtdConfigurationPreferences != null) {
				return false;
			}
		} else if (!mrtdConfigurationPreferences.equals(other.mrtdConfigurationPreferences)) {
			return false;
		}
		if (ocrConfiguration == null) {
			if (other.ocrConfiguration != null) {
				return false;
			}
		} else if (!ocrConfiguration.equals(other.ocrConfiguration)) {
			return false;
		}
		return true;
	}

	public String getCoreVersion() {
		return coreVersion;
	}

	public MRTDConfiguration getMRTDConfiguration() {
		return mrtdConfiguration;
	}

	public MRTDConfigurationPreferences getMRTDConfigurationPreferences() {
		return mrtdConfigurationPreferences;
	}

	public String getMobileCountryCode() {
		return mobileCountryCode;
	}

	public String getNFCVersion() {
		return NFCVersion;
	}

	public OCRConfiguration getOCRConfiguration() {
		return ocrConfiguration;
	}

	public String getOCRVersion() {
		return OCRVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the superclass hash mirrors the super.equals call in equals; a null field
		// contributes 0 at its step.
		int result = super.hashCode();
		result = prime * result + ((NFCVersion == null) ? 0 : NFCVersion.hashCode());
		result = prime * result + ((OCRVersion == null) ? 0 : OCRVersion.hashCode());
		result = prime * result + ((coreVersion == null) ? 0 : coreVersion.hashCode());
		result = prime * result + ((mobileCountryCode == null) ? 0 : mobileCountryCode.hashCode());
		result = prime * result + ((mrtdConfiguration == null) ? 0 : mrtdConfiguration.hashCode());
		result = prime * result + ((mrtdConfigurationPreferences == null) ? 0 : mrtdConfigurationPreferences.hashCode());
		result = prime * result + ((ocrConfiguration == null) ? 0 : ocrConfiguration.hashCode());
		return result;
	}

	public void setCoreVersion(String coreVersion) {
		this.coreVersion = coreVersion;
	}

	public void setMRTDConfiguration(MRTDConfiguration mrtdConfiguration) {
		this.mrtdConfiguration = mrtdConfiguration;
	}

	public void setMRTDConfigurationPreferences(MRTDConfigurationPreferences mrtdConfigurationPreferences) {
		this.mrtdConfigurationPreferences = mrtdConfigurationPreferences;
	}

	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
	}

	public void setNFCVersion(String nFCVersion) {
		NFCVersion = nFCVersion;
	}

	public void setOCRConfiguration(OCRConfiguration ocrConfiguration) {
		this.ocrConfiguration = ocrConfiguration;
	}

	public void setOCRVersion(String oCRVersion) {
		OCRVersion = oCRVersion;
	}

	@Override
	public String toString() {
		// Field values are placed between decoded text fragments, and the three configuration
		// objects appear through their own toString.
		return StringDecoder.decode(26281) + NFCVersion + StringDecoder.decode(26282) + OCRVersion + StringDecoder.decode(26283) + coreVersion
				+ StringDecoder.decode(26284) + mobileCountryCode + StringDecoder.decode(26285) + mrtdConfiguration + StringDecoder.decode(26286) + mrtdConfigurationPreferences
				+ StringDecoder.decode(26287) + ocrConfiguration + StringDecoder.decode(26288);
	}

	public Lib(long timestamp) {
		this();
		// this() runs first, so the default configuration objects already exist when the inherited
		// setTimestamp is applied.
		setTimestamp(timestamp);
	}
}
