/*
 * Mutable record of one logged exception, holding its category, level, message and stack trace,
 * layered on Timestamped. equals and hashCode extend the superclass versions with these four
 * fields. toString joins the fields between fixed separator strings.
 */
package nl.galtatia.mrtd.model;

import strings.StringDecoder;

public class ExceptionLogItem extends Timestamped<ExceptionLogItem> {

	private static final long serialVersionUID = 0L;
	private String category;
	private String level;
	private String message;
	private String stackTrace;

	static {
		StringDecoder.register(ExceptionLogItem.class, 1415);
	}

	/**
	 * Passes its own class, matching the type argument given to Timestamped.
	 */
	public ExceptionLogItem() {
		super(ExceptionLogItem.class);
	}

	/**
	 * Relies on super.equals to reject null before obj.getClass() is called. The exact class check
	 * keeps subclasses unequal.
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
		final ExceptionLogItem other = (ExceptionLogItem) obj;
		if (this.category == null) {
			if (other.category != null) {
				return false;
			}
		} else if (!this.category.equals(other.category)) {
			return false;
		}
		if (this.level == null) {
			if (other.level != null) {
				return false;
			}
		} else if (!this.level.equals(other.level)) {
			return false;
		}
		if (this.message == null) {
			if (other.message != null) {
				return false;
			}
		} else if (!this.message.equals(other.message)) {
			return false;
		}
		if (this.stackTrace == null) {
			if (other.stackTrace != null) {
				return false;
			}
		} else if (!this.stackTrace.equals(other.stackTrace)) {
			return false;
		}
		return true;
	}

	public String getCategory() {
		return this.category;
	}

	public String getLevel() {
		return this.level;
	}

	public String getMessage() {
		return this.message;
	}

	public String getStackTrace() {
		return this.stackTrace;
	}

	/**
	 * Uses the same four fields as equals on top of the superclass hash, so equal items hash
	 * alike; null fields contribute 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.category == null ? 0 : this.category.hashCode());
		result = prime * result + (this.level == null ? 0 : this.level.hashCode());
		result = prime * result + (this.message == null ? 0 : this.message.hashCode());
		result = prime * result + (this.stackTrace == null ? 0 : this.stackTrace.hashCode());
		return result;
	}

	/**
	 * Setters are public, so an item's hashCode changes whenever a field changes. Fill in items
	 * before placing them in hash-based collections.
	 */
	public void setCategory(final String category) {
		this.category = category;
	}

	public void setLevel(final String level) {
		this.level = level;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setStackTrace(final String stackTrace) {
		this.stackTrace = stackTrace;
	}

	/**
	 * StringBuilder.append writes "null" for unset fields, so the text is built even when no field
	 * is filled in.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.decode(26001));
		sb.append(this.category);
		sb.append(StringDecoder.decode(26002));
		sb.append(this.level);
		sb.append(StringDecoder.decode(26003));
		sb.append(this.message);
		sb.append(StringDecoder.decode(26004));
		sb.append(this.stackTrace);
		sb.append(StringDecoder.decode(26005));
		return sb.toString();
	}
}
