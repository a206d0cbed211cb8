package nl.galtatia.iddoc.connector.api;

import nl.galtatia.logging.data.LogMessage;

/**
 * A session that forwards the analytics record of a read to its owner.
 */
public interface AnalyticsSender {
    void sendAnalytics(LogMessage logMessage);
}
