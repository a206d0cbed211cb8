/*
 * A serializable holder pairing a session id with API Metadata; equality, hashing and toString
 * cover both fields through null-safe Objects helpers.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import nl.galtatia.mrtd.model.api.Metadata;

import strings.StringDecoder;

@SuppressWarnings("ALL")
public class API implements Serializable {
    private static final long serialVersionUID = 0;

    private String sessionId;
    private Metadata metadata;

    static {
        StringDecoder.init(API.class, 1754);
    }

    /**
     * Factory equivalent to the one-argument constructor.
     */
    public static API of(Metadata metadata){
        return new API(metadata);
    }

    /**
     * Leaves both fields null; metadata can be filled in later through setMetadata.
     */
    public API(){

    }

    public API(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        API api = (API) o;
        return Objects.equals(sessionId, api.sessionId) && Objects.equals(metadata, api.metadata);
    }

    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, metadata);
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(35259) + this.sessionId + "'" +
                StringDecoder.decode(35260) + this.metadata +
                "}";
    }
}
