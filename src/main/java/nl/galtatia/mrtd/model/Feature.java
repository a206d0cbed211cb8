/*
 * Holds one checked feature: whether it is required, where it lies as a Rect, and its verification
 * outcome as one of three Result values. Instances can be changed through setters and duplicated
 * with copy(). They compare and hash on all three fields.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * A single feature, part of a {@link Features} element. Includes the location
 * of the feature, the result of verification and whether or not the feature is
 * required.
 */
public class Feature implements Serializable {

	private static final long serialVersionUID = 0L;

	private boolean required;
	private Rect coordinates;
	private Result result;

	static {
		StringDecoder.register(Feature.class, 1130);
	}

	public Feature(boolean required, Rect coordinates, Result result) {
		super();
		this.required = required;
		this.coordinates = coordinates;
		this.result = result;
	}

	/**
	 * Gives the copy its own Rect through Rect.copy() when coordinates are set. The Result is an
	 * enum constant, so it is reused as is.
	 */
	Feature copy() {
		return new Feature(
			  required,
			  coordinates == null ? null : coordinates.copy(),
			  result);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass() rather than instanceof, so an instance of a subclass never equals a
		// plain Feature.
		if (o == null || getClass() != o.getClass())
			return false;

		Feature feature = (Feature) o;

		if (required != feature.required)
			return false;
		if (coordinates != null ? !coordinates.equals(feature.coordinates) : feature.coordinates != null)
			return false;
		return result == feature.result;
	}

	public Rect getCoordinates() {
		return coordinates;
	}

	public Result getResult() {
		return result;
	}

	@Override
	public int hashCode() {
		// Combines the three fields equals() compares. For example, required true with null
		// coordinates and a null result gives 31 * (31 * 1 + 0) + 0 = 961.
		int hash = required ? 1 : 0;
		hash = 31 * hash + (coordinates != null ? coordinates.hashCode() : 0);
		hash = 31 * hash + (result != null ? result.hashCode() : 0);
		return hash;
	}

	public boolean isRequired() {
		return required;
	}

	public void setCoordinates(final Rect coordinates) {
		this.coordinates = coordinates;
	}

	public void setRequired(final boolean required) {
		this.required = required;
	}

	public void setResult(final Result result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(13332) + required + StringDecoder.decode(13333) + coordinates + StringDecoder.decode(13334) + result + "]";
	}

	/**
	 * Result of a verification.
	 */
	public enum Result {
		PASSED, FAILED, DEGRADED
	}
}
