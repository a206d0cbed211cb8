package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Date;

import strings.StringDecoder;

/**
 * A class holding the information about a driving license category.
 */
public class CategoryInfo implements Serializable {
    
    /** The serial version UID. */
    private static final long serialVersionUID = 0L;
    
    /** The driving category. */
    private String drivingCategory;
    /** The date of issuance. */
    private String dateOfIssuance;
    /** The full date of issuance. */
    private Date fullDateOfIssuance;
    /** The interpreted date of issuance. */
    private String interpretedDateOfIssuance; 
    /** The date of expiry. */
    private String dateOfExpiry;
    /** The full date of expiry. */
    private Date fullDateOfExpiry;
    /** The interpreted date of expiry. */
    private String interpretedDateOfExpiry;

    static {
        // Registers this class with the string decoder before toString can decode any of its text.
        StringDecoder.initialize(CategoryInfo.class, 1711);
    }
    
    /**
     * Creates a new {@link CategoryInfo}.
     * 
     * @param drivingCategory the driving category.
     * @param dateOfIssuance the date of issuance.
     * @param fullDateOfIssuance the full date of issuance.
     * @param interpretedDateOfIssuance an interpreted String representation of the date of issuance
     * @param dateOfExpiry the date of expiry.
     * @param fullDateOfExpiry the full date of expiry.
     * @param interpretedDateOfExpiry an interpreted String representation of the date of expiry
     */
    public CategoryInfo(String drivingCategory, String dateOfIssuance, Date fullDateOfIssuance,
                        String interpretedDateOfIssuance, String dateOfExpiry, Date fullDateOfExpiry,
                        String interpretedDateOfExpiry) {
        super();
        this.drivingCategory = drivingCategory;
        this.dateOfIssuance = dateOfIssuance;
        this.fullDateOfIssuance = fullDateOfIssuance;
        this.interpretedDateOfIssuance = interpretedDateOfIssuance;
        this.dateOfExpiry = dateOfExpiry;
        this.fullDateOfExpiry = fullDateOfExpiry;
        this.interpretedDateOfExpiry = interpretedDateOfExpiry;
    }

    /**
     * Only drivingCategory, dateOfIssuance and dateOfExpiry take part in equality, so two
     * instances that differ only in their full or interpreted dates are equal. Any field added
     * here must also be added to hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CategoryInfo other = (CategoryInfo) obj;
        // A null field equals only a null field in the other instance. Two nulls count as a match.
        if (dateOfExpiry == null) {
            if (other.dateOfExpiry != null) {
                return false;
            }
        } else if (!dateOfExpiry.equals(other.dateOfExpiry)) {
            return false;
        }
        if (dateOfIssuance == null) {
            if (other.dateOfIssuance != null) {
                return false;
            }
        } else if (!dateOfIssuance.equals(other.dateOfIssuance)) {
            return false;
        }
        if (drivingCategory == null) {
            if (other.drivingCategory != null) {
                return false;
            }
        } else if (!drivingCategory.equals(other.drivingCategory)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the date of expiry.
     * 
     * @return the date of expiry.
     */
    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * Returns the date of issuance.
     * 
     * @return the date of issuance.
     */
    public String getDateOfIssuance() {
        return dateOfIssuance;
    }

    /**
     * Returns the category of driving license.
     * 
     * @return the category.
     */
    public String getDrivingCategory() {
        return drivingCategory;
    }

    /**
     * Returns the full date of expiry.
     * 
     * @return the full date of expiry.
     */
    public Date getFullDateOfExpiry() {
        return fullDateOfExpiry;
    }

    /**
     * Returns the full date of issuance.
     * 
     * @return the full date of issuance.
     */
    public Date getFullDateOfIssuance() {
        return fullDateOfIssuance;
    }

    /**
     * Returns an interpreted String representation of the date of expiry.
     * 
     * @return the interpreted date of expiry.
     */
    public String getInterpretedDateOfExpiry() {
        return interpretedDateOfExpiry;
    }

    /**
     * Returns an interpreted String representation of the date of issuance.
     * 
     * @return the interpreted date of issuance.
     */
    public String getInterpretedDateOfIssuance() {
        return interpretedDateOfIssuance;
    }

    @Override
    public int hashCode() {
        // This uses the same three fields as equals, in the same order, so equal objects hash
        // alike. A null field contributes 0. For example, with all three null the result is
        // 31*(31*(31*1+0)+0)+0 = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dateOfExpiry == null) ? 0 : dateOfExpiry.hashCode());
        result = prime * result + ((dateOfIssuance == null) ? 0 : dateOfIssuance.hashCode());
        result = prime * result + ((drivingCategory == null) ? 0 : drivingCategory.hashCode());
        return result;
    }

    /**
     * Returns a human-readable representation of the category information.
     *
     * @return the category info in a human-readable representation.
     */
    @Override
    public String toString() {
        // Null fields are left out entirely rather than printed as "null". A separator follows the
        // category and the issuance date but not the expiry date, so the closing text comes
        // straight after the last field printed.
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(34128));
        String separator = StringDecoder.decode(34129);
        // If only dateOfIssuance is set, the output still ends with a separator before the closing
        // text.
        if (drivingCategory != null) {
            builder.append(StringDecoder.decode(34130));
            builder.append(this.drivingCategory);
            builder.append(separator);
        }
        if (dateOfIssuance != null) {
            builder.append(StringDecoder.decode(34131));
            builder.append(dateOfIssuance);
            builder.append(separator);
        }
        if (dateOfExpiry != null) {
            builder.append(StringDecoder.decode(34132));
            builder.append(dateOfExpiry);
        }
        builder.append(StringDecoder.decode(34133));
        return builder.toString();
    }
    
}
