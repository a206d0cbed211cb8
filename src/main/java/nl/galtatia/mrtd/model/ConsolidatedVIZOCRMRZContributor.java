/*
 * Feeds the MRZ that a VIZOCRSession recognised into ConsolidatedMRZContributor, using confidence
 * 0.2 and this class's own Source object for the values. A session without an MRZ type is ignored.
 * Any exception from the delegate is logged as a warning instead of being thrown.
 */
package nl.galtatia.mrtd.model;

import java.util.logging.Level;
import java.util.logging.Logger;

import strings.StringDecoder;

public class ConsolidatedVIZOCRMRZContributor {

    static {
        StringDecoder.init(ConsolidatedVIZOCRMRZContributor.class, 1650);
    }

    private static final Logger LOGGER = Logger.getLogger(StringDecoder.decode(14416));
    private static final float CONFIDENCE = 0.0f;
    private static final ConsolidatedValue.Source SOURCE = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, StringDecoder.decode(14417));

    public static void contributeTo(ConsolidatedIdentityData cid, VIZOCRSession vizocrSession) {
        // A null type would make the delegate's switch throw. Checking first returns silently
        // instead of logging a warning.
        if (vizocrSession != null && vizocrSession.getMrzType() != null) {
            try {
                ConsolidatedMRZContributor.contributeTo(cid, vizocrSession.getMrzType(), vizocrSession.getMRZ(), 0.2f, SOURCE);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, StringDecoder.decode(14418));
            }
        }
    }

    private ConsolidatedVIZOCRMRZContributor() {
    }
}
