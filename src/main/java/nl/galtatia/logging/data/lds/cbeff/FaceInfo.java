/*
 * Wraps a list of FaceImageInfo values and keeps the caller's list reference as given; equality
 * compares the lists element by element through FaceImageInfo's generated equals, and toString
 * places the list between two decoded fragments.
 */
package nl.galtatia.logging.data.lds.cbeff;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

@EqualsAndHashCode
public class FaceInfo implements Serializable {

    private static final long serialVersionUID = 0;

    private List<FaceImageInfo> faceImageInfos;

    static {
        StringDecoder.register(FaceInfo.class, 1161);
    }

    private FaceInfo(List<FaceImageInfo> faceImageInfos) {
        this.faceImageInfos = faceImageInfos;
    }

    public static FaceInfo of(List<FaceImageInfo> faceImageInfos) {
        return new FaceInfo(faceImageInfos);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(5242) + faceImageInfos + StringDecoder.decode(5243);
    }

}
