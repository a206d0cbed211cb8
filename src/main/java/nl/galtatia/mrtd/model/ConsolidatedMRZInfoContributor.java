/*
 * Spreads the fields of a parsed jmrtd MRZInfo over a ConsolidatedIdentityData. Each field is
 * wrapped in a ConsolidatedValue carrying the caller's confidence and source. Both name parts have
 * one fixed string replaced by another, and a combined holder name is then built from them.
 * contributeValue turns null fields into null contributions, and genderFromGender maps the scuba
 * Gender onto ICAODocumentContent.Gender. Any exception during the sequence is logged and
 * swallowed.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Gender;

import strings.StringDecoder;

import org.jmrtd.lds.icao.MRZInfo;

public class ConsolidatedMRZInfoContributor {

    private static final Logger LOGGER = Logger.getLogger(StringDecoder.decode(21118));

    public static void contributeTo(final ConsolidatedIdentityData cid, final MRZInfo mrz, final float contributionConfidence, final ConsolidatedValue.Source source) {
        if (mrz == null) {
            return;
        }

        // All contributions run in order inside one try block. An exception from any getter or
        // contribute call therefore stops the remaining ones, and calls already made are not
        // undone here.
        try {
            String primaryIdentifier = mrz.getPrimaryIdentifier();
            String secondaryIdentifier = mrz.getSecondaryIdentifier();

            if (primaryIdentifier != null) {
                // The replacement string is also the separator used when the holder name is joined
                // below, so the name parts and the join use the same text.
                primaryIdentifier = primaryIdentifier.replace(StringDecoder.decode(21119), StringDecoder.decode(21120));
            }
            if (secondaryIdentifier != null) {
                secondaryIdentifier = secondaryIdentifier.replace(StringDecoder.decode(21119), StringDecoder.decode(21120));
            }

            // single value contributions
            cid.contributeToDocumentCode(contributeValue(mrz.getDocumentCode(), contributionConfidence, source));
            // A null getter result is passed on as a null ConsolidatedValue rather than skipped.
            // Only the personal number further down is filtered before the call.
            cid.contributeToDocumentNumber(contributeValue(mrz.getDocumentNumber(), contributionConfidence, source));
            cid.contributeToDateOfExpiry(contributeValue(mrz.getDateOfExpiry(), contributionConfidence, source));
            cid.contributeToIssuingCountry(contributeValue(mrz.getIssuingState(), contributionConfidence, source));
            cid.contributeToNationality(contributeValue(mrz.getNationality(), contributionConfidence, source));
            cid.contributeToPrimaryIdentifier(contributeValue(primaryIdentifier, contributionConfidence, source));
            cid.contributeToSecondaryIdentifier(contributeValue(secondaryIdentifier, contributionConfidence, source));

            final String personalNumber = mrz.getPersonalNumber();
            // Unlike the other fields, the personal number is skipped when empty as well as when
            // null. An empty optional field therefore makes no call to cid at all.
            if (personalNumber != null && !personalNumber.isEmpty()) {
                cid.contributeToPersonalNumber(contributeValue(personalNumber, contributionConfidence, source));
            }

            // date-only contributions
            cid.contributeToDateOfBirth(contributeValue(mrz.getDateOfBirth(), contributionConfidence, source));

            // enum contributions
            cid.contributeToGender(contributeValue(genderFromGender(mrz.getGender()), contributionConfidence, source));

            // The holder name is contributed only when both parts exist. For example, primary X
            // and secondary Y give X, then the replacement string, then Y.
            if (primaryIdentifier != null && secondaryIdentifier != null) {
                cid.contributeToNameOfHolder(contributeValue(primaryIdentifier + StringDecoder.decode(21120) + secondaryIdentifier, contributionConfidence, source));
            }
        } catch (Exception e) {
            // Only the message is logged, not the exception, so which field failed is not
            // recorded.
            LOGGER.log(Level.WARNING, StringDecoder.decode(21121));
        }
    }

    /**
     * Wraps a non-null value with the given confidence and source. A null value yields null
     * instead of a wrapper holding null.
     */
    private static <T extends Serializable> ConsolidatedValue<T> contributeValue(final T value, final float contributionConfidence, final ConsolidatedValue.Source source) {
        if (value != null) {
            return new ConsolidatedValue<>(value, contributionConfidence, source);
        } else {
            return null;
        }
    }

    /**
     * Maps the MALE, FEMALE, UNSPECIFIED and UNKNOWN constants to the ICAODocumentContent.Gender
     * constants of the same name. Null input, or any other constant, yields null.
     */
    private static ICAODocumentContent.Gender genderFromGender(final Gender gender) {
        if (gender != null) {
            switch (gender) {
                case MALE:
                    return ICAODocumentContent.Gender.MALE;
                case FEMALE:
                    return ICAODocumentContent.Gender.FEMALE;
                case UNSPECIFIED:
                    return ICAODocumentContent.Gender.UNSPECIFIED;
                case UNKNOWN:
                    return ICAODocumentContent.Gender.UNKNOWN;
            }
        }
        return null;
    }

    private ConsolidatedMRZInfoContributor() {
    }
}
