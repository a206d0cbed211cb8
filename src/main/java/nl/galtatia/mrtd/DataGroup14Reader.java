/*
 * Narrows the document's data groups to those listed in the SOD and allowed by the configuration.
 * It splits them into groups readable now and groups that need terminal authentication, then reads
 * DG14 to collect the chip's security infos. The raw DG14 bytes are stored in dataGroupResults
 * before parsing, so they survive a parse failure. An optional callback gets the raw bytes before
 * they are parsed. The security infos filled here are what the access-control step uses.
 */
package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CardFileInputStream;

import nl.galtatia.mrtd.model.DocumentType;

import strings.StringDecoder;

import org.jmrtd.lds.icao.DG14File;

/**
 * DG14Reader.
 * Filters <code>allowedFileList</code> using SOD presence.
 * Reads and parses DataGroup14 and extracts SecurityInfos.
 *
 * Writes allowedDataGroups, unprotectedDataGroups, protectedDataGroups,
 *   dataGroupResults, securityInfos.
 */
class DataGroup14Reader implements ReadStep {
    private static final Logger logger =
            Logger.getLogger(StringDecoder.decode(9445));
    private final DocumentType documentType;
    private final ReaderConfig config;
    private final EACCACallbacks callbacks;

    DataGroup14Reader(
            DocumentType documentType,
            ReaderConfig config,
            EACCACallbacks callbacks) {
        this.documentType = documentType;
        this.config = config;
        this.callbacks = callbacks;
    }

    @Override
    public void perform(ReadContext context) throws Exception {
        /*
         * Filter the allowed file list
         */
        List<Integer> allowedDGs = context.allowedDataGroups =
                CardServiceUtil.getOnlyAllowedDGs(
                        documentType,
                        context.sodDataGroups,
                        config.getAllowedFileList());

        context.unprotectedDataGroups =
                CardServiceUtil.getUnprotectedDataGroupNumbers(
                        documentType, allowedDGs);

        // Reads context.allowedDataGroups, the same list as allowedDGs above.
        context.protectedDataGroups =
                CardServiceUtil.getProtectedDataGroupNumbers(
                        documentType, context.allowedDataGroups);

        /*
         * Try to read DG14
         */
        context.securityInfos.clear();
        List<Integer> unprotected = context.unprotectedDataGroups;
        // DG14 is read only when it is readable without terminal authentication; otherwise
        // securityInfos stays empty after the clear.
        if (unprotected.contains(14)) {
            // A null stream means the file could not be opened, and the step ends with no security
            // infos.
            CardFileInputStream dg14InputStream =
                    CardServiceUtil.getInputStream(
                            context.cardService,
                            CardServiceUtil.lookupFIDByDataGroupNumber(
                                    documentType,
                                    14),
                            223,
                            context.readerStatus);
            if (dg14InputStream != null) {
                byte[] dg14RawBytes = DataGroupReader.read(
                        context,
                        14,
                        dg14InputStream);
                // Stored first with no interpreted object, so the raw bytes remain if the callback
                // or parsing fails. An entry for 14 also makes LdsFileReader reuse these bytes
                // instead of reading DG14 again.
                context.dataGroupResults.put(
                        14,
                        new InterpretedBytes<Object>(dg14RawBytes, null));
                try {
                    if (callbacks != null) {
                        try {
                            // Catching Throwable means even an Error from the callback does not
                            // stop DG14 from being parsed.
                            callbacks.handleDG14(dg14RawBytes);
                        } catch (Throwable ex) {
                            logger.log(Level.WARNING,
                                    StringDecoder.decode(9446), ex);
                            context.logger.log(Level.WARNING, ex);
                            /* Don't care. You defied the contract. */
                        }
                    }
                    DG14File dg14File = new DG14File(
                            new ByteArrayInputStream(dg14RawBytes));
                    // Replaces the raw-only entry with one that carries the parsed DG14File.
                    context.dataGroupResults.put(14,
                            new InterpretedBytes<Object>(dg14RawBytes,
                                    dg14File));
                    // These infos are appended to the list cleared above, so they hold only this
                    // read's DG14 content.
                    context.securityInfos
                            .addAll(dg14File.getSecurityInfos());
                } catch (Exception ex) {
                    // A parse failure is recorded and logged; securityInfos keeps whatever was
                    // added before the failure.
                    context.recordException(ex, false);
                    logger.log(Level.WARNING,
                            StringDecoder.decode(9447), ex);
                    context.logger.log(Level.WARNING, ex);
                    /* Skip and continue like they are not even there. */
                }
            }
        }
    }
}
