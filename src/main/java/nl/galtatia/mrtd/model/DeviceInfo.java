/*
 * Records properties of the device a session ran on, such as its make, OS and APDU limits, as
 * nullable fields with plain getters and setters. It extends Timestamped and passes its own class
 * to the super constructor. It can also be built with a timestamp in one step. Equality first
 * requires super.equals, then the same runtime class, then null-safe equality of every field.
 * hashCode mixes the same fields in the same order, so equal instances hash alike.
 */
package nl.galtatia.mrtd.model;

import strings.StringDecoder;

public class DeviceInfo extends Timestamped<DeviceInfo> {

    private static final long serialVersionUID = 0L;

    static {
        StringDecoder.init(DeviceInfo.class, 1402);
    }

    private String brand;
    /**
     * Boxed type, so the value may be null; equals, hashCode and toString all accept null here.
     */
    private Boolean extendedLengthApduSupported;
    private String manufacturer;
    /**
     * Boxed like extendedLengthApduSupported, so null is a possible value and is handled the same
     * way.
     */
    private Integer maxTransceiveLength;
    private String model;
    private String OSVersion;
    private String platform;

    public DeviceInfo() {
        super(DeviceInfo.class);
    }

    /**
     * Runs the no-argument constructor first, so the superclass is set up before the inherited
     * setTimestamp stores the time.
     */
    public DeviceInfo(long timestamp) {
        this();
        setTimestamp(timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited comparison runs before the class check, so a difference in superclass
        // state ends the comparison early.
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // DeviceInfo, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        DeviceInfo other = (DeviceInfo) obj;
        // Every field is compared the same way: both null counts as equal, one null does not, and
        // otherwise equals decides. Boolean and Integer are therefore compared by value, not
        // identity.
        if (OSVersion == null) {
            if (other.OSVersion != null) {
                return false;
            }
        } else if (!OSVersion.equals(other.OSVersion)) {
            return false;
        }
        if (brand == null) {
            if (other.brand != null) {
                return false;
            }
        } else if (!brand.equals(other.brand)) {
            return false;
        }
        if (extendedLengthApduSupported == null) {
            if (other.extendedLengthApduSupported != null) {
                return false;
            }
        } else if (!extendedLengthApduSupported.equals(other.extendedLengthApduSupported)) {
            return false;
        }
        if (manufacturer == null) {
            if (other.manufacturer != null) {
                return false;
            }
        } else if (!manufacturer.equals(other.manufacturer)) {
            return false;
        }
        if (maxTransceiveLength == null) {
            if (other.maxTransceiveLength != null) {
                return false;
            }
        } else if (!maxTransceiveLength.equals(other.maxTransceiveLength)) {
            return false;
        }
        if (model == null) {
            if (other.model != null) {
                return false;
            }
        } else if (!model.equals(other.model)) {
            return false;
        }
        if (platform == null) {
            if (other.platform != null) {
                return false;
            }
        } else if (!platform.equals(other.platform)) {
            return false;
        }
        return true;
    }

    public String getBrand() {
        return brand;
    }

    public Boolean getExtendedLengthApduSupported() {
        return extendedLengthApduSupported;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public Integer getMaxTransceiveLength() {
        return maxTransceiveLength;
    }

    public String getModel() {
        return model;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in each field with the multiply-by-31 step,
        // counting null as 0. With every field null, the result is super.hashCode() times 31 seven
        // times, wrapped in int arithmetic. Adding a field to equals without adding it here, or
        // the reverse, would break the rule that equal objects share a hash.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((OSVersion == null) ? 0 : OSVersion.hashCode());
        result = prime * result + ((brand == null) ? 0 : brand.hashCode());
        result = prime * result + ((extendedLengthApduSupported == null) ? 0 : extendedLengthApduSupported.hashCode());
        result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
        result = prime * result + ((maxTransceiveLength == null) ? 0 : maxTransceiveLength.hashCode());
        result = prime * result + ((model == null) ? 0 : model.hashCode());
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        return result;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setExtendedLengthApduSupported(Boolean extendedLengthApduSupported) {
        this.extendedLengthApduSupported = extendedLengthApduSupported;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMaxTransceiveLength(Integer maxTransceiveLength) {
        this.maxTransceiveLength = maxTransceiveLength;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The parameter differs from the field only in case, so the field can be assigned without
     * this.
     */
    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Only the seven fields appear; inherited state is not printed. A null field shows as the
        // text null through string concatenation.
        return StringDecoder.decode(21557) + brand + StringDecoder.decode(21558) + extendedLengthApduSupported + StringDecoder.decode(21559) + manufacturer + StringDecoder.decode(21560) + maxTransceiveLength + StringDecoder.decode(21561) + model + StringDecoder.decode(21562) + OSVersion + StringDecoder.decode(21563) + platform + StringDecoder.decode(21564);
    }
}
