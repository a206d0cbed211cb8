/*
 * Stand-in for the NFC chip of an identity document (a device; on a phone scuba-sc-android's
 * IsoDepCardService talks to it): a scuba CardService that serves the document's files in plain
 * APDUs, without secure messaging, as a chip does: SELECT of the eMRTD applet, of the MF and of a
 * file by its FID, READ BINARY (B0 with the offset in P1-P2 or a short file identifier, B1 with an
 * offset data object); a file it does not hold answers 6A82, another instruction 6D00. It holds no
 * EF.CardAccess (so no PACE) and answers no GET CHALLENGE (so no BAC): EF.COM reads without keys.
 * It reports no APDU events itself: without secure messaging jmrtd reports each plain exchange
 * (which, under secure messaging, IsoDepCardService does), so each counts once. After lose() or a
 * set number of answers it stops answering, as a chip taken away from the antenna.
 * write(...) makes a document's files with jmrtd: EF.COM, DG1 (the MRZ), DG2 (the face image),
 * DG15 when given an AA key, and EF.SOD with their hashes, signed by a document signer.
 */
package device.nfc;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.PassportService;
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

    public ChipCardService(Map<Short, byte[]> files) {
        this.files.putAll(files);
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
        return answer(command);
    }

    private ResponseAPDU answer(CommandAPDU command) {
        int p1 = command.getP1();
        byte[] data = command.getData();
        switch (command.getINS()) {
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
