/*
 * Turns a ReadIDSession's chip verification verdicts and document content into weighted
 * ConsolidatedValue contributions on a ConsolidatedIdentityData, each tagged with the one SOURCE.
 * contributeTo first derives a single document confidence from the NFC verification status and
 * reports chip verification and clone detection. It then passes that confidence with every
 * document field it forwards. Null field values become null contributions through contributeValue,
 * and each lands on the matching contributeTo method of the identity data. The class is used only
 * statically.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class ConsolidatedDocumentContentContributor {

    private static final float ACTIVELY_VALIDATED_CONFIDENCE = 0.0F;
    private static final float PASSIVELY_VALIDATED_CONFIDENCE = 0.0F;
    private static final float UNVALIDATED_CONFIDENCE = 0.0F;
    private static final ConsolidatedValue.Source SOURCE;

    static {
        StringDecoder.initialize(ConsolidatedDocumentContentContributor.class, 310);
        // SOURCE is assigned in the same static block, right after initialize, so its label can be
        // decoded and it is ready before any contribution is built.
        SOURCE = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.CHIP, StringDecoder.decode(611));
    }

    /**
     * Does nothing for a null session. consolidatedIdentityData is dereferenced as soon as the
     * session has a verification status or document content, so it must not be null then.
     */
    public static void contributeTo(ConsolidatedIdentityData consolidatedIdentityData, ReadIDSession readIDSession) {
        if (readIDSession != null) {
            // 0.5 when unvalidated, 0.9 when passively validated, 1.0 when also actively validated
            float documentContentConfidence = 0.5F;
            final NFCSession nfcSession = readIDSession.getNFCSession();
            if (nfcSession != null) {
                final VerificationStatus verificationStatus = nfcSession.getVerificationStatus();
                if (verificationStatus != null) {
                    // Passive validation needs HT, DS and CS all PRESENT_SUCCEEDED. Chip
                    // verification then gets SUCCEEDED at weight 0.9, and the document confidence
                    // rises to 0.9, or to 1.0 if AA or EACCA also succeeded. Example: HT, DS and
                    // CS succeed, AA is NOT_PRESENT and EACCA is PRESENT_SUCCEEDED, so the
                    // confidence is 1.0.
                    if (verificationStatus.getHT() == VerificationStatus.Verdict.PRESENT_SUCCEEDED
                            && verificationStatus.getDS() == VerificationStatus.Verdict.PRESENT_SUCCEEDED
                            && verificationStatus.getCS() == VerificationStatus.Verdict.PRESENT_SUCCEEDED) {
                        documentContentConfidence = 0.9F;
                        consolidatedIdentityData.contributeToChipVerification(
                                contributeValue(ConsolidatedIdentityData.Status.SUCCEEDED,
                                        0.9F));
                        if (verificationStatus.getAA() == VerificationStatus.Verdict.PRESENT_SUCCEEDED
                                || verificationStatus.getEACCA() == VerificationStatus.Verdict.PRESENT_SUCCEEDED) {
                            documentContentConfidence = 1.0F;
                        }
                    } else if (verificationStatus.getHT() == VerificationStatus.Verdict.PRESENT_FAILED
                            || verificationStatus.getDS() == VerificationStatus.Verdict.PRESENT_FAILED
                            || verificationStatus.getCS() == VerificationStatus.Verdict.PRESENT_FAILED) {
                        // A single PRESENT_FAILED among HT, DS and CS reports FAILED at 0.5. Any
                        // other mix, such as two successes and one NOT_PRESENT, falls through to
                        // NOT_CHECKED, and the confidence stays 0.5 in both cases.
                        consolidatedIdentityData.contributeToChipVerification(
                                contributeValue(ConsolidatedIdentityData.Status.FAILED,
                                        0.5F));
                    } else {
                        consolidatedIdentityData.contributeToChipVerification(
                                contributeValue(ConsolidatedIdentityData.Status.NOT_CHECKED,
                                        0.5F));
                    }

                    // Clone detection is weighted with the confidence from above, so a successful
                    // AA still carries only 0.5 when passive validation did not succeed. A success
                    // of AA or EACCA wins over a failure of the other. NOT_AVAILABLE needs both to
                    // be NOT_PRESENT, and any other combination reports NOT_CHECKED.
                    if (verificationStatus.getAA() == VerificationStatus.Verdict.PRESENT_SUCCEEDED
                            || verificationStatus.getEACCA() == VerificationStatus.Verdict.PRESENT_SUCCEEDED) {
                        consolidatedIdentityData.contributeToChipCloneDetection(
                                contributeValue(ConsolidatedIdentityData.OptionalStatus.SUCCEEDED,
                                        documentContentConfidence));
                    } else if (verificationStatus.getAA() == VerificationStatus.Verdict.PRESENT_FAILED
                            || verificationStatus.getEACCA() == VerificationStatus.Verdict.PRESENT_FAILED) {
                        consolidatedIdentityData.contributeToChipCloneDetection(
                                contributeValue(ConsolidatedIdentityData.OptionalStatus.FAILED,
                                        documentContentConfidence));
                    } else if (verificationStatus.getAA() == VerificationStatus.Verdict.NOT_PRESENT
                            && verificationStatus.getEACCA() == VerificationStatus.Verdict.NOT_PRESENT) {
                        consolidatedIdentityData.contributeToChipCloneDetection(
                                contributeValue(ConsolidatedIdentityData.OptionalStatus.NOT_AVAILABLE,
                                        documentContentConfidence));
                    } else {
                        consolidatedIdentityData.contributeToChipCloneDetection(
                                contributeValue(ConsolidatedIdentityData.OptionalStatus.NOT_CHECKED,
                                        documentContentConfidence));
                    }
                }
            }
            // Document content is contributed even without an NFC session or verification status,
            // in which case it carries the base 0.5.
            final DocumentContent documentContent = readIDSession.getDocumentContent();
            if (documentContent != null) {
                consolidatedIdentityData.contributeToDocumentNumber(contributeValue(documentContent.getDocumentNumber(),
                        documentContentConfidence));
                consolidatedIdentityData.contributeToDateOfExpiry(contributeValue(documentContent.getDateOfExpiry(),
                        documentContentConfidence));
                consolidatedIdentityData.contributeToIssuingCountry(contributeValue(documentContent.getIssuingCountry(),
                        documentContentConfidence));

                consolidatedIdentityData.contributeToPrimaryIdentifier(contributeValue(documentContent.getPrimaryIdentifier(),
                        documentContentConfidence));
                consolidatedIdentityData.contributeToSecondaryIdentifier(contributeValue(documentContent.getSecondaryIdentifier(),
                        documentContentConfidence));
                consolidatedIdentityData.contributeToNameOfHolder(contributeValue(documentContent.getNameOfHolder(),
                        documentContentConfidence));

                final String personalNumber = documentContent.getPersonalNumber();
                // An empty personal number is skipped as well as a null one, so only non-empty
                // values reach consolidation.
                if (personalNumber != null && !personalNumber.isEmpty()) {
                    consolidatedIdentityData.contributeToPersonalNumber(contributeValue(personalNumber,
                            documentContentConfidence));
                }
                consolidatedIdentityData.contributeToDateOfBirth(contributeValue(documentContent.getDateOfBirth(),
                        documentContentConfidence));

                if (documentContent instanceof ICAODocumentContent) {
                    final ICAODocumentContent icaoDocumentContent = (ICAODocumentContent) documentContent;
                    final String documentCode = icaoDocumentContent.getDocumentCode();
                    // Example: a code of "P<" contributes type 'P' and code "P", since '<' becomes
                    // a space and is trimmed away. A null or empty code contributes neither.
                    if (documentCode != null && documentCode.length() >= 1) {
                        consolidatedIdentityData.contributeToDocumentType(
                                contributeValue(documentCode.charAt(0), documentContentConfidence));
                        consolidatedIdentityData.contributeToDocumentCode(
                                contributeValue(documentCode.replace('<', ' ').trim(), documentContentConfidence));
                    }
                    consolidatedIdentityData.contributeToGender(contributeValue(icaoDocumentContent.getGender(),
                            documentContentConfidence));
                    consolidatedIdentityData.contributeToNationality(contributeValue(icaoDocumentContent.getNationality(),
                            documentContentConfidence));
                } else if (documentContent instanceof EDLDocumentContent) {
                    final EDLDocumentContent edlDocumentContent = (EDLDocumentContent) documentContent;
                    // Driving-licence content gets the fixed type 'D', a fixed decoded document
                    // code and its place of birth. Gender and nationality are only contributed for
                    // ICAO content.
                    consolidatedIdentityData.contributeToDocumentType(
                            contributeValue('D', documentContentConfidence));
                    consolidatedIdentityData.contributeToDocumentCode(
                            contributeValue(StringDecoder.decode(612), documentContentConfidence));
                    consolidatedIdentityData.contributeToPlaceOfBirth(contributeValue(edlDocumentContent.getPlaceOfBirth(),
                            documentContentConfidence));
                }
            }
        }
    }

    /**
     * Returning null for a null value lets callers pass getter results straight through. The
     * weight becomes the contribution's confidence and the source is always SOURCE.
     */
    private static <T extends Serializable> ConsolidatedValue<T> contributeValue(final T value,
            final float weight) {
        if (value != null) {
            return new ConsolidatedValue<>(value, weight, SOURCE);
        } else {
            return null;
        }
    }

    private ConsolidatedDocumentContentContributor() {
    }

}
