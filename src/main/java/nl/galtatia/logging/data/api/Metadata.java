/*
 * Groups the APICall results for the document-info and device-info calls; Lombok's @Data supplies
 * accessors and equality, and the hand-written toString, which Lombok then leaves alone, joins
 * decoded fragments with both getters' values.
 */
package nl.galtatia.logging.data.api;

import java.io.Serializable;

import lombok.Data;
import strings.StringDecoder;

@Data
public class Metadata implements Serializable {

    private static final long serialVersionUID = 0;

    private APICall getDocumentInfo;
    private APICall getDeviceInfo;

    static {
        StringDecoder.register(Metadata.class, 1107);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(15319) + getGetDocumentInfo() + StringDecoder.decode(15320) + getGetDeviceInfo()
                + StringDecoder.decode(15321);
    }

}
