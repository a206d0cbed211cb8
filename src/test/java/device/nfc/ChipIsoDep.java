// Stand-in for the phone's NFC reader with a document on its antenna: a shadow of IsoDep
// (registered for all tests in robolectric.properties) that hands each APDU to the stand-in chip
// (device.nfc.ChipCardService) lying on the antenna, as the phone's NFC controller hands it to the
// document's chip. A chip that has stopped answering makes transceive throw TagLostException, as
// IsoDep does when the document is taken away.
package device.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;

import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ChipIsoDep extends ShadowIsoDep {
    /**
     * One chip at a time: place replaces it, and it must run before any transceive.
     */
    private static ChipCardService onAntenna;

    /** Lays the chip on the antenna; returns the tag the phone then discovers (NFC-A with IsoDep). */
    public static Tag place(ChipCardService chip) {
        onAntenna = chip;
        // A four-byte id, with NFC-A and IsoDep, each with empty extras.
        return Tag.createMockTag(new byte[] {4, 1, 2, 3}, new int[] {TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                new Bundle[] {new Bundle(), new Bundle()}, 0);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] command) throws IOException {
        try {
            // The whole response, data and status word, goes back as the bytes the reader would
            // return.
            return onAntenna.transmit(new CommandAPDU(command)).getBytes();
        } catch (CardServiceException e) {
            // Only a lost connection becomes TagLostException. Other chip errors stay plain
            // IOExceptions, so callers can tell removal from a failing command.
            if (onAntenna.isConnectionLost(e)) {
                throw new TagLostException(e.getMessage());
            }
            throw new IOException(e);
        }
    }
}
