package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** A rectangle given by its edges; read back as origin (left, top) and size. */
public class Rect implements Serializable {

    private static final long serialVersionUID = 0L;

    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    /**
     * Takes edges in the order top, left, bottom, right, not x, y, width, height.
     */
    public Rect(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public Rect copy() {
        return new Rect(top, left, bottom, right);
    }

    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    /**
     * Rect(10, 20, 110, 220) gives x 20, y 10, width 200, height 100. Negative when right is less
     * than left.
     */
    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }
}
