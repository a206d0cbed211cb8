package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;

import lombok.Data;

/**
 * Privacy-reduced projection of DG1 (the MRZ): presence flags, counts and character classes instead
 * of the values, plus the MRZ OCR comparison bit-strings.
 */
@Data
public class ICAODG1 implements Serializable {
  private static final long serialVersionUID = 0L;

  private String documentCode;
  private String issuingStateOrOrganization;
  private Boolean issuingStateOrOrganizationEqualsNationality;
  private Boolean nationalityPresent;
  private String dateOfExpiry;
  private Boolean dateOfBirthPresent;
  private String yearOfBirth;
  private Boolean genderPresent;
  private Boolean genderUnknown;
  private Boolean genderUnspecified;
  private Boolean optionalData1Present;
  private Boolean optionalData2Present;
  private Boolean primaryIdentifierPresent;
  private Integer primaryIdentifierCount;
  private String primaryIdentifierUnicodeScripts;
  private String primaryIdentifierUnicodeBlocks;
  private Boolean secondaryIdentifierPresent;
  private Integer secondaryIdentifierCount;
  private String secondaryIdentifierUnicodeScripts;
  private String secondaryIdentifierUnicodeBlocks;
  private Integer mrzLength;
  private String mrzBitString;
  private String mrzBitStringFront;
  private String mrzBitStringBack;
  private String mrzBitStringCustom;
  private OCRSubstitutions ocrSubstitutions;
}
