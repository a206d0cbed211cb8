/*
 * Reads every data group currently marked readable and reports progress to context.listener. It
 * opens one card stream per group and runs verification-feature detection over the groups that
 * opened. It then calls onLDSStart with the COM, SOD, access-control and verification state. Each
 * group is read and interpreted in order between onDGStart and onDGFinished until the reader
 * status asks to stop. Each phase and each group pushes a ReaderStatusBuilder on
 * context.statusBuilders and pops it at its end, so pushes and pops must stay paired. A
 * FAILED_CAN_CONTINUE status is reset to READING after each group and at the end.
 */
package nl.galtatia.mrtd;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CardFileInputStream;

import nl.galtatia.mrtd.model.DocumentType;

import strings.StringDecoder;

/**
 * Reads all the data groups from the LDS file and detects verification
 * features.
 *
 * Data groups are only read while the status does not ask to stop reading.
 * It may set the status to FAILED_FATAL.
 *
 * It requires unprotectedDataGroups, sodDataGroups, securityInfos,
 *   accessControlBuilder and verificationBuilder to be filled.
 */
class LdsFileReader implements ReadStep {
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(9746));
    private final DocumentType documentType;
    private final ReaderConfig config;
    private final FeatureDetector featureDetector;

    LdsFileReader(
            DocumentType documentType,
            ReaderConfig config,
            FeatureDetector featureDetector) {
        this.documentType = documentType;
        this.config = config;
        this.featureDetector = featureDetector;
    }

    @Override
    public void perform(ReadContext context) throws Exception {
        // Pushed for the discovery phase and popped after feature detection to build the snapshot
        // given to onLDSStart.
        context.statusBuilders.push(new ReaderStatusBuilder());

        /*
         * LDS DISCOVERY
         * Open streams for the unprotected data groups.
         */
        Map<Integer, CardFileInputStream> lds = openStreams(
                context,
                documentType,
                config.getMaxBufferBlockSize(),
                context.unprotectedDataGroups);

        // Detection sees only the groups whose streams opened, not every unprotected group.
        featureDetector.detectVerificationFeatures(
                documentType,
                context.sodDataGroups,
                lds.keySet(),
                context.securityInfos,
                context.verificationStatusBuilder);

        ExtendedReaderStatus ldsDiscoveryReaderStatus = context.statusBuilders
                .pop()
                .setReaderStatus(context.readerStatus)
                .build();

        /*
         * DATA GROUPS
         */
        Map<Integer, Integer> dataGroupLengths =
                CardServiceUtil.getDataGroupLengths(lds);
        // The combined length is passed to onLDSStart and to each progress-reporting read.
        int totalLength = CardServiceUtil.getLDSLength(dataGroupLengths);

        // Pushed for the reading phase and popped in the finally block below, so it is popped even
        // after an exception.
        context.statusBuilders.push(new ReaderStatusBuilder());
        // COM and SOD results may be null when ComSodReader failed, so each field is null-checked
        // before use.
        context.listener.onLDSStart(
                context.sodDataGroups,
                dataGroupLengths,
                totalLength,
                (context.comInterpretedBytes == null)
                        ? null
                        : context.comInterpretedBytes.getRawBytes(),
                (context.comInterpretedBytes == null)
                        ? null
                        : context.comInterpretedBytes.getInterpretedObject(),
                (context.sodInterpretedBytes == null)
                        ? null
                        : context.sodInterpretedBytes.getRawBytes(),
                (context.sodInterpretedBytes == null)
                        ? null
                        : context.sodInterpretedBytes.getInterpretedObject(),
                context.accessControlStatusBuilder.build(),
                context.verificationStatusBuilder.build(),
                ldsDiscoveryReaderStatus);
        try {
            try {
                readAllDataGroups(
                        context,
                        config,
                        context.unprotectedDataGroups,
                        totalLength,
                        lds,
                        context.dataGroupResults);
            } catch (Exception ex) {
                // Existing entries in dataGroupResults are kept. The status becomes FAILED_FATAL
                // with reason UNKNOWN only if it is not already fatal, so an earlier fatal reason
                // survives.
                context.recordException(ex, true);
                /* Abort, but leave what is present. */
                if (context.readerStatus != ReaderStatus.FAILED_FATAL) {
                    context.readerStatus =
                            ReaderStatus.FAILED_FATAL
                                    .withReason(ReaderStatus.ReasonCode.UNKNOWN);
                    logger.log(Level.WARNING, StringDecoder.decode(9752), ex);
                    context.logger.log(Level.WARNING, ex);
                }
            }
        } finally {
            // A recoverable failure left from the last group is cleared before the final status is
            // built.
            if (context.readerStatus == ReaderStatus.FAILED_CAN_CONTINUE) {
                context.readerStatus =
                        ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);
            }
            ExtendedReaderStatus readingFinishedStatus = context.statusBuilders
                    .pop()
                    .setReaderStatus(context.readerStatus)
                    .build();
            // Called on every exit, even after a fatal failure, with whatever results were
            // collected.
            context.listener.onLDSFinished(
                    context.dataGroupResults, readingFinishedStatus);
        }
    }

    /**
     * Obtains {@link CardFileInputStream}s backing the MRTD LDS file structure.
     *
     * @return See above
     */
    private Map<Integer, CardFileInputStream> openStreams(
            ReadContext context,
            DocumentType documentType,
            int maxBufferBlockSize,
            List<Integer> wantedDataGroups) {
        // A TreeMap keeps the streams ordered by ascending data group number.
        Map<Integer, CardFileInputStream> openFileInputStreamMap =
                new TreeMap<Integer, CardFileInputStream>();

        // An exception for one group skips only that group; a group that is skipped, or whose
        // stream is null, later fails inside readDataGroup when no stream is found.
        for (Integer number : wantedDataGroups) {
            try {
                short fid = CardServiceUtil.lookupFIDByDataGroupNumber(
                        documentType,
                        number);

                CardFileInputStream fileInputStream =
                        CardServiceUtil.getInputStream(
                                context.cardService,
                                fid,
                                maxBufferBlockSize,
                                context.readerStatus);
                if (fileInputStream != null) {
                    openFileInputStreamMap.put(number, fileInputStream);
                }
            } catch (Exception e) {
                context.recordException(e, false);
                logger.log(
                        Level.WARNING,
                        StringDecoder.decode(9747)
                                + number,
                        e);
                context.logger.log(Level.WARNING, e);
                /* Skip DG. */
            }
        }
        return openFileInputStreamMap;
    }

    /**
     * Fills results with the raw bytes read from the files indexed by the data
     * group number. Also recovers from exceptions during reading.
     *
     */
    private void readAllDataGroups(
            ReadContext context,
            ReaderConfig config,
            List<Integer> unprotectedDataGroups,
            int totalLength,
            Map<Integer, CardFileInputStream> lds,
            Map<Integer, InterpretedBytes<Object>> results) {
        // Clears a recoverable failure left by earlier steps, so it does not stop the loop before
        // any group is read.
        if (context.readerStatus == ReaderStatus.FAILED_CAN_CONTINUE) {
            context.readerStatus =
                    ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);
        }

        for (Integer dataGroupId : unprotectedDataGroups) {
            int count = config.getProgressReportingChunkSize();
            // Once the status asks to stop, the remaining groups are skipped without any listener
            // calls.
            if (!context.readerStatus.shouldStopReading()) {
                readDataGroup(
                        context,
                        documentType,
                        dataGroupId,
                        totalLength,
                        count,
                        lds.get(dataGroupId),
                        results);
            }
        }
    }

    /**
     * Reads a single DG. The <code>callback</code>
     * is notified at various stages during the process.
     *
     * Exceptions raised while reading or interpreting the stream are caught
     * and logged, the callback is notified, and the method returns.
     *
     * @param dataGroupId the data group ID
     * @param inputStream a input stream
     */
    private void readDataGroup(
            ReadContext context,
            DocumentType documentType,
            int dataGroupId,
            int totalLength,
            int count,
            CardFileInputStream inputStream,
            Map<Integer, InterpretedBytes<Object>> results) {
        ExtendedReaderStatus readerStatus = null;
        byte[] fileBytes = null;
        Object interpretedObject = null;
        try {
            // Pushed inside try so the finally pop pairs with it on every path, including the
            // early return for cached results.
            context.statusBuilders.push(new ReaderStatusBuilder());
            context.listener.onDGStart(dataGroupId);
            // A group already in results, such as DG14 stored by DataGroup14Reader, is reported
            // through onDGFinished with its stored bytes and object and is not read again.
            if (results.containsKey(dataGroupId)) {
                /* We allow the caller to repeatedly call, which only needs
                 *  to read once. */
                InterpretedBytes<Object> previous =
                        results.get(dataGroupId);
                fileBytes = previous.getRawBytes();
                interpretedObject = previous.getInterpretedObject();
                return;
            }
            /*
             * We first read the data, then interpret it. If an exception
             * occurs, the interpreted part may stay null.
             */
            if (inputStream == null) {
                // A group whose stream did not open fails here, and the catch below reports it
                // through onDGFinished with null bytes.
                throw new IllegalArgumentException(
                        StringDecoder.decode(9749)
                                + dataGroupId
                                + StringDecoder.decode(9750));
            }
            int fileLength = inputStream.getLength();
            // Groups chosen for progress reporting are read with the chunk size, the file length,
            // 0 and the total LDS length; the rest are read in one call.
            if (CardServiceUtil.shouldReportProgress(
                    documentType,
                    dataGroupId)) {
                fileBytes = DataGroupReader.read(
                        context,
                        dataGroupId,
                        inputStream,
                        count,
                        fileLength,
                        0,
                        totalLength);
            } else {
                fileBytes = DataGroupReader.read(
                        context,
                        dataGroupId,
                        inputStream);
            }
            // If interpretation throws, fileBytes is already set and still reaches onDGFinished,
            // but no entry is stored in results.
            interpretedObject = CardServiceUtil.interpretDataGroup(
                    documentType, dataGroupId, fileBytes);
            results.put(dataGroupId,
                    new InterpretedBytes<Object>(
                            fileBytes, interpretedObject));
        } catch (Exception exc) {
            // The failure is recorded, and the method returns normally, so the loop in
            // readAllDataGroups goes on to the next group.
            context.recordException(exc, true);
            logger.log(Level.WARNING,
                    StringDecoder.decode(9751), exc);
            context.logger.log(Level.WARNING, exc);

            new InterpretedBytes<Object>(fileBytes, interpretedObject);
        } finally {
            // Pops the builder pushed for this group and combines it with the current status for
            // onDGFinished.
            readerStatus = context.statusBuilders.pop()
                    .setReaderStatus(context.readerStatus).build();
            context.listener.onDGFinished(
                    dataGroupId, interpretedObject, fileBytes, readerStatus);
            // A recoverable failure from this group is cleared so that the next group is still
            // read.
            if (context.readerStatus == ReaderStatus.FAILED_CAN_CONTINUE) {
                context.readerStatus =
                        ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);
            }
            // The stream is closed on every path once this group is done; a failure to close is
            // logged at FINEST and otherwise ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    logger.log(Level.FINEST, StringDecoder.decode(9748), ex);
                }
            }
        }
    }
}
