package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One analytics event as sent to the document server: an identifier, a type, the time it was made,
 * a version and the payload (for example a {@link LogMessage}).
 */
@Getter
@AllArgsConstructor
public class ReadIDAnalyticsEvent<T> implements Serializable {
    /**
     * All fields are final and are set only by the all-arguments constructor, in declaration
     * order.
     */
    private static final long serialVersionUID = 0L;

    private final String identifier;
    private final String type;
    private final Long timestamp;
    private final String version;
    private final T payload;
}
