/*
 * Serializable value holder pairing a nullable Long duration with a nullable Boolean timeout flag.
 * Instances come from the no-arg constructor plus setters, or from the of factory. equals and
 * hashCode compare both fields null-safely, so equal instances hash alike.
 */
package nl.galtatia.mrtd.model.api;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * API call with a duration and whether the call timed out
 */
public class APICall implements Serializable {

    private static final long serialVersionUID = 0L;

    private Long duration;
    private Boolean timeout;

    static {
        // Runs once when the class is first loaded, passing this class and a fixed int to
        // StringDecoder.a before any instance exists.
        StringDecoder.a(APICall.class, 928);
    }

    public APICall() {
    }

    private APICall(Long duration, Boolean timeout) {
        this.duration = duration;
        this.timeout = timeout;
    }

    public static APICall of(Long duration, Boolean timeout) {
        return new APICall(duration, timeout);
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an APICall; two
     * null fields count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            APICall call = (APICall)other;
            if (this.duration != null) {
                if (!this.duration.equals(call.duration)) {
                    return false;
                }
            } else if (call.duration != null) {
                return false;
            }

            if (this.timeout != null) {
                if (!this.timeout.equals(call.timeout)) {
                    return false;
                }
            } else if (call.timeout != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    public Long getDuration() {
        return this.duration;
    }

    public Boolean getTimeout() {
        return this.timeout;
    }

    public int hashCode() {
        int durationHash = this.duration != null ? this.duration.hashCode() : 0;
        // Computes durationHash * 31 + timeoutHash, with 0 for a null field; e.g. a null duration
        // and Boolean.TRUE give 0 * 31 + 1231 = 1231.
        int result = (durationHash * 31 + (this.timeout != null ? this.timeout.hashCode() : 0));
        return result;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setTimeout(Boolean timeout) {
        this.timeout = timeout;
    }

    public String toString() {
        return StringDecoder.a(25066) + this.duration + StringDecoder.a(25067) + this.timeout + '}';
    }
}
