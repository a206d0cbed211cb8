package nl.galtatia.docmetadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataDBTest {

    @Test
    public void encodedDatabaseAnswersTheDocumentVersionOfAnEdlVersion() throws Exception {
        // Version 1 has no validity ranges (null) where version 2 has two.
        DocumentVersion v1 = new DocumentVersion(1, "20130101", null, SupportType.SUPPORTED, ReadLocationInfo.DL_MIDDLE,
                AccessControlLimitationType.NONE, Boolean.FALSE, null, null, AccessControlLimitationType.NO_PACE);
        DocumentVersion v2 = new DocumentVersion(2, "20190101", null, SupportType.UNSUPPORTED, ReadLocationInfo.ID_MIDDLE,
                AccessControlLimitationType.NO_BAC, Boolean.TRUE,
                new HashSet<>(Arrays.asList(new ValidityRange(18, 69, new ValidityDuration(120)), new ValidityRange(70, null, new ValidityDuration(60)))),
                AccessControlLimitationType.UNKNOWN, AccessControlLimitationType.NO_BAC);
        DocumentInfo licence = new DocumentInfo("NLD", "D1", new HashSet<>(Arrays.asList(v1, v2)));
        // The creation timestamp is part of the encoding and must survive the round trip.
        byte[] encoded = new MetadataDB(1700000000000L, Collections.singletonList(licence)).getEncoded();

        // Rebuilt from its own encoding only.
        MetadataDB db = new MetadataDB(new ByteArrayInputStream(encoded));
        assertEquals(1700000000000L, db.getCreationTimeStamp());
        // Lookups take document code, country, version: the reverse of the DocumentInfo
        // constructor's first two arguments.
        DocumentVersion found = db.getDocumentVersion("D1", "NLD", 2);
        assertEquals(v2, found);
        assertEquals(SupportType.UNSUPPORTED, found.getChipSupport());
        assertEquals(ReadLocationInfo.ID_MIDDLE, found.getReadLocation());
        assertEquals(AccessControlLimitationType.NO_BAC, found.getAccessControlLimitationAndroid());
        assertTrue(found.isExtendedLengthAPDUFallbackSupported());
        assertEquals(2, found.getValidity().size());
        assertEquals(ReadLocationInfo.DL_MIDDLE, db.getDocumentVersion("D1", "NLD", 1).getReadLocation());

        // no such version, no such document
        assertNull(db.getDocumentVersion("D1", "NLD", 3));
        // An unknown document code gives null rather than an exception.
        assertNull(db.getDocumentVersion("P", "NLD", 1));
    }
}
