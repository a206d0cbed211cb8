/*
 * Converts parsed eDL chip files (COM, DG1, DG5, DG11, DG12) into logging records. For names and
 * numbers the records keep presence flags, and otherwise they keep codes, lengths, dates and a
 * birth year. Each projectX has a two-argument form that fills a supplied record and a
 * one-argument form that creates a fresh record. Both forms return empty when the file or the
 * record is null. Shared ProjectionSupport and CodePointsQueries instances do the blank checks,
 * date parsing, joining and code point conversion.
 */
package nl.galtatia.logging;

import java.util.Calendar;
import java.util.Map;

import nl.galtatia.euedl.lds.COMFile;
import nl.galtatia.euedl.lds.DG11File;
import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DG1File;
import nl.galtatia.euedl.lds.DG5File;
import nl.galtatia.euedl.lds.DocumentInfo;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG1;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG11;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG12;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG5;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLEFCOM;

import strings.StringDecoder;

public class EDLDataGroupsProjector {
    private final ProjectionSupport projectionSupport;
    private final CodePointsQueries codePointsQueries;

    EDLDataGroupsProjector(ProjectionSupport projectionSupport, CodePointsQueries codePointsQueries) {
        this.projectionSupport = projectionSupport;
        this.codePointsQueries = codePointsQueries;
    }

    public static EDLDataGroupsProjector create() {
        return InstanceHolder.INSTANCE;
    }

    Optional<EDLDG12> projectDG12(DG12File file, EDLDG12 edlDG12, String encryptedDataString) {
        if (file == null) return Optional.empty();

        if (edlDG12 == null) return Optional.empty();

        edlDG12.setMethod(file.getMethod());

        // The record is returned as present even when computeSaiBitString leaves the bit string
        // unset.
        this.computeSaiBitString(edlDG12, encryptedDataString, file.getSAIString());

        return Optional.of(edlDG12);
    }

    /**
     * Replaces a decoded search text with a decoded replacement in both strings and trims them,
     * then records the SAI length. A match bit string is written only when the two strings are
     * non-empty and equal in length.
     */
    void computeSaiBitString(EDLDG12 edlDG12, String encryptedDataString, String saiString) {
        if (saiString == null) return;
        if (edlDG12 == null) return;

        String search = StringDecoder.decode(17224);
        String replace = StringDecoder.decode(17225);
        saiString = saiString.replace(search, replace).trim();
        // The length is recorded even when no bit string follows, for example when
        // encryptedDataString is null.
        edlDG12.setSaiLength(saiString.length());

        if (encryptedDataString == null) return;
        encryptedDataString = encryptedDataString.replace(search, replace).trim();

        // Positions are compared one to one, so strings of unequal length leave the bit string
        // unset.
        if (saiString.isEmpty() || encryptedDataString.length() != saiString.length()) {
            return;
        }

        // get() holds only for non-empty strings; both strings are non-empty at this point.
        int[] encryptedDataCodePoints = this.codePointsQueries.stringToIntArray(encryptedDataString).get();
        int[] saiCodePoints = this.codePointsQueries.stringToIntArray(saiString).get();

        // One bit per position: 1 where both strings have the same code point
        StringBuilder bitString = new StringBuilder(encryptedDataCodePoints.length);

        // For example, encrypted "ABCD" and SAI "ABXD" give "1101".
        for (int i = 0; i < saiCodePoints.length; i++) {
            if (encryptedDataCodePoints[i] == saiCodePoints[i]) bitString.append(1);
            else {
                bitString.append(0);
            }
        }

        edlDG12.setSaiBitString(bitString.toString());
    }

    Optional<EDLDG12> projectDG12(DG12File file, String encryptedDataString) {
        return this.projectDG12(file, new EDLDG12(), encryptedDataString);
    }

