/*
 * Holds the version, customer name and package name of the submitting application as a
 * serializable value with Lombok-generated setters, equality and string form.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import strings.StringDecoder;

/**
 * The application that submitted a verification.
 */

@ToString
@EqualsAndHashCode
@Setter
public class App implements Serializable {
    private static final long serialVersionUID = 0L;
    private String appVersion;
    private String customerName;
    private String packageName;

    static {
        StringDecoder.initialize(App.class, 1647);
    }
}
