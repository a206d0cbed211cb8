package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import nl.galtatia.euedl.lds.DG11File;
import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DG1File;
import nl.galtatia.euedl.lds.DG5File;
import nl.galtatia.euedl.lds.DrivingLicenseFile;
import nl.galtatia.euedl.service.DrivingLicenseService;
import nl.galtatia.mrtd.model.DocumentType;

import strings.StringDecoder;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.PassportService;
import org.jmrtd.lds.CVCAFile;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG3File;
import org.jmrtd.lds.icao.DG4File;
import org.jmrtd.lds.icao.DG7File;

public final class CardServiceUtil {

  /**
   * Logger.
   */
  private static final Logger logger = Logger.getLogger(StringDecoder.decode(25753));

	/** Known to be protected DG's. */
	private static final Collection<Integer> protectedIcaoDataGroups =
					Collections.unmodifiableList(Arrays.asList(3, 4));

	/** Known to be unprotected DG's. */
	private static final Collection<Integer> unprotectedIcaoDataGroups =
					Collections.unmodifiableList(Arrays.asList(1, 2, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16));

  /** Known to be protected DG's. */
  private static final Collection<Integer> protectedEdlDataGroups =
                Collections.emptyList();

  /**
   * Known to be unprotected DG's.
   */
  private static final Collection<Integer> unprotectedEdlDataGroups =
                Collections.unmodifiableList(
                                Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16));


	/**
   * DG's for which we report explicit progress notifications.
	 */
  private static final Collection<Integer> progressIcaoDataGroups =
          Collections.unmodifiableList(Arrays.asList(2, 3, 4));
  private static final Collection<Integer> progressEdlDataGroups =
          Collections.unmodifiableList(Arrays.asList(6));

  /**
   * Private constructor.
   */
  private CardServiceUtil() {
  }

  /**
   * Selects the COM file ID by document type; other types are rejected.
   */
  static byte[] readCOMBytes(DocumentType docType, AbstractMRTDCardService service) throws CardServiceException, IOException {
    switch (docType) {
      case ICAO_MRTD:
          // EF.COM
          return CardServiceUtil.getBytes(service, (short) 286);
      case EU_EDL:
          // EF.COM of the driving license
          return CardServiceUtil.getBytes(service, (short) 30);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25756) + docType);
    }
  }

  /**
   * Selects the SOD file ID by document type; other types are rejected.
   */
  static byte[] readSODBytes(DocumentType docType, AbstractMRTDCardService service) throws IOException, CardServiceException {
    switch (docType) {
      case ICAO_MRTD:
        // EF.SOD
        return CardServiceUtil.getBytes(service, (short) 285);
      case EU_EDL:
        // EF.SOD of the driving license
        return CardServiceUtil.getBytes(service, (short) 29);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25759) + docType);
    }
  }

  /**
   * Reads bytes from a short file.
   *
   * @param service the service to use
   * @param fid the FID
   *
   * @return a byte array
   *
   * @throws IOException on I/O related issue
   * @throws CardServiceException on card service related issue
   */
  public static byte[] getBytes(final AbstractMRTDCardService service, final short fid) throws IOException, CardServiceException {
    // Both streams are closed on success and on any failure; the Throwable is rethrown unchanged
    // so callers still see the IOException or CardServiceException from the card.
    CardFileInputStream cardIn = null;
    DataInputStream dataIn = null;
    byte[] bytes;
    try {
      // Reads in blocks of at most 223 bytes.
      cardIn = service.getInputStream(fid, 223);
      // The buffer is sized from the file length the card reports, so readFully blocks until that
      // many bytes arrive or fails with an EOF error if the file is shorter.
      bytes = new byte[cardIn.getLength()];
      dataIn = new DataInputStream(cardIn);
      dataIn.readFully(bytes);
    } catch (Throwable t) {
      if (dataIn != null) { dataIn.close(); }
      if (cardIn != null) { cardIn.close(); }
      throw t;
    }
    dataIn.close();
    cardIn.close();
    return bytes;
  }

  /**
   * Gets the COM document, if possible.
   *
   * @param service the service to use
   *
   * @return a COM file, or {@code null} if absent
   *
   * @throws IOException on I/O related trouble
   * @throws CardServiceException on ISO7816 or service trouble
   */
  public static InterpretedBytes<Object> getCOMFile(DocumentType docType, final AbstractMRTDCardService service) throws IOException, CardServiceException {
    byte[] bytes = readCOMBytes(docType, service);
    return parseCOMFile(docType, bytes);
  }

  /**
   * Gets the CVCA file.
   *
   * @param service the service to use
   * @return a CVCA file, or {@code null} if it could not be read
   */
  public static InterpretedBytes<CVCAFile> getCVCAFile(final AbstractMRTDCardService service,
                                final Collection<SecurityInfo> infos) {
    // Any failure to read the CVCA file is logged and turned into null; a read that succeeds but
    // does not parse still returns the bytes with a null parsed file.
    try {
      byte[] bytes = CardServiceUtil.getBytes(service, SecurityInfoUtil.getCVCAFID(infos));
      CVCAFile cvcaFile = null;
      try {
        cvcaFile = new CVCAFile(new ByteArrayInputStream(bytes));
      } catch (Exception e) {
        logger.log(Level.WARNING, StringDecoder.decode(25761), e);
      }
      return new InterpretedBytes<CVCAFile>(bytes, cvcaFile);
    } catch (IOException ioe) {
      logger.log(Level.WARNING, StringDecoder.decode(25760), ioe);
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(25760), e);
    }
    return null;
  }

  /**
   * Gets card access file.
   *
   * @param service the service to use
   *
   * @return a CA file, or {@code null} if absent
   *
   * @throws IOException on I/O related trouble
   * @throws CardServiceException on ISO7816 or service trouble
   */
  public static InterpretedBytes<CardAccessFile> getCardAccessFile(final AbstractMRTDCardService service, final ReaderStatus readerStatus) throws IOException, CardServiceException {
    // Checked before any card access, so a stop request returns null without reading
    // EF.CardAccess.
    if (readerStatus.shouldStopReading()) {
      logger.info(StringDecoder.decode(25762));
      return null;
    }
    // Read failures are thrown to the caller, while parse failures only log and leave the parsed
    // file null alongside the raw bytes.
    byte[] bytes = CardServiceUtil.getBytes(service, PassportService.EF_CARD_ACCESS);
    CardAccessFile caFile = null;
    try {
      caFile = new CardAccessFile(new ByteArrayInputStream(bytes));
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(25763), e);
    }
    return new InterpretedBytes<CardAccessFile>(bytes, caFile);
  }

  /**
   * Gets card security file.
   *
   * @param service the service to use
   * @return a card security file, or {@code null} if absent
   * @throws IOException on I/O related trouble
   * @throws CardServiceException on ISO7816 or service trouble
   */
  public static InterpretedBytes<CardSecurityFile> getCardSecurityFile(final AbstractMRTDCardService service, final ReaderStatus readerStatus) throws IOException, CardServiceException {
    logger.info(StringDecoder.decode(25764));
    if (readerStatus.shouldStopReading()) {
      logger.info(StringDecoder.decode(25765));
      return null;
    }
    // Read failures are thrown, while parse failures leave a null parsed file alongside the raw
    // bytes.
    byte[] bytes = CardServiceUtil.getBytes(service, PassportService.EF_CARD_SECURITY);
    CardSecurityFile cardSecurityFile = null;
    try {
      cardSecurityFile = new CardSecurityFile(new ByteArrayInputStream(bytes));
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(25766), e);
    }
    return new InterpretedBytes<CardSecurityFile>(bytes, cardSecurityFile);
  }

  /**
   * Gets the list of data group numbers found in the COM file.
   *
   * @param comFile the COM file
   *
   * @return the list of data group numbers
   */
  public static List<Integer> getDGList(DocumentType docType, Object comFile) {
    // A COM file that failed to parse arrives as null and yields an empty list, not an error.
    if (comFile == null) { return Collections.emptyList(); }
    switch (docType) {
      case ICAO_MRTD:
        // ICAO data group numbers come from the COM tag list and are sorted ascending; the EDL
        // list is returned as the COM file gives it.
        int[] comTagList = ((COMFile)comFile).getTagList();
        List<Integer> comDataGroupList = new ArrayList<Integer>(toDataGroupList(comTagList));
        Collections.sort(comDataGroupList);
        return comDataGroupList;
      case EU_EDL:
        return ((nl.galtatia.euedl.lds.COMFile)comFile).getDGNumbers();
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25767) + docType);
    }
  }

  /**
   * Lengths of DG files.
   *
   * @param nrOfBytes the number of bytes read for each data group number
   * @return a map of lengths
   */
  public static Map<Integer, Integer> getDataGroupLengths(final Map<Integer, CardFileInputStream> nrOfBytes) {
    Map<Integer, Integer> lengths = new TreeMap<Integer, Integer>();
    for (Map.Entry<Integer, CardFileInputStream> entry: nrOfBytes.entrySet()) {
      int dgNumber = entry.getKey();
      CardFileInputStream cardFileIn = entry.getValue();
      // A null stream counts as length 0, so a data group that was not opened still appears in the
      // map; the TreeMap keeps keys in ascending order.
      int dgLength = cardFileIn == null ? 0 : cardFileIn.getLength();
      lengths.put(dgNumber, dgLength);
    }
    return lengths;
  }

  /**
   * Returns an input stream for the file with the given file ID.
   *
   * @param service the service to use
   * @param fid the file ID
   * @param maxBlockSize the maximum block size to read
   * @param readerStatus the reader status, so we can check whether to continue reading or not
   *
   * @return an input stream
   *
   * @throws CardServiceException on card communication issues
   */
  public static CardFileInputStream getInputStream(final AbstractMRTDCardService service, short fid, int maxBlockSize, final ReaderStatus readerStatus) throws CardServiceException {
    // Returns null instead of a stream when reading should stop, so callers must handle a null
    // result.
    if (readerStatus.shouldStopReading()) { return null; }
    return service.getInputStream(fid, maxBlockSize);
  }

  /**
   * Sums all data group lengths in the map, treating null values as 0; the int sum is not checked
   * for overflow.
   */
  public static int getLDSLength(final Map<Integer, Integer> lengthMap) {
    int ldsLength = 0;
    for (Map.Entry<Integer, Integer> entry: lengthMap.entrySet()) {
      Integer dgLength = entry.getValue();
      ldsLength += (dgLength == null ? 0 : dgLength);
    }
    return ldsLength;
  }


  /**
   * Returns all data groups numbers that are allowed for the given FIDs.
   *
   * @param docType
   * @param dataGroupNumbers
   * @param allowedFids
   *
   * @return a list of DG numbers
   */
  public static List<Integer> getOnlyAllowedDGs(DocumentType docType, List<Integer> dataGroupNumbers, List<Short> allowedFids) {
    // A null allowedFids means no restriction, and the caller's own list is returned rather than a
    // copy.
    if (allowedFids == null) { return dataGroupNumbers; }
    List<Integer> allowedDataGroupNumbers = new ArrayList<Integer>(dataGroupNumbers.size());
    // Keeps the input order; each number is mapped to its FID for the document type and kept only
    // if that FID is in allowedFids.
    for (int dgNumber: dataGroupNumbers) {
      short fid = lookupFIDByDataGroupNumber(docType, dgNumber);
      if (allowedFids.contains(fid)) {
        allowedDataGroupNumbers.add(dgNumber);
      }
    }
    return allowedDataGroupNumbers;
  }

  /**
   * Gets the list of protected data groups.
   *
   * @param availableDataGroupNumbers
   * @return the protected data group numbers
   */
  public static List<Integer> getProtectedDataGroupNumbers(DocumentType docType, List<Integer> availableDataGroupNumbers) {
    switch (docType) {
      case ICAO_MRTD:
        return retainDataGroups(protectedIcaoDataGroups, availableDataGroupNumbers);
      case EU_EDL:
        return retainDataGroups(protectedEdlDataGroups, availableDataGroupNumbers);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25768) + docType);
    }
  }

  /**
   * Gets the SOD, if possible.
   *
   * @param service the service to use
   *
   * @return a SOD file, or {@code null} if absent
   *
   * @throws IOException on I/O related trouble
   * @throws CardServiceException on ISO7816 or service trouble
   */
  public static InterpretedBytes<SODFile> getSODFile(final DocumentType docType, final AbstractMRTDCardService service) throws IOException, CardServiceException {
    byte[] bytes = readSODBytes(docType, service);
    return parseSODFile(docType, bytes);
  }

  /**
   * Creates the service for the card.
   *
   * @param wrapper the wrapper to use
   * @param readerConfig the reader configuration
   *
   * @return a card service
   */
  public static AbstractMRTDCardService getService(CardService wrapper, ReaderConfig readerConfig) {
    // Both arguments are required before the document type is read from the configuration.
    if (wrapper == null) { throw new IllegalArgumentException(StringDecoder.decode(25772)); }
    if (readerConfig == null) { throw new IllegalArgumentException(StringDecoder.decode(25771)); }
    DocumentType docType = readerConfig.getDocumentType();
    AbstractMRTDCardService service = null;
    try {
      switch (docType) {
        case ICAO_MRTD:
          service = new PassportService(wrapper,
          readerConfig.getMaxTranceiveSize(), readerConfig.getMaxBufferBlockSize(),
                  readerConfig.isSFIEnabled(), readerConfig.shouldCheckMAC());
          return service;

        case EU_EDL:
          service = new DrivingLicenseService(wrapper,
                  readerConfig.getMaxTranceiveSize(), readerConfig.getMaxBufferBlockSize(),
                  readerConfig.isSFIEnabled(), readerConfig.shouldCheckMAC());
          return service;

        default:
          throw new IllegalArgumentException(StringDecoder.decode(25769) + docType);
      }
    } catch (CardServiceException cse) {
      logger.log(Level.WARNING, StringDecoder.decode(25770), cse);
      throw new IllegalArgumentException(StringDecoder.decode(25770));
    }
  }

  /**
   * Gets the list of unprotected data groups.
   *
   * @param availableDataGroupNumbers
   * @return the unprotected data group numbers
   */
  public static List<Integer> getUnprotectedDataGroupNumbers(DocumentType docType, List<Integer> availableDataGroupNumbers) {
    switch (docType) {
      case ICAO_MRTD:
        return retainDataGroups(unprotectedIcaoDataGroups, availableDataGroupNumbers);
      case EU_EDL:
        return retainDataGroups(unprotectedEdlDataGroups, availableDataGroupNumbers);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25773) + docType);
    }
  }

  /**
   * Interprets bytes as a specific data group.
   *
   * @param dgNumber the data group number
   * @param dgBytes the data group bytes
   *
   * @return a data group specific object
   *
   * @throws IOException on parsing related issue
   */
  public static Object interpretDataGroup(DocumentType docType, int dgNumber, byte[] dgBytes) throws IOException {
    switch (docType) {
      case ICAO_MRTD:
        return interpretICAODataGroup(dgNumber, dgBytes);
      case EU_EDL:
        return interpretEDLDataGroup(dgNumber, dgBytes);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25774) + docType);
    }
  }

  /**
   * Interprets bytes as a specific data group.
   *
   * @param dgNumber the data group number
   * @param dgBytes the data group bytes
   *
   * @return a data group specific object
   *
   * @throws IOException on parsing related issue
   */
  public static Object interpretEDLDataGroup(int dgNumber, byte[] dgBytes) throws IOException {
    // EDL data group numbers are mapped to parsers by number: 6 is parsed with the ICAO DG2
    // parser, 13 with DG15 and 14 with DG14.
    Object dgFile = null;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(dgBytes);
    switch (dgNumber) {
      case 1:
        dgFile = new DG1File(inputStream);
        break;
      case 5:
        dgFile = new DG5File(inputStream);
        break;
      case 6:
        dgFile = new DG2File(inputStream);
        break;
      case 11:
        dgFile = new DG11File(inputStream);
        break;
      case 12:
        dgFile = new DG12File(inputStream);
        break;
      case 13:
        dgFile = new DG15File(inputStream);
        break;
      case 14:
        dgFile = new DG14File(inputStream);
        break;
      default:
        dgFile = dgBytes;
    }
    return dgFile;
  }

  /**
   * Interprets bytes as a specific data group.
   *
   * @param dgNumber the data group number
   * @param dgBytes the data group bytes
   *
   * @return a data group specific object
   *
   * @throws IOException on parsing related issue
   */
  public static Object interpretICAODataGroup(int dgNumber, byte[] dgBytes) throws IOException {
    // A null byte array gives null here, while the EDL variant passes it on to
    // ByteArrayInputStream.
    if (dgBytes == null) { return null; }
    Object dgFile = null;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(dgBytes);
    switch (dgNumber) {
      case 1:
        dgFile = new org.jmrtd.lds.icao.DG1File(inputStream);
        break;
      case 2:
        dgFile = new DG2File(inputStream);
        break;
      case 3:
        dgFile = new DG3File(inputStream);
        break;
      case 4:
        dgFile = new DG4File(inputStream);
        break;
      case 7:
        dgFile = new DG7File(inputStream);
        break;
      case 11:
        dgFile = new org.jmrtd.lds.icao.DG11File(inputStream);
        break;
      case 12:
        dgFile = new org.jmrtd.lds.icao.DG12File(inputStream);
        break;
      case 14:
        dgFile = new DG14File(inputStream);
        break;
      case 15:
        dgFile = new DG15File(inputStream);
        break;
      // Data groups without a parser here are returned as the raw byte array, so callers must
      // check the type of the result.
      default:
        dgFile = dgBytes;
    }
    return dgFile;
  }

  /**
   * Looks up the file ID by the data group number.
   *
   * @param docType the document type
   * @param dataGroupNumber the data group number
   *
   * @return the file ID
   */
  public static short lookupFIDByDataGroupNumber(DocumentType docType, int dataGroupNumber) {
    switch (docType) {
      case ICAO_MRTD:
        return LDSFileUtil.lookupFIDByDataGroupNumber(dataGroupNumber);
      case EU_EDL:
        return DrivingLicenseFile.lookupFIDByDataGroupNumber(dataGroupNumber);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25775) + docType);
    }
  }

  /**
   * Reads from an input stream until EOF.
   *
   * @param inputStream the input stream to use
   * @param readerStatus the reader status, so we can check whether to continue reading or not
   *
   * @return the bytes read
   *
   * @throws IOException on IO error
   */
  public static byte[] readBytes(InputStream inputStream, final ReaderStatus readerStatus) throws IOException {
    // Uses 16 KiB read blocks.
    return readBytes(inputStream, 16 * 1024, readerStatus);
  }

  /**
   * Unknown document types report no progress instead of throwing, unlike the other methods that
   * switch on the document type.
   */
  public static boolean shouldReportProgress(DocumentType docType, int dataGroupNumber) {
    switch (docType) {
      case ICAO_MRTD:
        return progressIcaoDataGroups.contains(dataGroupNumber);
      case EU_EDL:
        return progressEdlDataGroups.contains(dataGroupNumber);
      default:
        return false;
    }
  }

  /**
   * Gets a list of data group numbers from a list of tags.
   *
   * @param tagList the list of tags
   *
   * @return a list of data group numbers
   */
  public static List<Integer> toDataGroupList(int[] tagList) {
    // Tags that cannot be mapped to a data group number are logged and skipped, so the result can
    // be shorter than the tag list.
    if (tagList == null) { return Collections.emptyList(); }
    List<Integer> dgNumbers = new ArrayList<Integer>(tagList.length);
    for (int tag : tagList) {
      try {
        int dgNumber = LDSFileUtil.lookupDataGroupNumberByTag(tag);
        dgNumbers.add(dgNumber);
      } catch (NumberFormatException nfe) {
        logger.log(Level.WARNING, StringDecoder.decode(25776) + Integer.toHexString(tag), nfe);
      }
    }
    return dgNumbers;
  }

  /**
   * Reads until end of stream, but returns whatever has been collected as soon as readerStatus
   * asks to stop, so callers can get a shorter array than the stream holds; bufferLength must be
   * positive or the read loop gets no data.
   */
  public static byte[] readBytes(InputStream inputStream, int bufferLength, final ReaderStatus readerStatus) throws IOException {
    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
      int bytesRead;
      byte[] byteBuffer = new byte[bufferLength];
      while ((bytesRead = inputStream.read(byteBuffer, 0, bufferLength)) != -1) {
        // The stop check comes after a block has already been read and before it is written, so
        // that last block is discarded when reading is stopped.
        if (readerStatus.shouldStopReading()) { return byteArrayOutputStream.toByteArray(); }
        byteArrayOutputStream.write(byteBuffer, 0, bytesRead);
      }
      byteArrayOutputStream.flush();
      return byteArrayOutputStream.toByteArray();
    }
  }

  static InterpretedBytes<Object> parseCOMFile(DocumentType docType, byte[] bytes) {
    Object comFile = null;
    switch (docType) {
      case ICAO_MRTD:
        // A COM file that does not parse is logged, and the raw bytes are returned with a null
        // parsed object.
        try {
          comFile = new COMFile(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
          logger.log(Level.WARNING, StringDecoder.decode(25754), e);
        }
        return new InterpretedBytes<Object>(bytes, comFile);
      case EU_EDL:
        try {
          comFile = new nl.galtatia.euedl.lds.COMFile(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
          logger.log(Level.WARNING, StringDecoder.decode(25754), e);
        }
        return new InterpretedBytes<Object>(bytes, comFile);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25755) + docType);
    }
  }

  static InterpretedBytes<SODFile> parseSODFile(DocumentType docType, byte[] bytes) {
    SODFile sodFile = null;
    switch (docType) {
      // Both document types use the same SOD parser; a parse failure is logged and leaves the SOD
      // null alongside the raw bytes.
      case ICAO_MRTD:
      case EU_EDL:
        try {
          sodFile = new SODFile(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
          logger.log(Level.WARNING, StringDecoder.decode(25758), e);
        }
        return new InterpretedBytes<SODFile>(bytes, sodFile);
      default:
        throw new IllegalArgumentException(StringDecoder.decode(25757) + docType);
    }
  }

  /**
   * Gets the list of data group numbers found in the SOD file.
   * Determined by the contents of the hash list.
   *
   * @param sodFile the SOD file
   *
   * @return the list of data group numbers
   */
  public static List<Integer> getDGList(SODFile sodFile) {
    List<Integer> dgNumbers = new ArrayList<Integer>();
    if (sodFile == null) { return dgNumbers; }
    // Data group numbers are the keys of the SOD hash map, sorted ascending; a null SOD gives a
    // new empty list that the caller may modify.
    dgNumbers.addAll(sodFile.getDataGroupHashes().keySet());
    Collections.sort(dgNumbers);
    return dgNumbers;
  }

  /**
   * Retain elements in the dataGroups collection that are also in the availableDataGroups.
   *
   * @param dataGroups
   * @param availableDataGroupNumbers
   * @return a new list with the retained data group numbers
   */
  private static List<Integer> retainDataGroups(Collection<Integer> dataGroups,
                List<Integer> availableDataGroupNumbers) {
    // The result follows the order of the known-groups collection, not the available list; with a
    // null available list every known group is returned, e.g. ICAO protected gives [3, 4].
    List<Integer> result = new ArrayList<Integer>(dataGroups);
    if (availableDataGroupNumbers != null) {
      result.retainAll(availableDataGroupNumbers);
    }
    return result;
  }

}
