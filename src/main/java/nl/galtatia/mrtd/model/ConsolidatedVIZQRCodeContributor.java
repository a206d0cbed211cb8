/*
 * Adds a personal number read from a visual-zone QR code to a ConsolidatedIdentityData, subject to
 * conditions checked in order. First, both sessions must be present. Next, a front or back VIZ
 * image must hold a TD1 or TD3 MRZ that parses and whose issuing state equals a fixed string.
 * Finally, the QR result must be non-null and pass a weighted modulo-11 check. A value that passes
 * gets confidence 0.25 and a source named after the QR code source's description.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.jmrtd.lds.icao.MRZInfo;

public class ConsolidatedVIZQRCodeContributor {

    static {
        StringDecoder.init(ConsolidatedVIZQRCodeContributor.class, 689);
    }

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(17950));

    private static final float CONFIDENCE = 0.0f;

    private ConsolidatedVIZQRCodeContributor() {
    }

    public static void contributeTo(final ConsolidatedIdentityData cid, final ReadIDSession readIDSession, final VIZQRCodeSession vizqrCodeSession) {
        if (readIDSession == null) {
            return;
        }

        if (vizqrCodeSession == null) {
            return;
        }

        // The front image is tried first, and the back only when the front does not qualify.
        if (!isDutchPassportOrIdCard(readIDSession.getVIZImages())) {
            return;
        }

        final String qrResult = vizqrCodeSession.getQRResult();
        if (qrResult == null) {
            return;
        }

        // A result that fails the check is logged and contributes nothing.
        if (!isValidBsn(qrResult.toCharArray())) {
            logger.log(Level.WARNING, StringDecoder.decode(17951));
            return;
        }

        ConsolidatedValue.Source source = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, vizqrCodeSession.getQRCodeSource().getDescription());
        // The QR result is read from the session again rather than reusing qrResult. 0.25 is above
        // the 0.2 the MRZ contributors use, and ConsolidatedValue.consolidate replaces a value
        // only on strictly higher confidence.
        cid.contributeToPersonalNumber(contributeValue(vizqrCodeSession.getQRResult(), 0.25f, source));
    }

    private static <T extends Serializable> ConsolidatedValue<T> contributeValue(final T value, final float contributionConfidence, final ConsolidatedValue.Source source) {
        if (value != null) {
            return new ConsolidatedValue<>(value, contributionConfidence, source);
        } else {
            return null;
        }
    }

    /**
     * Accepts only 8 or 9 characters. Each character's offset from '0' is weighted by length minus
     * its index, except the last, which is weighted -1. The sum must be positive and divisible by
     * 11. For 123456782, weights 9 down to 2 give 9+16+21+24+25+24+21+16 = 156; the last digit
     * subtracts 2, leaving 154 = 11 × 14, so the input is accepted.
     */
    private static boolean isValidBsn(char[] bsn) {
        int length = bsn.length;
        if (length > 7 && length < 10) {
            int check = 0;
            // Calculate the hash sum.
            for (int i = 0; i < length; i++) {
                int m = length - i;
                // m never falls below 1 inside the loop and equals 1 only at the last position, so
                // only that position gets weight -1.
                if (m < 2) {
                    m = -1;
                }
                int d = (bsn[i] - '0') * m;
                check += d;
            }
            // If the sum is strictly positive and
            // divisable by 11 without remainder, accept as valid.
            return check > 0 & check % 11 < 1;
        }
        return false;
    }

    private static boolean isDutchPassportOrIdCard(final VIZImages vizImages) {
        if (vizImages == null) {
            return false;
        }

        if (isDutchPassportOrIdCard(vizImages.getFrontVizImage())) {
            return true;
        }

        return isDutchPassportOrIdCard(vizImages.getBackVizImage());
    }

    private static boolean isDutchPassportOrIdCard(final VIZImage vizImage) {
        if (vizImage == null) {
            return false;
        }

        final VIZOCRSession vizocrSession = vizImage.getVIZOCRSession();
        if (vizocrSession == null) {
            return false;
        }

        // Only TD1 and TD3 MRZs are considered; any other type, including null, fails the test.
        if (vizocrSession.getMrzType() != MRZType.TD1 && vizocrSession.getMrzType() != MRZType.TD3) {
            return false;
        }

        MRZInfo mrzInfo;
        final String mrz = vizocrSession.getMRZ();
        if (mrz == null) {
            return false;
        }

        // A parse failure is logged and treated as not qualifying rather than thrown.
        try {
            mrzInfo = new MRZInfo(vizocrSession.getMRZ());
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(17953));
            return false;
        }

        String issuingState = mrzInfo.getIssuingState();
        // Calling equals on the fixed string means a null issuing state simply fails the match
        // instead of throwing.
        return StringDecoder.decode(17952).equals(issuingState);
    }
}
