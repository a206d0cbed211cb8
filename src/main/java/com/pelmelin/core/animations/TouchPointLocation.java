package com.pelmelin.core.animations;

/**
 * Where the touch point sits on an animated object, as fractions of its main image's width and
 * height measured from the image centre (positive is right and down).
 */
public interface TouchPointLocation {
    /**
     * 0.5 puts the point on the image's right edge, -0.5 on its left.
     */
    float getOffsetXPercentage();

    float getOffsetYPercentage();
}
