/*
 * Wraps another MRTDVerifier and runs its checks as FutureTasks on an executor, so independent
 * checks can proceed in parallel. The checks are active authentication, EAC chip authentication,
 * the document-signer and country-signer signatures, and the data-group hashes. verify first
 * parses the DG14 security infos and lets FeatureDetector record which features are present in one
 * shared VerificationStatusBuilder. It then starts only the checks that are both enabled and
 * present, and blocks in waitForVerificationResult before building the status. Each task is kept
 * in an instance field so that cancel and waitForVerificationResult can reach it, while the
 * single-check methods simply forward to the delegate.
 */
package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.PACECAMResult;

public class ConcurrentVerifier implements MRTDVerifier {
    /**
     * Performs every actual check; the inner callables reach it through the forwarding methods of
     * this class.
     */
    private final MRTDVerifier delegate;

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(30384));
    /**
     * Shared by every instance built without an explicit executor; a cached pool creates threads
     * on demand and reuses idle ones, so the checks started by one verify call can run at the same
     * time.
     */
    private static final Executor defaultExecutor = Executors.newCachedThreadPool();
    private final Executor executor;

    private final FeatureDetector featureDetector;

    /**
     * Each field holds the most recently started task of its kind; a later async call replaces it,
     * so cancel and waitForVerificationResult only see the latest task of each kind.
     */
    private FutureTask<Boolean> aaTask;
    private FutureTask<Void> signatureTask;
    private FutureTask<Void> hashTask;
    private FutureTask<Boolean> eaccaTask;

    /**
     * Passes a null executor, which the private constructor replaces with the shared cached pool.
     */
    public ConcurrentVerifier(MRTDVerifier delegate) {
        this(delegate, null);
    }

    /**
     * Cancels with interruption every started task that has not finished, so a running check sees
     * an interrupt; a task that was never started is still null and is skipped.
     */
    @Override
    public void cancel() {
        if (aaTask != null && !aaTask.isDone()
            && !aaTask.isCancelled()) {
            aaTask.cancel(true);
        }
        if (eaccaTask != null && !eaccaTask.isDone()
            && !eaccaTask.isCancelled()) {
            eaccaTask.cancel(true);
        }
        if (signatureTask != null && !signatureTask.isDone()
            && !signatureTask.isCancelled()) {
            signatureTask.cancel(true);
        }
        if (hashTask != null && !hashTask.isDone()
            && !hashTask.isCancelled()) {
            hashTask.cancel(true);
        }
    }

    @Override
    public Collection<TrustedCertStore> getTrustedCertStores() {
        return delegate.getTrustedCertStores();
    }

    /**
     * The returned future yields the delegate's boolean verdict, while the detailed outcome is
     * written into the builder as a side effect.
     */
    public Future<Boolean> asyncVerifyAA(DocumentType docType, ActiveAuthenticationResult aaResult, VerificationStatusBuilder builder) {
        aaTask = new FutureTask<>(new ActiveAuthCallable(docType, aaResult, builder));
        executor.execute(aaTask);
        return aaTask;
    }

    /**
     * dg14Contents stays as raw bytes here; the delegate's verifyEACCA receives them unparsed
     * along with the chip-authentication result.
     */
    public Future<Boolean> asyncVerifyEACCA(DocumentType docType, CAResult caResult, byte[] dg14Contents, VerificationStatusBuilder builder) {
        eaccaTask = new FutureTask<>(new EacCaCallable(docType, caResult, dg14Contents, builder));
        executor.execute(eaccaTask);
        return eaccaTask;
    }

    /**
     * Starts two independent tasks and returns only the signature task; the hash task is reachable
     * only through waitForVerificationResult, which also waits on hashTask.
     */
    public FutureTask<Void> asyncVerifyHTDSCS(SODFile sodFile, Map<Integer, byte[]> dataGroups, Collection<Integer> dgsPresent, VerificationStatusBuilder builder) {
        signatureTask = new FutureTask<>(new SignatureCallable(sodFile, builder));
        executor.execute(signatureTask);
        hashTask = new FutureTask<>(new HashVerifyCallable(sodFile, dataGroups, dgsPresent, builder));
        executor.execute(hashTask);
        return signatureTask;
    }

    @Override
    public VerificationStatus verify(DocumentType docType, VerifierConfig verifierConfig, Object sessionActiveAuthInfo, Map<Integer, byte[]> dataGroups, SODFile sodFile, ActiveAuthenticationResult aaResult, CAResult caResult) {
        // One builder is shared by every task started below; it first receives the detected
        // features, then each check's outcome.
        VerificationStatusBuilder builder = new VerificationStatusBuilder();
        List<SecurityInfo> cardAccessSecurityInfos = new ArrayList<>();

        // DG14 supplies the chip's security infos, which feed both feature detection and the AA
        // configuration; a parse failure is logged and detection goes on with an empty list.
        byte[] dg14Contents = dataGroups.get(14);
        if (dg14Contents != null) {
            try {
                DG14File dg14File = new DG14File(new ByteArrayInputStream(dg14Contents));
                cardAccessSecurityInfos.addAll(dg14File.getSecurityInfos());
            } catch (IOException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30385), ex);
            }
        }

        // The TreeMap orders the SOD's data-group numbers; without an SOD the key set is empty, so
        // the hash task below selects no data groups at all.
        Map<Integer, byte[]> allDataGroupHashes = new TreeMap<>();
        if (sodFile != null) {
            allDataGroupHashes.putAll(sodFile.getDataGroupHashes());
        }

        // Must run before the checks below, because isAAPresent and isEACCAPresent read what the
        // detector recorded in the builder.
        featureDetector.detectVerificationFeatures(docType, allDataGroupHashes.keySet(), dataGroups.keySet(), cardAccessSecurityInfos, builder);

        if (verifierConfig.isAAEnabled() && builder.isAAPresent()) {
            AAConfig aaConfig = featureDetector.determineAAConfig(docType, dataGroups, cardAccessSecurityInfos);
            // Pairs the session's challenge and response with the freshly detected AA config; when
            // no AA result was given, the task is still started, with null.
            ActiveAuthenticationResult result = (aaResult == null) ? null : new ActiveAuthenticationResult(aaConfig, aaResult.getChallenge(), aaResult.getResponse());
            asyncVerifyAA(docType, result, builder);
        }


        if (verifierConfig.isEACCAEnabled() && builder.isEACCAPresent()) {
            asyncVerifyEACCA(docType, caResult, dataGroups.get(14), builder);
        }

        // Signature and hash checks depend only on this flag, not on detected features, and they
        // receive the SOD even when it is null.
        if (verifierConfig.isDSCSVerificationEnabled()) {
            asyncVerifyHTDSCS(sodFile, dataGroups, allDataGroupHashes.keySet(), builder);
        }
        // Blocks until every started task is finished, so build sees all outcomes; task failures
        // are only logged, so verify still returns a status.
        waitForVerificationResult();
        return builder.build();
    }

    @Override
    public boolean verifyAA(DocumentType docType, ActiveAuthenticationResult aaResult, VerificationStatusBuilder builder) {
        return delegate.verifyAA(docType, aaResult, builder);
    }

    @Override
    public void verifyCS(SODFile sodFile, VerificationStatusBuilder builder) {
        delegate.verifyCS(sodFile, builder);
    }

    @Override
    public void verifyDS(SODFile sodFile, VerificationStatusBuilder builder) {
        delegate.verifyDS(sodFile, builder);
    }

    @Override
    public boolean verifyEACCA(DocumentType docType, CAResult caResult, byte[] dg14Contents, VerificationStatusBuilder builder) {
        return delegate.verifyEACCA(docType, caResult, dg14Contents, builder);
    }

    @Override
    public void verifyHT(Map<Integer, byte[]> dataGroups, SODFile sodFile, VerificationStatusBuilder builder) {
        delegate.verifyHT(dataGroups, sodFile, builder);
    }

    @Override
    public boolean verifyPACECAM(CardSecurityFile cardSecurityFile, PACECAMResult camResult, VerificationStatusBuilder builder) {
        return delegate.verifyPACECAM(cardSecurityFile, camResult, builder);
    }

    /**
     * Waits in a fixed order: AA, chip authentication, signature, hash. Because the tasks run
     * concurrently, the total wait is roughly that of the slowest one. After an interrupt, the
     * flag is restored once logged so the caller can still observe it. A task that threw or was
     * cancelled surfaces here as ExecutionException or CancellationException, which are logged and
     * skipped.
     */
    public void waitForVerificationResult() {
        if (aaTask != null) {
            try {
                aaTask.get();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30387), ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30386), ex);
            }
        }
        if (eaccaTask != null) {
            try {
                eaccaTask.get();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30389), ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30388), ex);
            }
        }
        if (signatureTask != null) {
            try {
                signatureTask.get();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30391), ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30390), ex);
            }
        }
        if (hashTask != null) {
            try {
                hashTask.get();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30393), ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                logger.log(Level.WARNING, StringDecoder.decode(30392), ex);
            }
        }
    }

    /**
     * A null executor selects the shared default pool; each instance gets its own FeatureDetector.
     */
    private ConcurrentVerifier(MRTDVerifier delegate, Executor executor) {
        this.delegate = delegate;
        if (executor == null) {
            this.executor = defaultExecutor;
        } else {
            this.executor = executor;
        }
        featureDetector = new FeatureDetector();
    }

    /**
     * Keeps only the listed numbers that exist in the map, in ascending order. For example, tags
     * {1, 2, 14} with groups {1, 14, 15} yield {1, 14}; tag 2 is skipped because it has no bytes.
     */
    private static Map<Integer, byte[]> selectDataGroups(Map<Integer, byte[]> dataGroups, Collection<Integer> tagsOfInterest) {
        Map<Integer, byte[]> selectedDataGroups = new TreeMap<>();
        for (int tagOfInterest: tagsOfInterest) {
            byte[] value = dataGroups.get(tagOfInterest);
            if (value == null) { continue; }
            selectedDataGroups.put(tagOfInterest, value);
        }
        return selectedDataGroups;
    }

    /**
     * Non-static, so call reaches the outer verifyAA and, through it, the delegate; the
     * constructor captures the arguments as they were at submission.
     */
    private class ActiveAuthCallable implements Callable<Boolean> {

        private final DocumentType docType;
        private final ActiveAuthenticationResult aaResult;
        private final VerificationStatusBuilder builder;

        ActiveAuthCallable(DocumentType docType, ActiveAuthenticationResult aaResult, VerificationStatusBuilder builder) {
            this.docType = docType;
            this.aaResult = aaResult;
            this.builder = builder;
        }

        @Override
        public Boolean call() {
            return verifyAA(docType, aaResult, builder);
        }
    }

    /**
     * chipData holds the raw DG14 bytes passed to verifyEACCA.
     */
    private class EacCaCallable implements Callable<Boolean> {
        private final DocumentType docType;
        private final CAResult caResult;
        private final byte[] chipData;
        private final VerificationStatusBuilder builder;

        EacCaCallable(DocumentType docType, CAResult caResult, byte[] chipData, VerificationStatusBuilder builder) {
            this.docType = docType;
            this.caResult = caResult;
            this.chipData = chipData;
            this.builder = builder;
        }

        @Override
        public Boolean call() {
            return verifyEACCA(docType, caResult, chipData, builder);
        }
    }

    private class HashVerifyCallable implements Callable<Void> {
        private final SODFile sodFile;
        private final Map<Integer, byte[]> dataGroups;
        private final Collection<Integer> tagNumbers;
        private final VerificationStatusBuilder builder;

        HashVerifyCallable(SODFile sodFile, Map<Integer, byte[]> dataGroups,Collection<Integer> tagNumbers, VerificationStatusBuilder builder) {
            this.sodFile = sodFile;
            this.dataGroups = dataGroups;
            this.tagNumbers = tagNumbers;
            this.builder = builder;
        }

        /**
         * Restricts the hashed data groups to the numbers the SOD lists before forwarding to
         * verifyHT.
         */
        @Override
        public Void call() {
            Map<Integer, byte[]> selectedDataGroups = selectDataGroups(dataGroups, tagNumbers);
            verifyHT(selectedDataGroups, sodFile, builder);
            return null;
        }
    }

    private class SignatureCallable implements Callable<Void> {
        private final SODFile sodFile;
        private final VerificationStatusBuilder builder;

        SignatureCallable(SODFile sodFile, VerificationStatusBuilder builder) {
            this.sodFile = sodFile;
            this.builder = builder;
        }

        /**
         * The document-signer check runs before the country-signer check, one after the other
         * within this single task.
         */
        @Override
        public Void call() {
            verifyDS(sodFile, builder);
            verifyCS(sodFile, builder);
            return null;
        }
    }
}
