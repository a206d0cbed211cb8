/*
 * Holds a value together with a confidence and the Source it came from. A later candidate replaces
 * the held value only when it is strictly more confident. consolidate overwrites value, source and
 * confidence together and reports whether it did. Source pairs a SourceType with a name, both
 * final once constructed.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class ConsolidatedValue<T extends Serializable> implements Serializable {

    public enum SourceType {
        VISUAL_AUTOMATIC, VISUAL_MANUAL, CHIP
    }

    public static class Source implements Serializable {
        private static final long serialVersionUID = 0L;

        static {
            StringDecoder.init(Source.class, 976);
        }

        protected final SourceType type;
        protected final String name;

        public Source(SourceType type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public SourceType getType() {
            return type;
        }
    }

	private static final long serialVersionUID = 0L;

	static {
		StringDecoder.init(ConsolidatedValue.class, 1671);
	}

	float confidence;
	T value;
	Source source;

	/**
	 * Starts at confidence 0 with no value or source, so the first consolidate call with a
	 * positive confidence takes over.
	 */
	public ConsolidatedValue() {
		confidence = 0.0f;
		value = null;
		source = null;
	}

	public ConsolidatedValue(T value, float confidence, Source source) {
		this.value = value;
		this.confidence = confidence;
		this.source = source;
	}

	public final boolean consolidate(T value, float confidence, Source source) {
		// The comparison is strictly greater, so on a tie the existing value stays. For example,
		// current 0.2 against new 0.2 returns false, while new 0.25 replaces it and returns true.
		// A NaN candidate never replaces anything.
		if (confidence > this.confidence) {
			this.value = value;
			this.source = source;
			this.confidence = confidence;
			return true;
		} else {
			return false;
		}
	}

	public final boolean consolidate(ConsolidatedValue<T> newValue) {
        if (newValue != null) {
            // A null candidate is ignored and reported as not taken.
            return consolidate(newValue.getValue(), newValue.getConfidence(), newValue.getSource());
        } else {
            return false;
        }
    }

	/**
	 * Returns a new wrapper sharing the same value and source objects. A later consolidate on the
	 * copy leaves this instance's fields unchanged.
	 */
	ConsolidatedValue<T> copy() {
		return new ConsolidatedValue<T>(value, confidence, source);
	}

	public final float getConfidence() {
		return confidence;
	}

	public final Source getSource() {
		return source;
	}

	public final T getValue() {
		return value;
	}

}
