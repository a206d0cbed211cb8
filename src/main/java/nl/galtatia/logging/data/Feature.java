/*
 * Pairs a required flag with a result string, and equality compares both. Instances come only from
 * the of factory because the constructor is private.
 */
package nl.galtatia.logging.data;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import strings.StringDecoder;

@EqualsAndHashCode
public class Feature {

    public static Feature of(Boolean required, String result){
        return new Feature(required, result);
    }

    private Feature(Boolean required, String result) {
        this.required = required;
        this.result = result;
    }

    @Setter
    private Boolean required;

    @Setter
    private String result;

    @Override
    public String toString() {
        // Both fields are read directly, and nulls print as "null".
        return StringDecoder.decode(5003) + required + StringDecoder.decode(5004) + result
                + StringDecoder.decode(5005);
    }
}
