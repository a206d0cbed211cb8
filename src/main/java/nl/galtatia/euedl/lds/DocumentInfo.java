package nl.galtatia.euedl.lds;

import java.util.Date;

/**
 * The holder and document data of an eDL's DG1. Dates of issue and expiry are kept as the chip
 * holds them, DDMMYYYY.
 */
public class DocumentInfo {

    private final String countryCode;
    private final String lastName;
    private final String givenNames;
    private final Date birthDate;
    private final String birthPlace;
    private final String doi;
    private final String doe;
    private final String issuer;
    private final String documentNumber;

    public DocumentInfo(String countryCode, String lastName, String givenNames, Date birthDate, String birthPlace,
                        String doi, String doe, String issuer, String documentNumber) {
        this.countryCode = countryCode;
        this.lastName = lastName;
        this.givenNames = givenNames;
        // Date is mutable, so it is copied both in and out, which keeps this object unchanged by
        // callers.
        this.birthDate = birthDate == null ? null : new Date(birthDate.getTime());
        this.birthPlace = birthPlace;
        // Issue and expiry dates stay as the chip's DDMMYYYY digits, e.g. "01022020", because
        // DG1File writes them back as BCD directly.
        this.doi = doi;
        this.doe = doe;
        this.issuer = issuer;
        this.documentNumber = documentNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGivenNames() {
        return givenNames;
    }

    public Date getBirthDate() {
        return birthDate == null ? null : new Date(birthDate.getTime());
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getDOI() {
        return doi;
    }

    public String getDOE() {
        return doe;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }
}
