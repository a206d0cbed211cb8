package nl.galtatia.mrtd;

import java.io.Serializable;
import java.security.spec.KeySpec;
import java.util.List;
import java.util.Map;

import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

/**
 * Receives the progress and the results of a read by {@link MRTDReader}, in this order: document
 * start, access control, LDS (each data group), verification, document finished.
 */
public interface MRTDCallback {

  void onDocumentStart(DocumentType documentType);

  void onAccessControlStart(AccessControlType type, KeySpec keySpec);

  void onAccessControlFinished(AccessControlType type, KeySpec keySpec, AccessControlStatus accessControlStatus, ExtendedReaderStatus readerStatus);

  /**
   * Called before any data group is read, with the numbers and lengths of those to be read.
   */
  void onLDSStart(List<Integer> dgNumbers, Map<Integer, Integer> dgLengths, int totalLength, byte[] comBytes, Object comFile,
                  byte[] sodBytes, Object sodFile, AccessControlStatus accessControlStatus, VerificationStatus verificationStatus,
                  ExtendedReaderStatus readerStatus);

  void onDGStart(int dgNumber);

  /**
   * dgBytesRead is out of dgLength for this group; totalBytesRead is out of totalLength for all
   * groups of the read.
   */
  void onDGProgress(int dgNumber, int dgBytesRead, int dgLength, int totalBytesRead, int totalLength);

  void onDGFinished(int dgNumber, Object dataGroup, byte[] dgBytes, ExtendedReaderStatus readerStatus);

  void onLDSFinished(Map<Integer, InterpretedBytes<Object>> dataGroups, ExtendedReaderStatus readerStatus);

  void onVerificationStart();

  void onVerificationFinished(VerificationStatus verificationStatus, ExtendedReaderStatus readerStatus);

  /**
   * resumeState is what a later read of the same document can go on from.
   */
  void onDocumentFinished(DocumentType documentType, Map<Integer, InterpretedBytes<Object>> dataGroups,
                          AccessControlStatus accessControlStatus, VerificationStatus verificationStatus,
                          ExtendedReaderStatus readerStatus, Serializable resumeState);
}
