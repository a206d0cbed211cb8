/*
 * Builds an EDLDocumentContent for a driving licence from parsed data-group files. The with
 * methods store the COM, DG1, face, DG5, DG11 and DG12 files, and interpret applies each file that
 * was set to a content builder and builds the result. Every apply step skips a missing file and
 * catches and logs its own exceptions, so one bad data group does not stop the steps after it. The
 * builder persists across interpret calls, so a second call reapplies the same files on top of the
 * accumulated state.
 */
package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.euedl.lds.COMFile;
import nl.galtatia.euedl.lds.CategoryInfo;
import nl.galtatia.euedl.lds.DG11File;
import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DG1File;
import nl.galtatia.euedl.lds.DG5File;
import nl.galtatia.euedl.lds.DocumentInfo;
import nl.galtatia.mrtd.model.EDLDocumentContent;
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder;
import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.Image;

import strings.StringDecoder;

import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceInfo;

/**
 * Interpreter for European Driving License
 */
public final class EDLInterpreter {

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(13671));

    /**
     * Not final because each apply step reassigns it with the value returned by the builder
     * methods.
     */
    private EDLDocumentContentBuilder contentBuilder;
    /**
     * Forwarded to InterpreterUtil.interpretFaceInfo for every face record.
     */
    private final boolean interpretFaces;

    private COMFile  comFile;
    private DG1File  dg1File;
    private DG2File  dg2File;
    private DG5File  dg5File;
    private DG11File dg11File;
    private DG12File dg12File;

    /**
     * Starts from an empty content with face interpretation enabled.
     */
    public EDLInterpreter() {
        this(new EDLDocumentContent());
    }

    public EDLInterpreter(boolean interpretFaces) {
        this(new EDLDocumentContent(), interpretFaces);
    }

    public EDLInterpreter(EDLDocumentContent content) {
        this(content, true);
    }

    /**
     * A null content starts a fresh builder; otherwise the builder is seeded from the given
     * content, so fields that no stored file touches keep their values.
     */
    public EDLInterpreter(EDLDocumentContent content, boolean interpretFaces) {
        if (content == null) {
            contentBuilder = new EDLDocumentContentBuilder();
        } else {
            contentBuilder = new EDLDocumentContentBuilder(content);
        }
        this.interpretFaces = interpretFaces;
    }

    /**
     * Set the COMFile for which to retrieve information.
     *
     * @param comFile a COMFile
     *
     * @return itself
     */
    public EDLInterpreter withCOM(COMFile comFile) {
        this.comFile = comFile;
        return this;
    }

    public EDLInterpreter withDG1(DG1File dg1File) {
        this.dg1File = dg1File;
        return this;
    }

    public EDLInterpreter withDG11(DG11File dg11File) {
        this.dg11File = dg11File;
        return this;
    }

    public EDLInterpreter withDG12(DG12File dg12File) {
        this.dg12File = dg12File;
        return this;
    }

    public EDLInterpreter withDG5(DG5File dg5File) {
        this.dg5File = dg5File;
        return this;
    }

    /**
     * Stores a DG2File under this method name; applyFaceImages reads it.
     */
    public EDLInterpreter withDG6(DG2File dg2File) {
        this.dg2File = dg2File;
        return this;
    }

    /**
     * COM contributes only the list of data-group numbers and the LDS version.
     */
    private void applyComFile() {
        if (comFile == null) {
            return;
        }
        contentBuilder = contentBuilder
                .withDataGroupNumbers(comFile.getDGNumbers())
                .withLDSVersion(comFile.getVersion());
    }

    private void applyDocumentInfo() {
        if (dg1File == null) {
            return;
        }
        try {
            // The first format parses DG1's stored dates, while the other two render the birth
            // date and the interpreted dates.
            DateFormat parser = new SimpleDateFormat(StringDecoder.decode(13677));
            SimpleDateFormat birthDateFormatter = new SimpleDateFormat(StringDecoder.decode(13678));
            SimpleDateFormat interpretedFormatter = new SimpleDateFormat(StringDecoder.decode(13679));

            DocumentInfo documentInfo = dg1File.getDocumentInfo();

            String doi = documentInfo.getDOI();
            Date fullDateOfIssue;
            // An unparseable date of issue is logged and left null; interpretDate then receives
            // null, while the raw string still goes through reverseOrderEDLDate.
            try {
                fullDateOfIssue = parser.parse(doi);
            } catch (ParseException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(13675), ex);
                fullDateOfIssue = null;
            }
            String dateOfIssue = InterpreterUtil.reverseOrderEDLDate(doi);

            String doe = documentInfo.getDOE();
            Date fullDateOfExpiry;
            try {
                fullDateOfExpiry = parser.parse(doe);
            } catch (ParseException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(13674), ex);
                fullDateOfExpiry = null;
            }
            String dateOfExpiry = InterpreterUtil.reverseOrderEDLDate(doe);

            String unavailable = StringDecoder.decode(13676);

            // The primary and secondary identifiers come from last and given names with one
            // substring replaced and trimmed, while nameOfHolder is built from the raw values. The
            // birth place fills both place-of-birth fields, and DG11 may later override the first.
            contentBuilder = contentBuilder
                    .withPrimaryIdentifier(documentInfo.getLastName()
                            .replace(StringDecoder.decode(13673), StringDecoder.decode(13672)).trim())
                    .withSecondaryIdentifier(documentInfo.getGivenNames()
                            .replace(StringDecoder.decode(13673), StringDecoder.decode(13672)).trim())
                    .withNameOfHolder(InterpreterUtil.interpretEDLNameOfHolder(documentInfo.getLastName(), documentInfo.getGivenNames()))
                    .withDateOfBirth(InterpreterUtil.interpretDate(documentInfo.getBirthDate(), birthDateFormatter, unavailable))
                    .withFullDateOfBirth(documentInfo.getBirthDate())
                    .withInterpretedDateOfBirth(InterpreterUtil.interpretDate(documentInfo.getBirthDate(), interpretedFormatter, unavailable))
                    .withDocumentNumber(documentInfo.getDocumentNumber())
                    .withIssuingCountry(documentInfo.getCountryCode())
                    .withInterpretedIssuingCountry(InterpreterUtil.interpretIssuingCountry(documentInfo.getCountryCode()))
                    .withDateOfIssue(dateOfIssue)
                    .withFullDateOfIssue(fullDateOfIssue)
                    .withInterpretedDateOfIssue(InterpreterUtil.interpretDate(fullDateOfIssue, interpretedFormatter, unavailable))
                    .withDateOfExpiry(dateOfExpiry)
                    .withFullDateOfExpiry(fullDateOfExpiry)
                    .withInterpretedDateOfExpiry(InterpreterUtil.interpretDate(fullDateOfExpiry, interpretedFormatter, unavailable))
                    .withIssuingAuthority(documentInfo.getIssuer())
                    .withPlaceOfBirth(documentInfo.getBirthPlace())
                    .withPlaceOfBirthAlt(documentInfo.getBirthPlace());

            List<CategoryInfo> categories = dg1File.getCategories();
            // Cleared first, so each category from DG1 appears once even when the builder was
            // seeded with existing categories.
            contentBuilder = contentBuilder.clearCategories();
            for (CategoryInfo category : categories) {
                String code = category.getCategory().toString();
                String cDoI = category.getDoI();
                Date fullCDoI;
                try {
                    // A missing or empty category date counts as absent without logging; only a
                    // non-empty string that fails to parse is logged.
                    if (cDoI == null || cDoI.isEmpty()) {fullCDoI = null;} else {
                        fullCDoI = parser.parse(cDoI);
                    }
                } catch (ParseException ex) {
                    logger.log(Level.WARNING, StringDecoder.decode(13675), ex);
                    fullCDoI = null;
                }
                String cDOI = InterpreterUtil.reverseOrderEDLDate(cDoI);

                String cDoE = category.getDoE();
                Date fullCDoE;
                try {
                    if (cDoE == null || cDoE.isEmpty()) {fullCDoE = null;} else {
                        fullCDoE = parser.parse(cDoE);
                    }
                } catch (ParseException ex) {
                    logger.log(Level.WARNING, StringDecoder.decode(13674), ex);
                    fullCDoE = null;
                }
                String cDOE = InterpreterUtil.reverseOrderEDLDate(cDoE);

                // With no parsed date, the unavailable text is used directly instead of calling
                // interpretDate.
                String interpretedDOI = (fullCDoI == null) ? unavailable : InterpreterUtil.interpretDate(fullCDoI, interpretedFormatter, unavailable);
                String interpretedDOE = (fullCDoE == null) ? unavailable : InterpreterUtil.interpretDate(fullCDoE, interpretedFormatter, unavailable);
                contentBuilder = contentBuilder.withCategory(new nl.galtatia.mrtd.model.CategoryInfo(code, cDOI, fullCDoI, interpretedDOI, cDOE, fullCDoE, interpretedDOE));
            }

        } catch (Exception ex) {
            // Any failure in DG1 handling, such as a null name reaching replace, ends this step;
            // it is logged and interpret continues with the next file.
            logger.log(Level.WARNING, StringDecoder.decode(13680), ex);
        }
    }

    private void applyDg11Tags() {
        if (dg11File == null) {
            return;
        }
        try {
            // Each tag value is applied only when DG11 contains it, so absent tags leave the
            // DG1-derived or seeded values in place.
            String personalNumber = dg11File.getTagValue(0x80);
            if (personalNumber != null) {
                contentBuilder = contentBuilder.withPersonalNumber(personalNumber);
            }
            String placeOfBirth = dg11File.getTagValue(0x87);
            if (placeOfBirth != null) {
                contentBuilder = contentBuilder.withPlaceOfBirth(placeOfBirth);
            }
            String countryOfBirth = dg11File.getTagValue(0x88);
            if (countryOfBirth != null) {
                contentBuilder.withCountryOfBirth(countryOfBirth);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, StringDecoder.decode(13681), ex);
        }
    }

    private void applyDg12Info() {
        if (dg12File == null) {
            return;
        }

        try {
            // The SAI string and its method come from DG12 together, in one chain.
            contentBuilder = contentBuilder.withSAIString(dg12File.getSAIString())
                    .withSAIType(dg12File.getMethod());
        } catch (Exception ex) {
            logger.log(Level.WARNING, StringDecoder.decode(13682), ex);
        }
    }

    private void applyDg5Image() {
        if (dg5File == null) {
            return;
        }
        try {
            // The image gets width and height 0 and the raw DG5 bytes; clearing first leaves
            // exactly one signature image.
            Image signatureImage = new Image(0, 0, dg5File.getMimeType(), new ByteArrayInputStream(dg5File.getImage()));
            contentBuilder = contentBuilder
                    .clearSignatureImages()
                    .withSignatureImage(signatureImage);
        } catch (Exception ex) {
            logger.log(Level.WARNING, StringDecoder.decode(13683), ex);
        }
    }

    private void applyFaceImages() {
        if (this.dg2File == null) {
            return;
        }
        try {
            List<FaceInfo> faceInfos = dg2File.getFaceInfos();
            // With no face records, only a message is logged and existing face images stay; more
            // than one record is logged, but all of them are kept.
            if (faceInfos == null || faceInfos.isEmpty()) {
                logger.info(StringDecoder.decode(13686));
            } else {
                if (faceInfos.size() != 1)
                    logger.info(StringDecoder.decode(13684)+faceInfos.size()+StringDecoder.decode(13685));

                // Each face record can yield several FaceImage entries, and all of them are
                // appended in record order.
                contentBuilder = contentBuilder.clearFaceImages();
                for (FaceInfo faceInfo: faceInfos) {
                    List<FaceImage> faceImages = InterpreterUtil.interpretFaceInfo(faceInfo, interpretFaces);
                    for (FaceImage faceImage: faceImages) {
                        contentBuilder = contentBuilder.withFaceImage(faceImage);
                    }
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, StringDecoder.decode(13687), ex);
        }
    }

    /**
     * The fixed order matters: DG11 runs after DG1, so its place of birth overrides the one taken
     * from DG1.
     */
    public EDLDocumentContent interpret() {
        applyComFile();
        applyDocumentInfo();
        applyDg5Image();
        applyFaceImages();
        applyDg11Tags();
        applyDg12Info();
        return contentBuilder.build();
    }
}
