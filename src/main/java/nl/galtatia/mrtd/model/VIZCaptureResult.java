/*
 * Holds the measured outcome of a capture as a mutable value object: a page capture configuration
 * name, two Long timing values, a count of full-resolution attempts, a Dimension and a file size.
 * The four-argument constructor and of() fill only the first four fields, so dimension and
 * fileSize stay null until their setters are called. equals and hashCode both cover all six
 * fields, and VIZCapture relies on them when it compares captures. toString places the values
 * between fragments fetched from StringDecoder and literal characters.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class VIZCaptureResult implements Serializable {
  /**
   * A fixed UID lets Java serialization read older streams after compatible changes such as new
   * fields.
   */
  private static final long serialVersionUID = 0L;
  
  private String pageCaptureConfigurationName;
  private Long documentFirstSeenAfter;
  private Long documentCapturedAfter;
  private Integer numberOfFullResAttempts;
  /**
   * Compared and hashed through Dimension's own equals and hashCode, so those decide when two
   * results match on this field.
   */
  private Dimension dimension;
  private Integer fileSize;
  
  static {
    // Runs once at class initialization, so it always comes before any toString call.
    StringDecoder.register(VIZCaptureResult.class, 1745);
  }
  
  /**
   * Sets four fields only; dimension and fileSize must be set afterwards with their setters or
   * they stay null.
   */
  public static VIZCaptureResult of(String pageCaptureConfigurationName,
      Long documentFirstSeenAfter, Long documentCapturedAfter, Integer numberOfFullResAttempts) {
    return new VIZCaptureResult(pageCaptureConfigurationName, documentFirstSeenAfter,
        documentCapturedAfter, numberOfFullResAttempts);
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    VIZCaptureResult other = (VIZCaptureResult) obj;
    // When this side is non-null it must be equal by value; when it is null the other side must be
    // null as well.
    if (pageCaptureConfigurationName != null
      ? !pageCaptureConfigurationName.equals(other.pageCaptureConfigurationName)
      : other.pageCaptureConfigurationName != null)
      return false;
    if (documentFirstSeenAfter != null
      ? !documentFirstSeenAfter.equals(other.documentFirstSeenAfter)
      : other.documentFirstSeenAfter != null)
      return false;
    if (documentCapturedAfter != null
      ? !documentCapturedAfter.equals(other.documentCapturedAfter)
      : other.documentCapturedAfter != null)
      return false;
    if (numberOfFullResAttempts != null
      ? !numberOfFullResAttempts.equals(other.numberOfFullResAttempts)
      : other.numberOfFullResAttempts != null)
      return false;
    // Two results built by the four-argument constructor both hold null here and in fileSize, so
    // they can still be equal.
    if (dimension != null
       ? !dimension.equals(other.dimension) 
       : other.dimension != null)
      return false;
    if (fileSize != null
        ? !fileSize.equals(other.fileSize) 
        : other.fileSize != null)
       return false;
    return true;
  }
  
  public Dimension getDimension() {
    return dimension;
  }

  public Long getDocumentCapturedAfter() {
    return documentCapturedAfter;
  }

  public Long getDocumentFirstSeenAfter() {
    return documentFirstSeenAfter;
  }

  public Integer getFileSize() {
    return fileSize;
  }

  public Integer getNumberOfFullResAttempts() {
    return numberOfFullResAttempts;
  }

  public String getPageCaptureConfigurationName() {
    return pageCaptureConfigurationName;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts at 0 rather than 1, so a result with all fields null hashes to 0; with only
    // numberOfFullResAttempts = 2 set, it becomes 2 and then 2 * 31 * 31 = 1922 after the last two
    // fields add 0.
    int result = 0;
    result = prime
      * result
      + ((pageCaptureConfigurationName != null) ? pageCaptureConfigurationName.hashCode() : 0);
    result = prime * 
      result + 
      ((documentFirstSeenAfter != null) ? documentFirstSeenAfter.hashCode() : 0);
    result = prime * 
      result + 
      ((documentCapturedAfter != null) ? documentCapturedAfter.hashCode() : 0);
    result = prime * 
      result + 
      ((numberOfFullResAttempts != null) ? numberOfFullResAttempts.hashCode() : 0);
    result = prime * 
      result + 
      ((dimension != null) ? dimension.hashCode() : 0);
    // Integer.hashCode is the int value itself, so a fileSize of 5 adds exactly 5 as the final
    // term.
    result = prime * 
      result + 
      ((fileSize != null) ? fileSize.hashCode() : 0);
    return result;
  }

  /**
   * Changing a field after the result is stored in a hash-based collection changes its hash and
   * breaks lookups.
   */
  public void setDimension(Dimension dimension) {
    this.dimension = dimension;
  }

  public void setDocumentCapturedAfter(Long documentCapturedAfter) {
    this.documentCapturedAfter = documentCapturedAfter;
  }

  public void setDocumentFirstSeenAfter(Long documentFirstSeenAfter) {
    this.documentFirstSeenAfter = documentFirstSeenAfter;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public void setNumberOfFullResAttempts(Integer numberOfFullResAttempts) {
    this.numberOfFullResAttempts = numberOfFullResAttempts;
  }

  public void setPageCaptureConfigurationName(String pageCaptureConfigurationName) {
    this.pageCaptureConfigurationName = pageCaptureConfigurationName;
  }

  @Override
  public String toString() {
    // A literal apostrophe follows the configuration name and a literal closing brace ends the
    // text; null fields print as the text null.
    return StringDecoder.decode(3070) + pageCaptureConfigurationName +
      "'" + 
      StringDecoder.decode(3071) + documentFirstSeenAfter +
      StringDecoder.decode(3072) + documentCapturedAfter +
          StringDecoder.decode(3073) + numberOfFullResAttempts +
          StringDecoder.decode(3074) + dimension +
          StringDecoder.decode(3075) + fileSize + 
      "}";
  }
  
  /**
   * Leaves all six fields null.
   */
  public VIZCaptureResult() {
  }
  
  /**
   * Stores only the four given values as passed; the remaining two fields keep their default null.
   */
  public VIZCaptureResult(String pageCaptureConfigurationName,
      Long documentFirstSeenAfter, Long documentCapturedAfter, Integer numberOfFullResAttempts) {
    this.pageCaptureConfigurationName = pageCaptureConfigurationName;
    this.documentFirstSeenAfter = documentFirstSeenAfter;
    this.documentCapturedAfter = documentCapturedAfter;
    this.numberOfFullResAttempts = numberOfFullResAttempts;
  }
}
