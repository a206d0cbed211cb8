/*
 * Generic holder that pairs a success value of type E with an error string.
 */
package com.dorvotec.dorvotec_dc_secure;

public class DCSecureResult <E> {

    E success;
    String error;

    public DCSecureResult(E success, String error) {
        this.success = success;
        this.error = error;
    }

}