    Optional<EDLDG11> projectDG11(DG11File file, EDLDG11 edlDG11) {
        if (file == null) return Optional.empty();

        if (edlDG11 == null) return Optional.empty();

        // Values are looked up by integer tag. A missing tag gives null, which goes through the
        // same checks as a present value.
        Map<Integer, String> records = file.getTagsAndValues();
        String str = records.get(128);
        edlDG11.setBsnPresent(!this.projectionSupport.isBlank(str));
        // The check-digit verdict is stored through toBoolean(), not the number itself.
        edlDG11.setBsnIsElevenProof(this.projectionSupport.isValidCheckDigit(str).toBoolean());

        str = records.get(129);
        edlDG11.setNationalityPresent(!this.projectionSupport.isBlank(str));

        str = records.get(135);
        edlDG11.setPlaceOfBirthPresent(!this.projectionSupport.isBlank(str));

        str = records.get(130);
        edlDG11.setGenderPresent(!this.projectionSupport.isBlank(str));

        str = records.get(133);
        edlDG11.setNameGBAPresent(!this.projectionSupport.isBlank(str));

        str = records.get(134);
        edlDG11.setFirstNameGBAExists(!this.projectionSupport.isBlank(str));

        str = records.get(132);
        edlDG11.setFirstNameICAOPresent(!this.projectionSupport.isBlank(str));

        return Optional.of(edlDG11);
    }

    Optional<EDLDG11> projectDG11(DG11File file) {
        return this.projectDG11(file, new EDLDG11());
    }

    Optional<EDLDG5> projectDG5(DG5File file, EDLDG5 edldg5) {
        if (file == null) return Optional.empty();

        if (edldg5 == null) return Optional.empty();

        byte[] image = file.getImage();

        // Only the image size is kept, not the bytes. A null image leaves the length unset, but
        // the MIME type is still copied.
        if (image != null) edldg5.setImageLength(image.length);

        edldg5.setMimeType(file.getMimeType());

        return Optional.of(edldg5);
    }

    Optional<EDLDG5> projectDG5(DG5File file) {
        return this.projectDG5(file, new EDLDG5());
    }

    Optional<EDLDG1> projectDG1(DG1File dG1File, EDLDG1 edldg1) {
        if (dG1File == null) return Optional.empty();

        if (edldg1 == null) return Optional.empty();

        edldg1.setChipIdentifier(dG1File.getChipIdentifier());

        DocumentInfo docInfo = dG1File.getDocumentInfo();

        // Without document info, only the chip identifier is filled in, and the record is still
        // returned as present.
        if (docInfo == null) return Optional.of(edldg1);

        edldg1.setCountryCode(docInfo.getCountryCode());
        edldg1.setBirthPlaceExists(!this.projectionSupport.isBlank(docInfo.getBirthPlace()));
        edldg1.setDocumentNumberExists(!this.projectionSupport.isBlank(docInfo.getDocumentNumber()));
        edldg1.setGivenNamesExists(!this.projectionSupport.isBlank(docInfo.getGivenNames()));
        edldg1.setLastNameExists(!this.projectionSupport.isBlank(docInfo.getLastName()));
        // Only the year of the birth date is kept.
        edldg1.setYearOfBirth(this.projectionSupport.getYearFromDate(docInfo.getBirthDate()).toInteger());
        edldg1.setIssuer(docInfo.getIssuer());

        // A date that fails to parse leaves expiry or issue unset. A date that parses is stored as
        // epoch milliseconds.
        Optional<Calendar> optionalCal = this.parseDate(docInfo.getDOE());

        if (optionalCal.isPresent()) edldg1.setDateOfExpiry(optionalCal.get().getTimeInMillis());

        optionalCal = this.parseDate(docInfo.getDOI());

        if (optionalCal.isPresent()) edldg1.setDateOfIssue(optionalCal.get().getTimeInMillis());

        return Optional.of(edldg1);
    }

    Optional<Calendar> parseDate(String dt) {
        // Expiry and issue dates both go through this single decoded format pattern.
        return this.projectionSupport.parseDate(dt, StringDecoder.decode(17223));
    }

    Optional<EDLDG1> projectDG1(DG1File file) {
        return this.projectDG1(file, new EDLDG1());
    }

    Optional<EDLEFCOM> projectCOM(COMFile file, EDLEFCOM edlefcom) {
        if (file == null) return Optional.empty();

        if (edlefcom == null) return Optional.empty();

        edlefcom.setLDSVersion(file.getVersion());
        // The tag list is joined into one value, and unwrap() stores null when the join gives
        // nothing.
        edlefcom.setTagList(this.projectionSupport.joinCollection(file.getTagList()).unwrap());

        return Optional.of(edlefcom);
    }

    Optional<EDLEFCOM> projectCOM(COMFile file) {
        return this.projectCOM(file, new EDLEFCOM());
    }

    private static class InstanceHolder {
        /**
         * Built on the first create() call, using the singletons of both collaborators.
         */
        static final EDLDataGroupsProjector INSTANCE = new EDLDataGroupsProjector(ProjectionSupport.create(), CodePointsQueries.create());
    }
}
