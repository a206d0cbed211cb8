package nl.galtatia.euedl.service;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collection;
import java.util.List;

import javax.crypto.SecretKey;

import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.DefaultFileSystem;
import org.jmrtd.Util;
import org.jmrtd.cert.CVCPrincipal;
import org.jmrtd.cert.CardVerifiableCertificate;
import org.jmrtd.protocol.AAAPDUSender;
import org.jmrtd.protocol.AAProtocol;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACAPDUSender;
import org.jmrtd.protocol.BACProtocol;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAAPDUSender;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.EACTAAPDUSender;
import org.jmrtd.protocol.EACTAProtocol;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEAPDUSender;
import org.jmrtd.protocol.PACEProtocol;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.ReadBinaryAPDUSender;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * Card service for an eDL chip (ISO/IEC 18013-3) over a scuba {@link CardService}: selects the eDL
 * application, runs BAP (BAC with a key from the SAI), PACE, active and EAC authentication with
 * jmrtd's protocols, and reads files under secure messaging once access control has set it up.
 */
public class DrivingLicenseService extends AbstractMRTDCardService {

    /** The eDL application (ISO/IEC 18013-3). */
    private static final byte[] APPLET_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x48, 0x02, 0x00};

    /**
     * Every protocol sender is built on this one card service.
     */
    private final CardService service;
    /**
     * Handed to each access control protocol as its APDU length limit.
     */
    private final int maxTranceiveLength;
    private final boolean shouldCheckMAC;
    private final BACAPDUSender bacSender;
    private final PACEAPDUSender paceSender;
    private final AAAPDUSender aaSender;
    private final EACCAAPDUSender eacCASender;
    private final EACTAAPDUSender eacTASender;
    private final ReadBinaryAPDUSender readBinarySender;
    private final DefaultFileSystem fileSystem;
    /**
     * The current secure messaging, or null before access control and after selecting the MF or
     * closing. It changes only through setWrapper.
     */
    private SecureMessagingWrapper wrapper;

    /**
     * @param service the card
     * @param maxTranceiveLength the longest APDU the card and reader can exchange
     * @param maxBlockSize the largest block to read at once
     * @param isSFIEnabled whether files are selected by short file identifier in READ BINARY
     * @param shouldCheckMAC whether MACs of secure messaging responses are checked
     * @throws CardServiceException when there is no card service
     */
    public DrivingLicenseService(CardService service, int maxTranceiveLength, int maxBlockSize, boolean isSFIEnabled,
                                 boolean shouldCheckMAC) throws CardServiceException {
        // A missing service is reported as a card error rather than as a null pointer.
        if (service == null) {
            throw new CardServiceException("No card service");
        }
        this.service = service;
        this.maxTranceiveLength = maxTranceiveLength;
        this.shouldCheckMAC = shouldCheckMAC;
        bacSender = new BACAPDUSender(service);
        paceSender = new PACEAPDUSender(service);
        aaSender = new AAAPDUSender(service);
        eacCASender = new EACCAAPDUSender(service);
        eacTASender = new EACTAAPDUSender(service);
        readBinarySender = new ReadBinaryAPDUSender(service);
        fileSystem = new DefaultFileSystem(readBinarySender, isSFIEnabled);
    }

    @Override
    public void open() throws CardServiceException {
        // Opens the card only when it is not open already, so repeated calls do not reopen it.
        if (!service.isOpen()) {
            service.open();
        }
    }

    @Override
    public boolean isOpen() {
        return service.isOpen();
    }

    @Override
    public void sendSelectApplet(boolean hasPACESucceeded) throws CardServiceException {
        // The select is wrapped with the current secure messaging only after PACE has succeeded;
        // otherwise no wrapper is passed.
        readBinarySender.sendSelectApplet(hasPACESucceeded ? wrapper : null, APPLET_AID);
    }

    @Override
    public void sendSelectMF() throws CardServiceException {
        readBinarySender.sendSelectMF();
        // Selecting the MF drops the wrapper, so access control has to run again before reads are
        // wrapped.
        setWrapper(null);
    }

    /** BAP for a {@link BAPKeySpec}, BAC for a BAC key. */
    @Override
    public synchronized BACResult doBAC(AccessKeySpec accessKey) throws CardServiceException {
        // BAP derives the encryption and MAC keys from the SAI seed and then runs BAC with them.
        // The nested call sets the wrapper; Java monitors are reentrant, so calling it under this
        // lock is allowed.
        if (accessKey instanceof BAPKeySpec) {
            try {
                byte[] keySeed = accessKey.getKey();
                BACResult result = doBAC(Util.deriveKey(keySeed, Util.ENC_MODE), Util.deriveKey(keySeed, Util.MAC_MODE));
                // Rebuilt so the result names the BAP key spec as its access key.
                return new BACResult(accessKey, result.getWrapper());
            } catch (GeneralSecurityException e) {
                // A failure in key derivation or in the BAC run surfaces as a card error.
                throw new CardServiceException("BAP failed", e);
            }
        }
        BACResult result = new BACProtocol(bacSender, maxTranceiveLength, shouldCheckMAC).doBAC(accessKey);
        // The BAC session replaces any earlier wrapper.
        setWrapper(result.getWrapper());
        return result;
    }

    @Override
    public synchronized BACResult doBAC(SecretKey kEnc, SecretKey kMac) throws CardServiceException, GeneralSecurityException {
        BACResult result = new BACProtocol(bacSender, maxTranceiveLength, shouldCheckMAC).doBAC(kEnc, kMac);
        setWrapper(result.getWrapper());
        return result;
    }

    @Override
    public synchronized PACEResult doPACE(AccessKeySpec keySpec, String oid, AlgorithmParameterSpec params, BigInteger parameterId)
            throws CardServiceException {
        // PACE starts under the current wrapper, which may be null, and its result then replaces
        // it.
        PACEResult result = new PACEProtocol(paceSender, wrapper, maxTranceiveLength, shouldCheckMAC)
                .doPACE(keySpec, oid, params, parameterId);
        setWrapper(result.getWrapper());
        return result;
    }

    @Override
    public AAResult doAA(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm, byte[] challenge)
            throws CardServiceException {
        // AA runs under the current wrapper and leaves it unchanged.
        return new AAProtocol(aaSender, wrapper).doAA(publicKey, digestAlgorithm, signatureAlgorithm, challenge);
    }

    @Override
    public synchronized EACCAResult doEACCA(BigInteger keyId, String oid, String publicKeyOID, PublicKey publicKey)
            throws CardServiceException {
        // The chip authentication result's wrapper replaces the current one, so later reads use
        // it.
        EACCAResult result = new EACCAProtocol(eacCASender, wrapper, maxTranceiveLength, shouldCheckMAC)
                .doCA(keyId, oid, publicKeyOID, publicKey);
        setWrapper(result.getWrapper());
        return result;
    }

    @Override
    public synchronized EACTAResult doEACTA(CVCPrincipal caReference, List<CardVerifiableCertificate> terminalCertificates,
                                            PrivateKey terminalKey, String taAlg, EACCAResult chipAuthenticationResult,
                                            String documentNumber) throws CardServiceException {
        // TA runs under the wrapper set up by chip authentication and does not replace it.
        return new EACTAProtocol(eacTASender, wrapper)
                .doEACTA(caReference, terminalCertificates, terminalKey, taAlg, chipAuthenticationResult, documentNumber);
    }

    @Override
    public synchronized EACTAResult doEACTA(CVCPrincipal caReference, List<CardVerifiableCertificate> terminalCertificates,
                                            PrivateKey terminalKey, String taAlg, EACCAResult chipAuthenticationResult,
                                            PACEResult paceResult) throws CardServiceException {
        // This variant ties TA to an earlier PACE run instead of a document number.
        return new EACTAProtocol(eacTASender, wrapper)
                .doTA(caReference, terminalCertificates, terminalKey, taAlg, chipAuthenticationResult, paceResult);
    }

    @Override
    public SecureMessagingWrapper getWrapper() {
        return wrapper;
    }

    @Override
    public int getMaxReadBinaryLength() {
        return fileSystem.getMaxReadBinaryLength();
    }

    @Override
    public synchronized CardFileInputStream getInputStream(short fid) throws CardServiceException {
        // Uses the file system's largest READ BINARY length as the block size.
        return getInputStream(fid, fileSystem.getMaxReadBinaryLength());
    }

    @Override
    public synchronized CardFileInputStream getInputStream(short fid, int maxBlockSize) throws CardServiceException {
        // The file select and the stream creation hold the file system lock together, so no other
        // holder of that lock can select another file in between.
        synchronized (fileSystem) {
            fileSystem.selectFile(fid);
            return new CardFileInputStream(maxBlockSize, fileSystem);
        }
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU commandAPDU) throws CardServiceException {
        // The APDU goes to the card exactly as given, without the secure messaging wrapper.
        return service.transmit(commandAPDU);
    }

    @Override
    public byte[] getATR() throws CardServiceException {
        return service.getATR();
    }

    @Override
    public void close() {
        try {
            service.close();
        } finally {
            // The wrapper is cleared even when closing the card throws.
            setWrapper(null);
        }
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return service.isConnectionLost(e);
    }

    @Override
    public void addAPDUListener(APDUListener listener) {
        service.addAPDUListener(listener);
    }

    @Override
    public void removeAPDUListener(APDUListener listener) {
        service.removeAPDUListener(listener);
    }

    @Override
    public Collection<APDUListener> getAPDUListeners() {
        return service.getAPDUListeners();
    }

    /**
     * Keeps the field and the file system's wrapper in step. Every wrapper change goes through
     * here.
     */
    private void setWrapper(SecureMessagingWrapper wrapper) {
        this.wrapper = wrapper;
        fileSystem.setWrapper(wrapper);
    }
}
