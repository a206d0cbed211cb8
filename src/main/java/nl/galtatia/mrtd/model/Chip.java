/*
 * Chip-level facts gathered during a read: whether the chip was read, which chip types it reports
 * and whether extended-length APDUs are supported. These are layered on the timestamp set through
 * Timestamped. All three fields are boxed and stay null until their setters run. Equality and
 * hashing combine the superclass result with these three fields, treating two nulls as equal.
 */
package nl.galtatia.mrtd.model;

import java.util.Set;

import strings.StringDecoder;

public class Chip extends Timestamped<Chip> {
	private static final long serialVersionUID = 0L;
	private Boolean chipRead;
	private Set<ChipType> chipTypes;
	private Boolean extendedLengthAPDUSupported;

	static {
		StringDecoder.initialize(Chip.class, 1075);
	}

	public Chip() {
		super(Chip.class);
	}

	/**
	 * Chains to the no-argument constructor first, so the superclass is set up with Chip.class
	 * before the timestamp is stored.
	 */
	public Chip(long timestamp) {
		this();
		setTimestamp(timestamp);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Inherited state is compared first, and the three chip fields below are only compared
		// once it matches.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Chip other = (Chip) obj;
		if (chipRead == null) {
			if (other.chipRead != null) {
				return false;
			}
		} else if (!chipRead.equals(other.chipRead)) {
			return false;
		}
		if (chipTypes == null) {
			if (other.chipTypes != null) {
				return false;
			}
		} else if (!chipTypes.equals(other.chipTypes)) {
			return false;
		}
		if (extendedLengthAPDUSupported == null) {
			if (other.extendedLengthAPDUSupported != null) {
				return false;
			}
		} else if (!extendedLengthAPDUSupported.equals(other.extendedLengthAPDUSupported)) {
			return false;
		}
		return true;
	}

	public Boolean getChipRead() {
		return chipRead;
	}

	public Set<ChipType> getChipTypes() {
		return chipTypes;
	}

	public Boolean getExtendedLengthAPDUSupported() {
		return extendedLengthAPDUSupported;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with super.hashCode keeps hashing in step with equals, which also consults the
		// superclass.
		int result = super.hashCode();
		result = prime * result + ((chipRead == null) ? 0 : chipRead.hashCode());
		result = prime * result + ((chipTypes == null) ? 0 : chipTypes.hashCode());
		result = prime * result + ((extendedLengthAPDUSupported == null) ? 0 : extendedLengthAPDUSupported.hashCode());
		return result;
	}

	public void setChipRead(Boolean chipRead) {
		this.chipRead = chipRead;
	}

	public void setChipTypes(Set<ChipType> chipTypes) {
		this.chipTypes = chipTypes;
	}

	public void setExtendedLengthAPDUSupported(Boolean extendedLengthAPDUSupported) {
		this.extendedLengthAPDUSupported = extendedLengthAPDUSupported;
	}

	@Override
	public String toString() {
		return super.toString() + StringDecoder.decode(21239) + chipRead + StringDecoder.decode(21240) + chipTypes
			+ StringDecoder.decode(21241) + extendedLengthAPDUSupported + StringDecoder.decode(21242);
	}
}
