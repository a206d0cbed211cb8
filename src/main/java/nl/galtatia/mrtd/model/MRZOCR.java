/*
 * Stores nine nullable values about one scan as a plain bean, with one getter and one setter per
 * field and no logic between them. It defines no equals, hashCode or toString of its own, so those
 * come from the superclass chain. An instance comes from the no-argument constructor or from the
 * constructor that also sets a timestamp.
 */
package nl.galtatia.mrtd.model;

import strings.StringDecoder;

public class MRZOCR extends Timestamped<MRZOCR> {
  
  private static final long serialVersionUID = 0L;
  private Boolean manualkeyUsed;
  private Boolean ocrUsed;
  private Boolean qrUsed;
  /**
   * Both times are Long and stay null until set; the code attaches no unit to them.
   */
  private Long seenLettersScanTime;
  private Long totalScanTime;
  /**
   * Kept as free text, unlike the DocumentType value that MRTDConfiguration uses.
   */
  private String documentType;
  private String ocrVersion;
  private String stopReason;
  private Dimension screenResolution;
  
  static {
    // registers this class with the string decoder
    StringDecoder.init(MRZOCR.class, 1764);
  }
  
  public MRZOCR() {
    super(MRZOCR.class);
  }
  
  public String getDocumentType() {
    return documentType;
  }

  public Boolean getManualkeyUsed() {
    return manualkeyUsed;
  }
  
  public Boolean getOcrUsed() {
    return ocrUsed;
  }
  
  public String getOcrVersion() {
    return ocrVersion;
  }
  
  public Boolean getQrUsed() {
    return qrUsed;
  }

  public Dimension getScreenResolution() {
    return screenResolution;
  }

  public Long getSeenLettersScanTime() {
    return seenLettersScanTime;
  }

  public String getStopReason() {
    return stopReason;
  }

  public Long getTotalScanTime() {
    return totalScanTime;
  }

  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }

  public void setManualkeyUsed(Boolean manualkeyUsed) {
    this.manualkeyUsed = manualkeyUsed;
  }

  public void setOcrUsed(Boolean ocrUsed) {
    this.ocrUsed = ocrUsed;
  }
  
  public void setOcrVersion(String ocrVersion) {
    this.ocrVersion = ocrVersion;
  }
  
  public void setQrUsed(Boolean qrUsed) {
    this.qrUsed = qrUsed;
  }

  public void setScreenResolution(Dimension screenResolution) {
    this.screenResolution = screenResolution;
  }

  public void setSeenLettersScanTime(Long seenLettersScanTime) {
    this.seenLettersScanTime = seenLettersScanTime;
  }

  public void setStopReason(String stopReason) {
    this.stopReason = stopReason;
  }

  public void setTotalScanTime(Long totalScanTime) {
    this.totalScanTime = totalScanTime;
  }

  /**
   * Runs the no-argument constructor first, so the superclass receives MRZOCR.class. It then
   * stores the given time through the inherited setTimestamp.
   */
  public MRZOCR(long timestamp) {
    this();
    setTimestamp(timestamp);
  }

}
