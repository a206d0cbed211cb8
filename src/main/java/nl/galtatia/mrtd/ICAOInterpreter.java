/*
 * Turns parsed ICAO data group objects into an ICAODocumentContent. Callers hand over the parsed
 * COM, SOD and data group files through the fluent with* methods, which only store them, and then
 * call interpret(). interpret() runs the apply steps in a fixed order against the shared builder
 * field and returns builder.build(). Each step returns early when its data group was not supplied,
 * and most catch and log their own exceptions so that the remaining steps still run. Because DG11
 * details are applied after DG1 MRZ data, DG11 values such as the personal number and name of
 * holder replace the MRZ-derived ones when present.
 */
package nl.galtatia.mrtd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.ICAODocumentContent;
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder;
import nl.galtatia.mrtd.model.Image;

import strings.StringDecoder;

import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

/**
 * Interpret ICAO data groups into document content.
 *
 */
public final class ICAOInterpreter {

    /** Use this logger. */
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(23822));
    /**
     * These parsed files stay null until the matching with* method is called, and each apply step
     * skips its work when its file is null.
     */
    private COMFile comFile;
    private DG1File dg1File;
    private DG2File dg2File;
    private DG7File dg7File;
    private DG11File dg11File;
    private DG12File dg12File;
    private SODFile sodFile;
    /** The format used to parse dates. */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(23823));
    /**
     * Each step reassigns this field from the value the with* call returns, so the code works
     * whether the builder returns itself or a new instance.
     */
    private ICAODocumentContentBuilder builder;
    /**
     * Passed to InterpreterUtil.interpretFaceInfo for DG2 faces only; DG7 signature images are
     * always wrapped without this flag.
     */
    private final boolean decodeImages;

    /**
     * Create a new interpreter which only applies the transformations.
     *
     * @see #interpret()
     */
    public ICAOInterpreter() {
        // Starts from a fresh ICAODocumentContent and chains to the two-argument constructor with
        // decodeImages set to true.
        this(new ICAODocumentContent());
    }

    private void applyLdsMetadata() {
        // Needs at least one of COM or SOD; with both absent, the builder keeps any data group
        // numbers and versions it was seeded with.
        if (comFile == null && sodFile == null) {
            return;
        }

        List<Integer> fromCom = CardServiceUtil.getDGList(DocumentType.ICAO_MRTD, comFile);
        List<Integer> fromSod = CardServiceUtil.getDGList(sodFile);
        // The SOD list wins when it is non-null and non-empty, otherwise the COM list is used. For
        // example, SOD [1, 2, 14] with COM [1, 2] gives [1, 2, 14], while an empty SOD list falls
        // back to [1, 2].
        builder = builder
                .withDataGroupNumbers((fromSod != null && !fromSod.isEmpty()) ? fromSod : fromCom);

        String comVersion = comFile != null ? comFile.getLDSVersion() : null;
        String sodVersion = sodFile != null ? sodFile.getLDSVersion() : null;
        // The same preference applies to the LDS version, so an empty SOD version string counts as
        // missing.
        builder = builder
                .withLDSVersion((sodVersion != null && !sodVersion.isEmpty()) ? sodVersion : comVersion);

        String comUnicodeVersion = comFile != null ? comFile.getUnicodeVersion() : null;
        String sodUnicodeVersion = sodFile != null ? sodFile.getUnicodeVersion() : null;
        // The Unicode version follows the same SOD-first rule.
        builder = builder.withUnicodeVersion(
                (sodUnicodeVersion != null && !sodUnicodeVersion.isEmpty()) ? sodUnicodeVersion : comUnicodeVersion);
    }

    private void applyMrzData() {
        // The same cutoff is used for both the date of birth and the date of expiry
        // interpretation.
        final String cutoff = StringDecoder.decode(23827);
        if (dg1File == null) {
            return;
        }
        try {
            MRZInfo mrzInfo = dg1File.getMRZInfo();
            // The date of birth is interpreted against the current time, and the result is also
            // fed into the expiry interpretation below.
            String interpretedDateOfBirth = InterpreterUtil.interpretMRZDateOfBirth(mrzInfo.getDateOfBirth(), new Date(), cutoff);
            String primaryIdentifier = InterpreterUtil.fromMRZString(mrzInfo.getPrimaryIdentifier(), true);
            String secondaryIdentifier = InterpreterUtil.fromMRZString(mrzInfo.getSecondaryIdentifier(), true);

            // The MRZ names fill both the MRZ-specific fields and the general identifier fields.
            // The general ones may later be replaced by applyNameOfHolder when DG11 carries a
            // name.
            builder = builder
                    // Name according to MRZ
                    .withMRZPrimaryIdentifier(primaryIdentifier)
                    .withMRZSecondaryIdentifier(secondaryIdentifier)
                    .withPrimaryIdentifier(primaryIdentifier)
                    .withSecondaryIdentifier(secondaryIdentifier)
                    .withNameOfHolder(InterpreterUtil.interpretICAONameOfHolder(mrzInfo.getPrimaryIdentifier(), mrzInfo.getSecondaryIdentifier()))

                    // Regular fields
                    .withDateOfBirth(mrzInfo.getDateOfBirth())
                    .withInterpretedDateOfBirth(interpretedDateOfBirth)
                    .withInterpretedNationality(InterpreterUtil.interpretNationality(mrzInfo.getNationality()))
                    .withGender(InterpreterUtil.interpretGender(mrzInfo.getGender()))
                    .withDocumentCode(mrzInfo.getDocumentCode())
                    .withPersonalNumber(mrzInfo.getPersonalNumber())
                    .withDocumentNumber(mrzInfo.getDocumentNumber())

                    .withIssuingCountry(mrzInfo.getIssuingState())
                    .withInterpretedIssuingCountry(InterpreterUtil.interpretIssuingCountry(mrzInfo.getIssuingState()))

                    .withDateOfExpiry(mrzInfo.getDateOfExpiry())
                    .withInterpretedDateOfExpiry(
                            InterpreterUtil.interpretMRZDateOfExpiry(mrzInfo.getDateOfExpiry(), new Date(), interpretedDateOfBirth, cutoff))

                    .withNationality(mrzInfo.getNationality())
                    .withInterpretedNationality(
                            InterpreterUtil.interpretNationality(mrzInfo.getNationality()))

                    .withMRZString(mrzInfo.toString().replaceAll(StringDecoder.decode(23828), StringDecoder.decode(23829)));
        } catch (Exception e) {
            // A failure anywhere in DG1 handling is only logged, and interpret() goes on with the
            // other data groups.
            logger.log(Level.WARNING, StringDecoder.decode(23830), e);
        }
    }

    private void applyPersonalDetails() {
        if (dg11File == null) {
            return;
        }
        try {
            String personalNumber = dg11File.getPersonalNumber();
            // The DG11 personal number replaces the MRZ one only when it is non-empty.
            if (personalNumber != null && !personalNumber.isEmpty()) {
                builder = builder.withPersonalNumber(personalNumber);
            }

            String custodianInformation = dg11File.getCustodyInformation();
            if (custodianInformation != null) {
                builder = builder.withCustodianInformation(custodianInformation);
            }

            // Name handling depends on DG1. Without it, applyNameOfHolder gets no MRZ last name or
            // full name to compare against.
            String nameOfHolder = dg11File.getNameOfHolder();
            if (nameOfHolder != null) {
                if (dg1File == null) {
                    applyNameOfHolder(null, null, nameOfHolder);
                } else {
                    String primaryIdentifier = dg1File.getMRZInfo().getPrimaryIdentifier();
                    String secondaryIdentifier = dg1File.getMRZInfo().getSecondaryIdentifier();
                    // The MRZ primary identifier becomes the last name, and the full name is the
                    // primary identifier joined with the secondary one, or followed by a fixed
                    // suffix when the secondary is null.
                    applyNameOfHolder(primaryIdentifier, primaryIdentifier + (secondaryIdentifier != null ? StringDecoder.decode(23831) + secondaryIdentifier : StringDecoder.decode(23832)), nameOfHolder);
                }
            }

            String fullDateOfBirth = dg11File.getFullDateOfBirth();
            if (fullDateOfBirth != null && !fullDateOfBirth.isEmpty()) {
                // This inner try keeps an unparsable full date of birth from stopping the
                // remaining DG11 fields.
                try {
                    Date dob = dateFormat.parse(fullDateOfBirth);
                    if (dob != null) {
                        builder = builder.withFullDateOfBirth(dob);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, StringDecoder.decode(23833) + fullDateOfBirth, e);
                }
            }
            // List fields are applied only when non-empty, but single string fields below are
            // applied whenever non-null, even if empty.
            List<String> otherNames = dg11File.getOtherNames();
            if (otherNames != null && !otherNames.isEmpty()) {
                builder = builder.withOtherNames(otherNames);
            }
            List<String> permanentAddress = dg11File.getPermanentAddress();
            if (permanentAddress != null && !permanentAddress.isEmpty()) {
                builder = builder.withPermanentAddress(permanentAddress);
            }
            List<String> placeOfBirth = dg11File.getPlaceOfBirth();
            if (placeOfBirth != null && !placeOfBirth.isEmpty()) {
                builder = builder.withPlaceOfBirth(placeOfBirth);
            }
            String profession = dg11File.getProfession();
            if (profession != null) {
                builder = builder.withProfession(profession);
            }
            String telephone = dg11File.getTelephone();
            if (telephone != null) {
                builder = builder.withTelephone(telephone);
            }
            String title = dg11File.getTitle();
            if (title != null) {
                builder = builder.withTitle(title);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(23834), e);
        }
    }

    private void applyDocumentDetails() {
        if (dg12File == null) {
            return;
        }
        try {
            String dateOfIssue = dg12File.getDateOfIssue();
            if (dateOfIssue != null) {
                // The raw date of issue is always stored; the interpreted form is added only when
                // parsing with dateFormat succeeds.
                builder = builder.withDateOfIssue(dateOfIssue);

                try {
                    Date doi = dateFormat.parse(dateOfIssue);
                    if (doi != null) {
                        // The interpreted date uses its own output pattern, separate from the
                        // dateFormat used for parsing.
                        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(23835));
                        String interpretedDateOfIssue = InterpreterUtil.interpretDate(doi, sdf, null);
                        builder = builder.withDateOfIssue(dateOfIssue).withInterpretedDateOfIssue(interpretedDateOfIssue);
                    }
                } catch (Exception e) {
                    // A parse failure leaves the raw date of issue in place and still lets the
                    // issuing authority be applied.
                    logger.log(Level.WARNING, StringDecoder.decode(23836) + dateOfIssue, e);
                }
            }
            String issuingAuthority = dg12File.getIssuingAuthority();
            if (issuingAuthority != null) {
                builder = builder.withIssuingAuthority(issuingAuthority);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(23837), e);
        }
    }

    private void applyFaceImages() {
        if (dg2File == null) {
            return;
        }
        try {
            List<FaceInfo> faceInfos = dg2File.getFaceInfos();
            // An empty or missing face list returns before clearing, so faces from the seeded
            // content are kept.
            if (faceInfos == null || faceInfos.isEmpty()) {
                logger.info(StringDecoder.decode(23840));
                return;
            }
            if (faceInfos.size() != 1) {
                // More than one face is only logged. Every FaceInfo is still processed, and each
                // may add several FaceImage entries.
                logger.info(StringDecoder.decode(23838) + faceInfos.size() + StringDecoder.decode(23839));
            }

            // Clearing first makes DG2 faces replace, rather than add to, any faces already in the
            // builder.
            builder = builder.clearFaceImages();
            for (FaceInfo faceInfo : faceInfos) {
                for (FaceImage faceImage : InterpreterUtil.interpretFaceInfo(faceInfo, decodeImages)) {
                    builder = builder.withFaceImage(faceImage);
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(23841), e);
        }
    }

    private void applySignatureImages() {
        if (dg7File == null) {
            return;
        }
        try {
            List<DisplayedImageInfo> images = dg7File.getImages();
            // As with faces, an empty DG7 returns before clearing, so any existing signature
            // images remain.
            if (images == null || images.isEmpty()) {
                logger.info(StringDecoder.decode(23842));
                return;
            }

            builder = builder.clearSignatureImages();
            for (DisplayedImageInfo image : images) {
                // Each displayed image is wrapped as-is with its width, height, MIME type and
                // input stream, with no decoding step.
                builder = builder.withSignatureImage(new Image(image.getWidth(),
                        image.getHeight(), image.getMimeType(),
                        image.getImageInputStream()));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(23843), e);
        }
    }

    public ICAODocumentContent interpret() {
        // DG11 and DG12 steps come after DG1 so that their values overwrite the MRZ-derived fields
        // they share.
        applyLdsMetadata();
        applyMrzData();
        applyFaceImages();
        applySignatureImages();
        applyPersonalDetails();
        applyDocumentDetails();
        // Can be called again after more with* calls, because every step works on the same
        // accumulated builder.
        return builder.build();
    }

    /**
     * Only stores the reference; nothing is read until interpret() runs.
     */
    public ICAOInterpreter withCOM(COMFile comFile) {
        this.comFile = comFile;
        return this;
    }

    public ICAOInterpreter withDG1(DG1File dg1File) {
        this.dg1File = dg1File;
        return this;
    }

    public ICAOInterpreter withDG11(DG11File dg11File) {
        this.dg11File = dg11File;
        return this;
    }

    public ICAOInterpreter withDG12(DG12File dg12File) {
        this.dg12File = dg12File;
        return this;
    }

    public ICAOInterpreter withDG2(DG2File dg2File) {
        this.dg2File = dg2File;
        return this;
    }

    public ICAOInterpreter withDG7(DG7File dg7File) {
        this.dg7File = dg7File;
        return this;
    }

    public ICAOInterpreter withSOD(SODFile sodFile) {
        this.sodFile = sodFile;
        return this;
    }

    public ICAOInterpreter(boolean decodeImages) {
        this(new ICAODocumentContent(), decodeImages);
    }

    public ICAOInterpreter(ICAODocumentContent documentContent) {
        this(documentContent, true);
    }

    /**
     * Perform interpretation of the fields in the supplied document content.
     */
    public ICAOInterpreter(ICAODocumentContent documentContent,
            boolean decodeImages) {
        // A null content gives an empty builder; otherwise the builder is seeded from the supplied
        // content.
        if (documentContent == null) {
            this.builder = new ICAODocumentContentBuilder();
        } else {
            this.builder = new ICAODocumentContentBuilder(documentContent);
        }
        this.decodeImages = decodeImages;
    }

    private void applyNameOfHolder(String lastName, String fullName,
            String nameOfHolder) {
        final String rep = StringDecoder.decode(23824);
        // A name without the marker is taken as plain text and stored verbatim, with identifiers
        // left unchanged.
        final boolean isMrzFormatted = nameOfHolder.contains(rep);
        if (!isMrzFormatted) {
            builder = builder.withNameOfHolder(nameOfHolder);
            return;
        }

        // Fallback last name if no MRZ is available.
        final String lastNameInMRZForm = InterpreterUtil.toMRZString(lastName == null ? StringDecoder.decode(23825) : lastName);
        // Every MRZ-formatted DG11 name is stored in readable form, whether or not identifiers are
        // derived.
        builder = builder.withNameOfHolder(InterpreterUtil.fromMRZString(nameOfHolder, false));

        // Identifiers are left untouched when the full MRZ name ends with the marker, or when the
        // DG11 name does not start with the MRZ last name. With no DG1, fullName is null, so the
        // DG11 name is always split.
        final boolean firstNameMissing = fullName != null && (fullName.endsWith(rep) || !nameOfHolder.startsWith(lastNameInMRZForm));
        if (!firstNameMissing) {
            String[] tokens = nameOfHolder.split(StringDecoder.decode(23826));
            // The first token of the split becomes the primary identifier.
            String primaryIdentifier = InterpreterUtil.fromMRZString(tokens[0], true);
            // The secondary identifier is the rest of the raw DG11 string, skipping as many
            // characters as the converted primary identifier has.
            String secondaryIdentifier = InterpreterUtil.fromMRZString(nameOfHolder.substring(primaryIdentifier.length()), true);
            builder = builder.withPrimaryIdentifier(primaryIdentifier).withSecondaryIdentifier(secondaryIdentifier);
        }
    }
}
