package nl.galtatia.logging.data;

import java.io.Serializable;

/**
 * The trace of one VIZ capture, attached as is to the capture of a side in the analytics record.
 * No caller reads or fills any member of it.
 */
public class VIZCaptureTrace implements Serializable {
    /**
     * It has no fields, so it serializes with no state.
     */
    private static final long serialVersionUID = 0L;
}
