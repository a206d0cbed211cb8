package nl.galtatia.mrtd;

import java.util.Collection;
import java.util.Map;

import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.PACECAMResult;

/**
 * Verifies what was read from a chip. Each verifyX check writes its verdict and reason into the
 * builder it is given.
 */
public interface MRTDVerifier {

  /**
   * Asks a verification that is under way to stop.
   */
  void cancel();

  Collection<TrustedCertStore> getTrustedCertStores();

  /**
   * Runs the checks on what one read produced and returns the resulting verification status.
   */
  VerificationStatus verify(DocumentType docType, VerifierConfig verifierConfig, Object comFile, Map<Integer, byte[]> dataGroups,
                            SODFile sodFile, ActiveAuthenticationResult aaResult, CAResult caResult);

  /**
   * The verifyX checks report through the builder rather than the return value, so several of them
   * can add to one status.
   */
  boolean verifyAA(DocumentType docType, ActiveAuthenticationResult aaResult, VerificationStatusBuilder builder);

  void verifyCS(SODFile sodFile, VerificationStatusBuilder builder);

  void verifyDS(SODFile sodFile, VerificationStatusBuilder builder);

  boolean verifyEACCA(DocumentType docType, CAResult caResult, byte[] dg14Contents, VerificationStatusBuilder builder);

  void verifyHT(Map<Integer, byte[]> dataGroups, SODFile sodFile, VerificationStatusBuilder builder);

  boolean verifyPACECAM(CardSecurityFile cardSecurityFile, PACECAMResult camResult, VerificationStatusBuilder builder);
}
