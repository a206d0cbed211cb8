/*
 * Loads the COM and SOD files and derives the data group lists each one announces. Bytes in
 * context.comSodCache are reused when they still parse, and are re-read from the card otherwise. A
 * COM failure is tolerated. A SOD failure sets the reader status to FAILED_FATAL and marks the
 * hash, document-signer and country-signer checks as failed. Later steps use
 * context.sodDataGroups; the COM list is only compared with it.
 */
package nl.galtatia.mrtd;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CardServiceException;

import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.lds.SODFile;

/**
 * Reads the COM and SOD files and lists the data groups they announce.
 */
class ComSodReader implements ReadStep {
    private static final Logger logger =
            Logger.getLogger(StringDecoder.decode(9676));
    private final DocumentType documentType;

    ComSodReader(
            DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Reads the COMFile, using cache if possible.
     * Parses it.
     */
    private InterpretedBytes<Object> readCom(ReadContext context)
            throws CardServiceException, IOException {
        // Cached bytes are reused only if they parse to a non-null object; otherwise they are read
        // again and the cache entry is overwritten, so a bad cache entry costs one extra read.
        byte[] comBytes = context.comSodCache.comBytes;
        if (comBytes != null) {
            InterpretedBytes<Object> result =
                    CardServiceUtil.parseCOMFile(documentType, comBytes);
            if (result.getInterpretedObject() != null) {
                return result;
            }
        }
        // Freshly read bytes are parsed without a null check; perform checks the interpreted
        // object itself.
        context.comSodCache.comBytes =
                CardServiceUtil.readCOMBytes(documentType, context.cardService);
        return CardServiceUtil.parseCOMFile(
                documentType, context.comSodCache.comBytes);

    }

    /**
     * Reads the SODFile, using cache if possible.
     * Parses it.
     */
    private InterpretedBytes<SODFile> readSod(ReadContext context)
            throws CardServiceException, IOException {
        // Same cache rule as for COM: reuse only when the cached SOD parses.
        byte[] sodBytes = context.comSodCache.sodBytes;
        if (sodBytes != null) {
            InterpretedBytes<SODFile> result =
                    CardServiceUtil.parseSODFile(documentType, sodBytes);
            if (result.getInterpretedObject() != null) {
                return result;
            }
        }
        context.comSodCache.sodBytes =
                CardServiceUtil.readSODBytes(documentType, context.cardService);
        return CardServiceUtil.parseSODFile(
                documentType, context.comSodCache.sodBytes);
    }

    /**
     * Reads COM and SOD with caching. Doesn't do signature checks.
     */
    @Override
    public void perform(ReadContext context) {
        // Reset before reading, so a failure leaves null rather than the result of an earlier run.
        context.comInterpretedBytes = null;
        try {
            context.comInterpretedBytes = readCom(context);

            if (context.comInterpretedBytes.getInterpretedObject() == null) {
                // An unparsable COM is turned into an exception so that it takes the same
                // record-and-log path as a read error.
                throw new NullPointerException(StringDecoder.decode(9677));
            }
        } catch (Exception ex) {
            context.recordException(ex, false);
            logger.log(Level.WARNING, StringDecoder.decode(9678), ex);
            context.logger.log(Level.WARNING, ex);
            /* Recoverable. */
        }

        context.sodInterpretedBytes = null;
        try {
            context.sodInterpretedBytes = readSod(context);

            if (context.sodInterpretedBytes.getInterpretedObject() == null) {
                throw new NullPointerException(StringDecoder.decode(9679));
            }
        } catch (Exception ex) {
            context.recordException(ex, false);
            // Only a status not already FAILED_FATAL is given the COULD_NOT_READ_SOD reason and
            // logged, so an earlier fatal reason is kept.
            if (context.readerStatus != ReaderStatus.FAILED_FATAL) {
                context.readerStatus =
                        ReaderStatus.FAILED_FATAL.withReason(
                                ReaderStatus.ReasonCode.COULD_NOT_READ_SOD);
                logger.log(Level.WARNING, StringDecoder.decode(9680), ex);
                context.logger.log(Level.WARNING, ex);
            }
        }

        // Rebuilt from the parsed SOD on every run; DataGroup14Reader filters the allowed groups
        // from this list.
        context.sodDataGroups.clear();
        if (context.sodInterpretedBytes != null
                && context.sodInterpretedBytes.getInterpretedObject() != null) {
            context.sodDataGroups.addAll(CardServiceUtil.getDGList(
                    context.sodInterpretedBytes.getInterpretedObject()));
        } else {
            logger.warning(StringDecoder.decode(9681));
            // Without a SOD none of the three signature checks can run, so each is marked
            // PRESENT_FAILED here.
            context.verificationStatusBuilder
                                .withHT(VerificationStatus.Verdict
                                                .PRESENT_FAILED,
                                        VerificationStatus.ReasonCode
                                                .READ_ERROR_CONFIGURATION_FAILURE,
                                        null)
                                .withDS(VerificationStatus.Verdict
                                                .PRESENT_FAILED,
                                        VerificationStatus.ReasonCode
                                                .READ_ERROR_CONFIGURATION_FAILURE)
                                .withCS(VerificationStatus.Verdict
                                                .PRESENT_FAILED,
                                        VerificationStatus.ReasonCode
                                                .READ_ERROR_CONFIGURATION_FAILURE,
                                        null);
            // Sets the same fatal status for the no-SOD case, guarded the same way so an existing
            // FAILED_FATAL is left alone.
            if (context.readerStatus != ReaderStatus.FAILED_FATAL) {
                context.readerStatus =
                        ReaderStatus.FAILED_FATAL.withReason(
                                ReaderStatus.ReasonCode.COULD_NOT_READ_SOD);
            }
        }

        /* Consider combining sodDataGroups after reading with comDataGroups
         *  and use comDataGroups for the report. */
        context.comDataGroups.clear();
        if (context.comInterpretedBytes != null
                && context.comInterpretedBytes.getInterpretedObject()
                != null) {
            context.comDataGroups.addAll(CardServiceUtil.getDGList(
                    documentType,
                    context.comInterpretedBytes.getInterpretedObject()));
        } else {
            logger.info(StringDecoder.decode(9682));
        }

        // When the COM could not be read, comDataGroups is empty, so this warning fires whenever
        // the SOD lists any group.
        if (!context.sodDataGroups.equals(context.comDataGroups)) {
            /* Only logged; the SOD list is used from here on. */
            logger.warning(StringDecoder.decode(9683)
                    + context.comDataGroups
                    + StringDecoder.decode(9684)
                    + context.sodDataGroups);
        }
    }
}
