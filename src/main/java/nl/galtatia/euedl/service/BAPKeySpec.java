package nl.galtatia.euedl.service;

import org.jmrtd.AccessKeySpec;

/**
 * A key for Basic Access Protection (ISO/IEC 18013-3), the eDL's counterpart of BAC: its key seed
 * comes from the scanning area identifier (SAI) printed on the licence.
 */
public interface BAPKeySpec extends AccessKeySpec {
}
