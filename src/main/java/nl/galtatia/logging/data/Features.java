/*
 * Groups three Feature values for MRZ, face image and QR code, and equality compares all three. It
 * is built either empty through the no-argument constructor or filled through the of factory.
 */
package nl.galtatia.logging.data;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import strings.StringDecoder;

@EqualsAndHashCode
@NoArgsConstructor
public class Features {

    public static Features of(Feature mrz, Feature faceImage, Feature qr){
        return new Features(mrz, faceImage, qr);
    }

    private Features(Feature mrz, Feature faceImage, Feature qr) {
        this.mrz = mrz;
        this.faceImage = faceImage;
        this.qrCode = qr;
    }

    @Getter
    @Setter
    private Feature mrz;

    @Getter
    @Setter
    private Feature faceImage;

    @Getter
    @Setter
    private Feature qrCode;

    @Override
    public String toString() {
        // Each part is rendered by the Feature's own toString, and unset parts print as "null".
        return StringDecoder.decode(16382) + getMrz() + StringDecoder.decode(16383) + getFaceImage()
                + StringDecoder.decode(16384) + getQrCode() + StringDecoder.decode(16385);
    }
}
