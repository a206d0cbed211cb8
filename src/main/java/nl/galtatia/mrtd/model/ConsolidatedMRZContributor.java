/*
 * Turns a machine-readable zone captured by OCR into contributions to a ConsolidatedIdentityData.
 * The session overload takes the MRZ type and text from an OCRSession and passes them to the
 * general overload, along with confidence 0.2 and the class's fixed visual-automatic source. The
 * general overload picks a parser by MRZ type. ICAO formats are parsed by the jmrtd MRZInfo, and
 * ConsolidatedMRZInfoContributor spreads the result over the identity data. EDL text is parsed by
 * EDLMRZInfo, which yields only a document code. Exceptions inside either parsing branch are
 * logged as warnings rather than thrown.
 */
package nl.galtatia.mrtd.model;

import java.util.logging.Level;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.jmrtd.lds.icao.MRZInfo;

public class ConsolidatedMRZContributor {

    static {
        StringDecoder.init(ConsolidatedMRZContributor.class, 1448);
    }

    private static final Logger LOGGER = Logger.getLogger(StringDecoder.decode(17349));
    private static final float CONFIDENCE = 0.0f;
    /**
     * Shared source tag attached to every value contributed through the session overload.
     */
    private static final ConsolidatedValue.Source SOURCE = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, StringDecoder.decode(17350));

    public static void contributeTo(ConsolidatedIdentityData cid, OCRSession ocrSession) {
        // With no session or no MRZ type there is nothing to contribute. Returning early also
        // keeps a null type away from the switch in the general overload, which would throw.
        if (ocrSession == null) {
            return;
        }

        MRZType mrzType = ocrSession.getMRZType();
        if (mrzType == null) {
            return;
        }

        String mrzData = ocrSession.getMRZ();
        // 0.2 is the confidence every resulting ConsolidatedValue carries, passed through
        // unchanged.
        contributeTo(cid, mrzType, mrzData, 0.2f, SOURCE);
    }

    /**
     * mrzType must be non-null, because switching on a null enum throws NullPointerException
     * before any try block is reached. The confidence and source are attached unchanged to each
     * contributed value.
     */
    public static void contributeTo(ConsolidatedIdentityData cid, MRZType mrzType, String mrzData, float confidence, ConsolidatedValue.Source source) {
        switch (mrzType) {
            case TD1:
            case TD2:
            case TD3:
            case MRV_A:
            case MRV_B:
                try {
                    // The jmrtd MRZInfo constructor parses the raw text. If it throws, every
                    // contribution for this MRZ is skipped.
                    MRZInfo mrzInfo = new MRZInfo(mrzData);
                    ConsolidatedMRZInfoContributor.contributeTo(cid, mrzInfo, confidence, source);
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, StringDecoder.decode(17351), ex);
                }
                break;
            case EDL:
                try {
                    EDLMRZInfo mrzInfo = EDLMRZInfo.fromString(mrzData);
                    // The document code is the identifier followed directly by the configuration,
                    // with no separator between them. It is the only field taken from an EDL MRZ.
                    String docCode = mrzInfo.getIdentifier() + mrzInfo.getConfiguration();
                    ConsolidatedValue<String> value = new ConsolidatedValue<>(docCode, confidence, source);
                    cid.contributeToDocumentCode(value);
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, StringDecoder.decode(17351), ex);
                }
                break;
            default:
                // Any other MRZType contributes nothing and only logs a warning.
                LOGGER.warning(StringDecoder.decode(17352));
                break;
        }
    }

    private ConsolidatedMRZContributor() {
        // prevents instantiation
    }
}
