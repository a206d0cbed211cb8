/*
 * Pairs a front and a back Image. copy makes a new session through the setters that points to the
 * same two Image objects, so the Images themselves are shared rather than duplicated.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class VIZSession implements Serializable {

  private static final long serialVersionUID = 0L;

  Image frontImage;

  Image backImage;

  static {
    // Registers this class with the string decoder
    StringDecoder.init(VIZSession.class, 1379);
  }

  /**
   * Shallow copy: replacing an image on the copy leaves this session unchanged, but both sessions
   * refer to the same Image instances.
   */
  public VIZSession copy() {
    VIZSession session = new VIZSession();

    session.setFrontImage(frontImage);
    session.setBackImage(backImage);

    return session;
  }

  public Image getBackImage() {
    return backImage;
  }

  public Image getFrontImage() {
    return frontImage;
  }

  public void setBackImage(Image backImage) {
    this.backImage = backImage;
  }

  public void setFrontImage(Image frontImage) {
    this.frontImage = frontImage;
  }
}
