package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * Holds the VIZ captures of a document.
 */
public class VIZ implements Serializable {
    private static final long serialVersionUID = 0L;
    private VIZCapture front;
    private VIZCapture back;
    private VIZCapture custom;

    static {
        StringDecoder.register(VIZ.class, 962);
    }

    public VIZ() {
        super();
    }

    /**
     * @param front A VIZCapture of the front side of the document.
     * @param back A VIZCapture of the back side of the document.
     * @return A VIZ instance.
     */
    public static VIZ of(VIZCapture front, VIZCapture back) {
        return new VIZ(front, back, null);
    }

    /**
     * @param back A VIZCapture of the back side of the document.
     * @return A VIZ instance.
     */
    public static VIZ ofBack(VIZCapture back) {
        return new VIZ(null, back, null);
    }

    /**
     * @param custom A VIZCapture with custom capture data.
     * @return A VIZ instance.
     */
    public static VIZ ofCustom(VIZCapture custom) {
        return new VIZ(null, null, custom);
    }

    /**
     * @param front A VIZCapture of the front side of the document.
     * @return A VIZ instance.
     */
    public static VIZ ofFront(VIZCapture front) {
        return new VIZ(front, null, null);
    }

    /**
     * @param front A VIZCapture of the front side of the document.
     * @param back A VIZCapture of the back side of the document.
     * @param custom A VIZCapture with custom capture data.
     * @return A VIZ instance.
     */
    public static VIZ of(VIZCapture front, VIZCapture back, VIZCapture custom) {
        return new VIZ(front, back, custom);
    }

    /**
     * Any of the three captures may be null; the factory methods above pass null for the sides
     * they omit.
     */
    public VIZ(VIZCapture front, VIZCapture back, VIZCapture custom) {
        this.front = front;
        this.back = back;
        this.custom = custom;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VIZ other = (VIZ) obj;
        if (back == null) {
            if (other.back != null) {
                return false;
            }
        } else if (!back.equals(other.back)) {
            return false;
        }
        if (custom == null) {
            if (other.custom != null) {
                return false;
            }
        } else if (!custom.equals(other.custom)) {
            return false;
        }
        if (front == null) {
            if (other.front != null) {
                return false;
            }
        } else if (!front.equals(other.front)) {
            return false;
        }
        // sessionId takes part in equality, yet no constructor or setter shown assigns it, so two
        // VIZ objects with the same captures can still differ.
        if (sessionId == null) {
            if (other.sessionId != null) {
                return false;
            }
        } else if (!sessionId.equals(other.sessionId)) {
            return false;
        }
        return true;
    }

    /**
     * @return the back
     */
    public VIZCapture getBack() {
        return back;
    }

    /**
     * @return the custom
     */
    public VIZCapture getCustom() {
        return custom;
    }

    /**
     * @return the front
     */
    public VIZCapture getFront() {
        return front;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((back == null) ? 0 : back.hashCode());
        result = prime * result + ((custom == null) ? 0 : custom.hashCode());
        result = prime * result + ((front == null) ? 0 : front.hashCode());
        // Included so that hashCode stays consistent with equals, which also compares sessionId.
        result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
        return result;
    }

    /**
     * @param back the back to set
     */
    public void setBack(VIZCapture back) {
        this.back = back;
    }

    /**
     * @param custom the custom to set
     */
    public void setCustom(VIZCapture custom) {
        this.custom = custom;
    }

    /**
     * @param front the front to set
     */
    public void setFront(VIZCapture front) {
        this.front = front;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return StringDecoder.decode(22848) + back + StringDecoder.decode(22849) + custom
                + StringDecoder.decode(22850) + front + StringDecoder.decode(22851) + sessionId
                + StringDecoder.decode(22852);
    }

    private String sessionId;
}
