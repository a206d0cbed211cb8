/*
 * Holds the outcome of reading a QR code: its type, its source and the decoded text. equals and
 * hashCode cover all three fields.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import strings.StringDecoder;

public class VIZQRCodeSession implements Serializable {

  private static final long serialVersionUID = 0L;

  private QRCodeType qrCodeType;

  private QRCodeSource qrCodeSource;

  private String qrResult;

  static {
    // Registers this class with the string decoder
    StringDecoder.init(VIZQRCodeSession.class, 1398);
  }

  public VIZQRCodeSession() {
  }

  VIZQRCodeSession copy() {
    return new VIZQRCodeSession(getQRCodeType(), getQRResult());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    VIZQRCodeSession that = (VIZQRCodeSession) o;

    // Type and source are compared by reference, so two sessions match only when they hold the
    // same instances.
    if (qrCodeType != that.qrCodeType) {
      return false;
    }

    if (qrCodeSource != that.qrCodeSource) {
      return false;
    }

    return Objects.equals(qrResult, that.qrResult);
  }

  public QRCodeType getQRCodeType() {
    return qrCodeType;
  }

  public QRCodeSource getQRCodeSource() {
    return qrCodeSource;
  }

  public String getQRResult() {
    return qrResult;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals checks, so equal sessions get equal hashes.
    return Objects.hash(qrCodeType, qrCodeSource, qrResult);
  }

  public void setQRCodeType(QRCodeType qrCodeType) {
    this.qrCodeType = qrCodeType;
  }

  public void setQRResult(String qrResult) {
    this.qrResult = qrResult;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(2616) + qrCodeType +
             StringDecoder.decode(2617) + qrResult + "'" +
             StringDecoder.decode(2618) + qrCodeSource +
             "}";
  }

  /**
   * Sets only type and result; the source field is not assigned here and stays null.
   */
  public VIZQRCodeSession(QRCodeType qrCodeType, String qrResult) {
    this.qrCodeType = qrCodeType;
    this.qrResult = qrResult;
  }
}
