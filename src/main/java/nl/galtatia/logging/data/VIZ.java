/*
 * Groups front, back and custom capture records, any of which may be null, and prints each one
 * through its own toString between decoded fragments.
 */
package nl.galtatia.logging.data;

import lombok.Data;
import strings.StringDecoder;

@Data
public class VIZ {
    private VIZCapture front;
    private VIZCapture back;
    private VIZCapture custom;

    @Override
    public String toString() {
        return StringDecoder.decode(15099) + getFront() + StringDecoder.decode(15100) + getBack()
                + StringDecoder.decode(15101) + getCustom() + StringDecoder.decode(15102);
    }
}
