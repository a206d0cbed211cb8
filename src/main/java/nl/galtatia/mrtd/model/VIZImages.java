/*
 * Bundles a session id with up to three VIZImage slots (front, back, custom) and gives them value
 * semantics. The constructors chain from the one-image form upward, so any slot not passed in
 * stays null. copy, equals and hashCode all work over the same four fields, and each of them
 * treats a null slot as a normal value.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class VIZImages implements Serializable {

  private static final long serialVersionUID = 0L;

  private String sessionId;

  private VIZImage frontVizImage;

  private VIZImage backVizImage;

  private VIZImage customVizImage;

  static {
    // Registers this class with the string decoder
    StringDecoder.init(VIZImages.class, 1224);
  }

  /**
   * Base of the constructor chain: the two- and three-image constructors call this first, then
   * fill in their extra slots.
   */
  public VIZImages(VIZImage frontVizImage) {
    this.frontVizImage = frontVizImage;
  }

  /**
   * Builds a new holder whose non-null slots are new VIZImage objects made by VIZImage.copy. Later
   * changes to this holder's slot references therefore do not reach the copy. The session id
   * String is shared, which is harmless because strings are immutable.
   */
  VIZImages copy() {
    // Passing null is fine here because the front slot is overwritten a few lines below.
    VIZImages v = new VIZImages(null);
    v.sessionId = sessionId;
    v.frontVizImage = frontVizImage == null ? null : frontVizImage.copy();
    v.backVizImage = backVizImage == null ? null : backVizImage.copy();
    v.customVizImage = customVizImage == null ? null : customVizImage.copy();
    return v;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    VIZImages that = (VIZImages) o;

    // Null-safe field test: two nulls match, a null against a non-null does not, and otherwise
    // String.equals or VIZImage.equals decides.
    if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) {
      return false;
    }

    if (frontVizImage != null ? !frontVizImage.equals(that.frontVizImage) : that.frontVizImage != null) {
      return false;
    }

    if (backVizImage != null ? !backVizImage.equals(that.backVizImage) : that.backVizImage != null) {
      return false;
    }

    return customVizImage != null ? customVizImage.equals(that.customVizImage) : that.customVizImage == null;
  }

  /**
   * Gets the backVizImage value for this VIZImages.
   *
   * @return backVizImage
   */
  public VIZImage getBackVizImage() {
    return backVizImage;
  }

  /**
   * Gets the customVizImage value for this VIZImages.
   *
   * @return customVizImage
   */
  public VIZImage getCustomVizImage() {
    return customVizImage;
  }

  /**
   * Gets the frontVizImage value for this VIZImages.
   *
   * @return frontVizImage
   */
  public VIZImage getFrontVizImage() {
    return frontVizImage;
  }

  @Override
  public int hashCode() {
    // Folds the same four fields that equals compares, multiplying by 31 at each step, with a null
    // field adding 0. With every field null the result is 0, and equal holders always get equal
    // hashes.
    int result = sessionId != null ? sessionId.hashCode() : 0;
    result = 31 * result + (frontVizImage != null ? frontVizImage.hashCode() : 0);
    result = 31 * result + (backVizImage != null ? backVizImage.hashCode() : 0);
    result = 31 * result + (customVizImage != null ? customVizImage.hashCode() : 0);
    return result;
  }

  /**
   * Sets the backVizImage value for this VIZImages.
   *
   * @param backVizImage
   */
  public void setBackVizImage(VIZImage backVizImage) {
    this.backVizImage = backVizImage;
  }

  /**
   * Sets the customVizImage value for this VIZImages.
   *
   * @param customVizImage
   */
  public void setCustomVizImage(VIZImage customVizImage) {
    this.customVizImage = customVizImage;
  }

  /**
   * Sets the frontVizImage value for this VIZImages.
   *
   * @param frontVizImage
   */
  public void setFrontVizImage(VIZImage frontVizImage) {
    this.frontVizImage = frontVizImage;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(34972) + sessionId + "'" +
             StringDecoder.decode(34973) + frontVizImage +
             StringDecoder.decode(34974) + backVizImage +
             StringDecoder.decode(34975) + customVizImage +
             "}";
  }

  /**
   * Delegates to the one-image constructor, then sets the back slot; the custom slot stays null.
   */
  public VIZImages(VIZImage frontVizImage, VIZImage backVizImage) {
    this(frontVizImage);
    this.backVizImage = backVizImage;
  }

  /**
   * Delegates to the two-image constructor, then sets the custom slot, so all three slots come
   * from the arguments.
   */
  public VIZImages(VIZImage frontVizImage, VIZImage backVizImage, VIZImage customVizImage) {
    this(frontVizImage, backVizImage);
    this.customVizImage = customVizImage;
  }
}
