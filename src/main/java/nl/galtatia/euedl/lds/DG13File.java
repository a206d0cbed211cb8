/*
 * Holds a public key as a DG13 data group. The stream constructor expects outer tag 0x6F, parses
 * the following ASN.1 object as an X.509 encoded key and builds a PublicKey through a KeyFactory
 * from the Bouncy Castle provider; writeContent writes tag 0x6F with the key's encoded bytes.
 */
package nl.galtatia.euedl.lds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;

import strings.StringDecoder;

import org.bouncycastle.asn1.ASN1InputStream;
import org.jmrtd.Util;

/**
 * File structure for the DG13 eDL LDS, which holds a public key.
 */
public class DG13File extends DataGroup {

    private PublicKey publicKey;
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(22692));

    public PublicKey getPublicKey() {
        return publicKey;
    }
    
    /**
     * The key is stored as given, and writeContent calls getEncoded on it.
     */
    public DG13File(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public DG13File(InputStream in) throws IOException {
        try {
            TLVInputStream tlvIn;
            if (in instanceof TLVInputStream) {
                tlvIn = (TLVInputStream) in;
            } else {
                tlvIn = new TLVInputStream(in);
            }
            int tag = tlvIn.readTag();
            if (tag != 0x6F) {
                throw new IllegalArgumentException(StringDecoder.decode(22694) + Integer.toHexString(tag));
            }
            tlvIn.readLength();
            // Parses the next complete ASN.1 object; its DER encoding is used as the X.509 key
            // specification.
            ASN1InputStream aIn = new ASN1InputStream(in);
            X509EncodedKeySpec ksSpec = new X509EncodedKeySpec(aIn.readObject().getEncoded());
            // A key not matching the factory's algorithm makes generatePublic throw a
            // GeneralSecurityException, caught below.
            publicKey = KeyFactory.getInstance(StringDecoder.decode(22693), Util.getBouncyCastleProvider()).generatePublic(ksSpec);                    
            aIn.close();
            tlvIn.close();
        } catch (GeneralSecurityException gse) {
            String message = StringDecoder.decode(22695);
            logger.log(Level.WARNING, message, gse);
            // The cause is logged here but not attached to the IOException, so callers get only
            // the message.
            throw new IOException(message);
        }
    }

    @Override
    public int getTag() {
        return 0x6F;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut;
        if (out instanceof TLVOutputStream) {
            tlvOut = (TLVOutputStream) out;
        } else {
            tlvOut = new TLVOutputStream(out);
        }
        tlvOut.writeTag(0x6F);
        // writeValue writes the length together with the bytes, so no writeValueEnd follows.
        tlvOut.writeValue(publicKey.getEncoded());
    }
}
