/*
 * Serializable log level made of a name, an integer value and a resource bundle name. Its fields
 * can only be written, through setters, and equality compares all three.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import strings.StringDecoder;

@EqualsAndHashCode
public class Level implements Serializable {

    @Setter
    private String name;

    @Setter
    private int value;

    @Setter
    private String resourceBundleName;

    @Override
    public String toString() {
        return StringDecoder.decode(12591) + name + StringDecoder.decode(12592) + value
                + StringDecoder.decode(12593) + resourceBundleName + StringDecoder.decode(12594);
    }
}
