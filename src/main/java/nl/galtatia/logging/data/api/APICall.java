/*
 * Holds the measured duration and timeout flag of one API call as a serializable value, created
 * only through the static factory of, which stores both arguments unchanged, nulls included.
 */
package nl.galtatia.logging.data.api;

import java.io.Serializable;

import strings.StringDecoder;

public class APICall implements Serializable {

    private static final long serialVersionUID = 0;

    private Long duration;
    private Boolean timeout;

    static {
        StringDecoder.register(APICall.class, 1679);
    }

    private APICall(Long duration, Boolean timeout) {
        this.duration = duration;
        this.timeout = timeout;
    }

    public static APICall of(Long duration, Boolean timeout) {
        return new APICall(duration, timeout);
    }

}
