/*
 * Stand-in for the NFC chip of an identity document (a device; on a phone scuba-sc-android's
 * IsoDepCardService talks to it, here through the IsoDep shadow device.nfc.ChipIsoDep): a scuba
 * CardService that serves the document's files as a chip does: SELECT of the eMRTD applet, of the
 * MF and of a file by its FID, READ BINARY (B0 with the offset in P1-P2 or a short file identifier,
 * B1 with an offset data object); a file it does not hold answers 6A82, another instruction 6D00.
 * It holds no EF.CardAccess (so no PACE); it answers BAC (GET CHALLENGE, MUTUAL AUTHENTICATE with
 * the keys of the MRZ in the DG1 it was made with) and then reads only under secure messaging
 * (3DES, as ICAO 9303-11 sets out): before BAC, READ BINARY answers 6982.
 * It reports no APDU events itself (the card service in front of it does). After lose() or a
 * set number of answers it stops answering, as a chip taken away from the antenna.
 * write(...) makes a document's files with jmrtd: EF.COM, DG1 (the MRZ), DG2 (the face image),
 * DG15 when given an AA key, and EF.SOD with their hashes, signed by a document signer.
 */
package device.nfc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public class ChipCardService extends CardService {

    private static final byte[] LDS_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    /** What a chip that is gone leaves in the exception chain (IsoDep throws a TagLostException). */
    public static class ChipLostException extends IOException {
        ChipLostException() {
            super("Tag was lost.");
        }
    }

    private final Map<Short, byte[]> files = new TreeMap<Short, byte[]>();
    private boolean open;
    private Short selected;
    private int answersLeft = -1;
    /** BAC: the key seed of the MRZ the chip was made with, the last challenge, the session keys. */
    private final byte[] accessKey;
    private final SecureRandom random = new SecureRandom();
    private byte[] challenge;
    private SecretKey smEnc;
    private SecretKey smMac;
    private long ssc;

    public ChipCardService(Map<Short, byte[]> files) {
        this.files.putAll(files);
        try {
            MRZInfo mrz = new DG1File(new ByteArrayInputStream(files.get(PassportService.EF_DG1))).getMRZInfo();
            accessKey = new BACKey(mrz.getDocumentNumber(), mrz.getDateOfBirth(), mrz.getDateOfExpiry()).getKey();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The files of a document, written by jmrtd: EF.COM, DG1, DG2 (one JPEG face image of the given
     * size), DG15 (when aaKey is given) and EF.SOD with their SHA-256 hashes, signed by the signer.
     */
    public static Map<Short, byte[]> write(MRZInfo mrz, byte[] faceJpeg, int width, int height, PublicKey aaKey,
                                           PrivateKey signerKey, X509Certificate signer) throws IOException, GeneralSecurityException {
        Map<Short, byte[]> files = new TreeMap<Short, byte[]>();
        Map<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>();
        FaceImageInfo face = new FaceImageInfo(Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0,
                FaceImageInfo.HAIR_COLOR_UNSPECIFIED, 0, new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL,
                FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0, new FaceImageInfo.FeaturePoint[0], width, height,
                new java.io.ByteArrayInputStream(faceJpeg), faceJpeg.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        put(files, hashes, 1, PassportService.EF_DG1, new DG1File(mrz));
        put(files, hashes, 2, PassportService.EF_DG2,
                new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(face)))));
        int[] tags = aaKey == null ? new int[] {LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG}
                : new int[] {LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG, LDSFile.EF_DG15_TAG};
        if (aaKey != null) {
            put(files, hashes, 15, PassportService.EF_DG15, new DG15File(aaKey));
        }
        files.put(PassportService.EF_COM, new COMFile("1.7", "4.0.0", tags).getEncoded());
        files.put(PassportService.EF_SOD, new SODFile("SHA-256", "SHA256withRSA", hashes, signerKey, signer).getEncoded());
        return files;
    }

    private static void put(Map<Short, byte[]> files, Map<Integer, byte[]> hashes, int dg, short fid, LDSFile file)
            throws GeneralSecurityException {
        byte[] bytes = file.getEncoded();
        files.put(fid, bytes);
        hashes.put(dg, MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    /** Replaces a file on the chip (e.g. to serve a data group other than the one signed). */
    public synchronized void put(short fid, byte[] bytes) {
        files.put(fid, bytes);
    }

    /** The chip stops answering now. */
    public synchronized void lose() {
        answersLeft = 0;
    }

    /** The chip answers this many more APDUs, then stops answering. */
    public synchronized void loseAfter(int answers) {
        answersLeft = answers;
    }

    @Override
    public synchronized void open() throws CardServiceException {
        open = true;
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        if (answersLeft == 0) {
            throw new CardServiceException("No answer from the chip", new ChipLostException());
        }
        if (answersLeft > 0) {
            answersLeft--;
        }
        try {
            // After BAC, a command without the secure messaging bits is answered in plain and the
            // session keys stay. A chip under ICAO 9303-11 ends secure messaging when it gets a
            // plain APDU.
            return smEnc != null && (command.getCLA() & 0x0C) == 0x0C ? wrap(answer(unwrap(command))) : answer(command);
        } catch (GeneralSecurityException e) {
            throw new CardServiceException(e.toString());
        }
    }

    private ResponseAPDU answer(CommandAPDU command) throws GeneralSecurityException {
        int p1 = command.getP1();
        byte[] data = command.getData();
        if ((command.getINS() & 0xFE) == 0xB0 && smEnc == null) {
            return status(0x6982);
        }
        switch (command.getINS()) {
            case 0x84:
                challenge = new byte[8];
                random.nextBytes(challenge);
                return new ResponseAPDU(concat(challenge, new byte[] {(byte) 0x90, 0}));
            case 0x82:
                return mutualAuthenticate(data);
            case 0xA4:
                if (p1 == 0x04) {
                    return status(Arrays.equals(LDS_AID, data) ? 0x9000 : 0x6A82);
                }
                if (data.length == 0 || (data.length == 2 && data[0] == 0x3F && data[1] == 0x00)) {
                    selected = null;
                    return status(0x9000);
                }
                return select(data.length == 2 ? (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) : null);
            case 0xB0:
                if ((p1 & 0x80) != 0) {
                    ResponseAPDU selection = select((short) (0x0100 | (p1 & 0x1F)));
                    return selection.getSW() != 0x9000 ? selection : read(command.getP2(), command.getNe(), false);
                }
                return read(((p1 & 0x7F) << 8) | command.getP2(), command.getNe(), false);
            case 0xB1:
                int offset = 0;
                for (int i = 2; i < 2 + (data[1] & 0xFF); i++) {
                    offset = (offset << 8) | (data[i] & 0xFF);
                }
                return read(offset, command.getNe(), true);
            default:
                return status(0x6D00);
        }
    }

    /**
     * BAC's MUTUAL AUTHENTICATE: E(RND.IFD || RND.IC || K.IFD) || MAC in, E(RND.IC || RND.IFD || K.IC)
     * || MAC out; the session keys come from K.IFD xor K.IC, the send sequence counter from the
     * lower halves of RND.IC and RND.IFD.
     */
    private ResponseAPDU mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        SecretKey kEnc = Util.deriveKey(accessKey, Util.ENC_MODE);
        SecretKey kMac = Util.deriveKey(accessKey, Util.MAC_MODE);
        byte[] s = data.length == 40 ? crypt(Cipher.DECRYPT_MODE, kEnc, Arrays.copyOf(data, 32)) : null;
        if (s == null || challenge == null || !Arrays.equals(challenge, Arrays.copyOfRange(s, 8, 16))) {
            return status(0x6300);
        }
        byte[] kIC = new byte[16];
        random.nextBytes(kIC);
        byte[] seed = Arrays.copyOfRange(s, 16, 32);
        for (int i = 0; i < 16; i++) {
            seed[i] ^= kIC[i];
        }
        byte[] e = crypt(Cipher.ENCRYPT_MODE, kEnc, concat(challenge, Arrays.copyOf(s, 8), kIC));
        byte[] m = mac(kMac, Util.pad(e, 8));
        smEnc = Util.deriveKey(seed, Util.ENC_MODE);
        smMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = ByteBuffer.wrap(concat(Arrays.copyOfRange(challenge, 4, 8), Arrays.copyOfRange(s, 4, 8))).getLong();
        return new ResponseAPDU(concat(e, m, new byte[] {(byte) 0x90, 0}));
    }

    /** A command under secure messaging: DO87 (encrypted data) and DO97 (Le); the MAC (DO8E) is not checked. */
    private CommandAPDU unwrap(CommandAPDU command) throws GeneralSecurityException {
        ssc++;
        byte[] in = command.getData();
        byte[] data = new byte[0];
        int ne = 0;
        for (int i = 0; i + 1 < in.length; ) {
            int tag = in[i++] & 0xFF;
            int length = in[i++] & 0xFF;
            if (length == 0x81) {
                length = in[i++] & 0xFF;
            }
            byte[] value = Arrays.copyOfRange(in, i, i + length);
            i += length;
            if (tag == 0x87) {
                data = Util.unpad(crypt(Cipher.DECRYPT_MODE, smEnc, Arrays.copyOfRange(value, 1, value.length)));
            } else if (tag == 0x97) {
                for (byte b : value) {
                    ne = (ne << 8) | (b & 0xFF);
                }
                ne = ne == 0 ? (value.length == 1 ? 256 : 65536) : ne;
            }
        }
        return new CommandAPDU(command.getCLA() & ~0x0C, command.getINS(), command.getP1(), command.getP2(), data, ne);
    }

    /** An answer under secure messaging: DO87 (encrypted data), DO99 (status word), DO8E (MAC), status word. */
    private ResponseAPDU wrap(ResponseAPDU response) throws GeneralSecurityException {
        ssc++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (response.getData().length > 0) {
            byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, smEnc, Util.pad(response.getData(), 8));
            out.write(0x87);
            if (encrypted.length + 1 >= 0x80) {
                out.write(0x81);
            }
            out.write(encrypted.length + 1);
            out.write(1);
            out.write(encrypted, 0, encrypted.length);
        }
        byte[] sw = {(byte) response.getSW1(), (byte) response.getSW2()};
        out.write(0x99);
        out.write(2);
        out.write(sw, 0, 2);
        byte[] objects = out.toByteArray();
        byte[] mac = mac(smMac, Util.pad(concat(ByteBuffer.allocate(8).putLong(ssc).array(), objects), 8));
        return new ResponseAPDU(concat(objects, new byte[] {(byte) 0x8E, 8}, mac, sw));
    }

    private static byte[] crypt(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 (single DES, the last block 3DES) over padded data. */
    private static byte[] mac(SecretKey key, byte[] paddedData) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(key.getEncoded()));
        mac.update(paddedData, 0, paddedData.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private ResponseAPDU select(Short fid) {
        if (fid == null || !files.containsKey(fid)) {
            return status(0x6A82);
        }
        selected = fid;
        return status(0x9000);
    }

    /** Ne bytes from the offset (fewer at the end of the file); B1 answers them in a 53 data object. */
    private ResponseAPDU read(int offset, int ne, boolean offsetDataObject) {
        byte[] file = selected == null ? null : files.get(selected);
        if (file == null) {
            return status(0x6986);
        }
        if (offset > file.length) {
            return status(0x6B00);
        }
        int count = Math.min(ne == 0 ? 256 : ne, file.length - offset);
        if (offsetDataObject) {
            count = Math.max(0, Math.min(count, (ne == 0 ? 256 : ne) - 4));
        }
        byte[] part = Arrays.copyOfRange(file, offset, offset + count);
        if (offsetDataObject) {
            byte[] length = count < 0x80 ? new byte[] {(byte) count} : new byte[] {(byte) 0x81, (byte) count};
            byte[] wrapped = new byte[1 + length.length + count];
            wrapped[0] = 0x53;
            System.arraycopy(length, 0, wrapped, 1, length.length);
            System.arraycopy(part, 0, wrapped, 1 + length.length, count);
            part = wrapped;
        }
        byte[] response = Arrays.copyOf(part, part.length + 2);
        response[part.length] = (byte) 0x90;
        return new ResponseAPDU(response);
    }

    private static ResponseAPDU status(int sw) {
        return new ResponseAPDU(new byte[] {(byte) (sw >> 8), (byte) sw});
    }

    @Override
    public byte[] getATR() throws CardServiceException {
        return new byte[0];
    }

    @Override
    public synchronized void close() {
        open = false;
    }

    /** Whether the exception comes from the chip no longer answering. */
    @Override
    public boolean isConnectionLost(Exception e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof ChipLostException) {
                return true;
            }
        }
        return false;
    }
}
