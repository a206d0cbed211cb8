package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import strings.StringDecoder;

/**
 * Model of one captured image of the visual inspection zone, with its capture settings, quality
 * criteria, features and any OCR or QR code results.
 */
public class VIZImage implements Serializable {

  private static final long serialVersionUID = 0L;

  private String description;

  private CaptureMode captureMode;

  private QualityCriteria qualityCriteria;

  private Features features;

  private Image image;

  private VIZOCRSession vizOCRSession;

  private VIZQRCodeSession vizQRCodeSession;

  static {
    // Registers this class with the string decoder
    StringDecoder.init(VIZImage.class, 1414);
  }

  /**
   * Stores every argument as given; any of them may be null, and nothing is checked or copied.
   */
  public VIZImage(String description, CaptureMode captureMode, QualityCriteria qualityCriteria, Features features, Image image,
    VIZOCRSession vizOCRSession, VIZQRCodeSession vizQRCodeSession) {

    this.description = description;
    this.captureMode = captureMode;
    this.qualityCriteria = qualityCriteria;
    this.features = features;
    this.image = image;
    this.vizOCRSession = vizOCRSession;
    this.vizQRCodeSession = vizQRCodeSession;
  }

  /**
   * Package-private copy. Quality criteria, features and both sessions are copied through their
   * own copy methods. The image and capture mode are the same references in both objects, so
   * changing a shared image is seen by both.
   */
  VIZImage copy() {
    VIZImage v = new VIZImage(getDescription(),
                              captureMode,
                              qualityCriteria == null ? null : qualityCriteria.copy(),
                              features == null ? null : features.copy(),
                              image == null ? null : image,
                              vizOCRSession == null ? null : vizOCRSession.copy(),
                              vizQRCodeSession == null ? null : vizQRCodeSession.copy());
    return v;
  }

  /**
   * Two images are equal only if they are the same class and all seven fields match. Null fields
   * equal only null fields. Keep this list in step with hashCode.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    boolean result = true;

    VIZImage that = (VIZImage) o;

    result = result && Objects.equals(this.description, that.description);

    // Capture mode is compared by reference, not with equals.
    result = result && this.captureMode == that.captureMode;

    result = result && Objects.equals(this.qualityCriteria, that.qualityCriteria);

    result = result && Objects.equals(this.features, that.features);

    result = result && Objects.equals(this.image, that.image);

    result = result && Objects.equals(this.vizOCRSession, that.vizOCRSession);

    result = result && Objects.equals(this.vizQRCodeSession, that.vizQRCodeSession);

    return result;
  }

  /**
   * Gets the captureMode value for this VIZImage.
   *
   * @return captureMode The way the image is captured.
   */
  public CaptureMode getCaptureMode() {
    return captureMode;
  }

  /**
   * Gets the description value for this VIZImage.
   *
   * @return description A description of the content of the image.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets the features value for this VIZImage.
   *
   * @return features The features of the image.
   */
  public Features getFeatures() {
    return features;
  }

  /**
   * Gets the image value for this VIZImage.
   *
   * @return image Image object.
   */
  public Image getImage() {
    return image;
  }

  /**
   * Gets the qualityCriteria value for this VIZImage.
   *
   * @return qualityCriteria The quality criteria of the image.
   */
  public QualityCriteria getQualityCriteria() {
    return qualityCriteria;
  }

  /**
   * Gets the vizOCRSession value for this VIZImage.
   *
   * @return vizOCRSession Information derived from a visual inspection zone.
   */
  public VIZOCRSession getVIZOCRSession() {
    return vizOCRSession;
  }

  /**
   * Gets the vizQRCodeSession value for this VIZImage.
   *
   * @return vizQRCodeSession Information derived from a visual inspection zone.
   */
  public VIZQRCodeSession getVIZQRCodeSession() {
    return vizQRCodeSession;
  }

  /**
   * Hashes the same seven fields that equals compares, so equal objects give equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(description, captureMode, qualityCriteria, features, image, vizOCRSession, vizQRCodeSession);

  }

  /**
   * Sets the captureMode value for this VIZImage.
   *
   * @param captureMode The way the image is captured.
   */
  public void setCaptureMode(CaptureMode captureMode) {
    this.captureMode = captureMode;
  }

  /**
   * Sets the description value for this VIZImage.
   *
   * @param description A description of the content of the image.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Sets the features value for this VIZImage.
   *
   * @param features The features of the image.
   */
  public void setFeatures(Features features) {
    this.features = features;
  }

  /**
   * Sets the image value for this VIZImage.
   *
   * @param image Image object.
   */
  public void setImage(Image image) {
    this.image = image;
  }

  /**
   * Sets the qualityCriteria value for this VIZImage.
   *
   * @param qualityCriteria The quality criteria of the image.
   */
  public void setQualityCriteria(QualityCriteria qualityCriteria) {
    this.qualityCriteria = qualityCriteria;
  }

  /**
   * Sets the vizOCRSession value for this VIZImage.
   *
   * @param vizOCRSession Information derived from a visual inspection zone.
   */
  public void setVIZOCRSession(VIZOCRSession vizOCRSession) {
    this.vizOCRSession = vizOCRSession;
  }

  /**
   * Sets the vizQRCodeSession value for this VIZImage.
   *
   * @param vizQRCodeSession Information derived from a visual inspection zone.
   */
  public void setVIZQRCodeSession(VIZQRCodeSession vizQRCodeSession) {
    this.vizQRCodeSession = vizQRCodeSession;
  }

  /**
   * The labels come from the registered string decoder. Null fields print as "null".
   */
  @Override
  public String toString() {
    return StringDecoder.decode(169) + description + "'" +
             StringDecoder.decode(170) + captureMode +
             StringDecoder.decode(171) + qualityCriteria +
             StringDecoder.decode(172) + features +
             StringDecoder.decode(173) + image +
             StringDecoder.decode(174) + vizOCRSession +
             StringDecoder.decode(175) + vizQRCodeSession +
             "}";
  }
}
