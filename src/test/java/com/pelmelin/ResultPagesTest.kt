package com.pelmelin

import android.graphics.Bitmap
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.nfc.viewmodels.NFCResultPageViewModel
import com.pelmelin.nfc.viewmodels.PagerViewModel
import com.pelmelin.nfc.viewmodels.ResultPageViewModel
import com.pelmelin.nfc.viewmodels.VerificationResultMapper
import device.nfc.ChipCardService
import host.NfcRead
import java.security.cert.CertStore
import java.security.cert.CollectionCertStoreParameters
import net.sf.scuba.data.Gender
import nl.galtatia.TestPki
import nl.galtatia.cert.DefaultTrustedCertStore
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.robolectric.RuntimeEnvironment
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultPagesTest {

    @After
    fun clearData() = ReadIDUI.clearAllData()

    /** A passport read by the chip engine on the stand-in chip, kept in a session as the read does. */
    private fun readSession(): ReadIDSession {
        // The document number and the birth and expiry dates here match the access key the test
        // builds below.
        val mrz = MRZInfo.createTD3MRZInfo("P", "NLD", "DE VRIES", "ANNA MARIA", "XN01234K5", "NLD",
            "850412", Gender.FEMALE, "320101", "")
        val cscaKeys = TestPki.rsaKeys()
        val csca = TestPki.csca("C=NLD,CN=Test CSCA", cscaKeys)
        val signerKeys = TestPki.rsaKeys()
        // The signer is valid from one day ago to 365 days ahead, so it is current whenever the
        // test runs.
        val signer = TestPki.certificate("C=NLD,CN=Test DS", signerKeys, "C=NLD,CN=Test CSCA", cscaKeys.private,
            TestPki.daysFromNow(-1), TestPki.daysFromNow(365), false)
        val chip = ChipCardService(ChipCardService.write(mrz, ByteArray(600), 90, 120, TestPki.rsaKeys().public,
            signerKeys.private, signer))
        // The trust store holds only this CSCA.
        val cscas = CertStore.getInstance("Collection", CollectionCertStoreParameters(setOf(csca)))
        val session = NfcRead.read(RuntimeEnvironment.getApplication(), chip, mrz,
            listOf(DefaultTrustedCertStore("CSCAs", cscas))).session
        return session
    }

    /**
     * Resource entry names keep the assertions independent of translated text.
     */
    private fun name(id: Int) = RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)

    /** A row as "label=value (second value) !colour", a header as "# title !colour". */
    private fun describe(item: ResultPageItem): String = when (item) {
        is ResultPageSectionHeader -> "# " + name(item.titleResId) + (item.textColor?.let { " !$it" } ?: "")
        is ResultPageLabelText -> name(item.labelResId) + "=" + (if (item.valueResId != 0) name(item.valueResId) else item.value) +
            (if (item.value2ResId != 0) " (" + name(item.value2ResId) + ")" else "") + (item.valueColor?.let { " !$it" } ?: "")
        is ResultPageImage -> "image ${item.bitmap.width}x${item.bitmap.height}"
        else -> item.toString()
    }

    @Test
    fun resultPagesShowTheSessionTheChipEngineRead() {
        val session = readSession()
        val flow = NFCOnlyFlow(ICAONFCAccessKey("XN01234K5", "850412", "320101", DocumentType.PASSPORT), null)
        flow.nfcResultScreenConfiguration.shouldShowSecurityResult = true
        ReadIDData.setFlow(flow)
        ReadIDData.nfcAccessKey = flow.nfcAccessKey
        ReadIDData.readIDSession = session
        // A 9x12 face bitmap, which the data page lists as "image 9x12".
        ReadIDData.setResult(NFCResult(session, Bitmap.createBitmap(9, 12, Bitmap.Config.ARGB_8888), null))
        val repository = ReadIDDataRepository()

        // The security page is present only because shouldShowSecurityResult was set above.
        assertEquals(listOf("readid_data", "readid_security"), PagerViewModel(repository).pages.map { name(it.titleResId) })

        // data: face, verdict (AA failed on the stand-in chip), the holder's data as SIMPLE mode shows it
        assertEquals(listOf("image 9x12", "# readid_verification_failed !ERROR_COLOR", "readid_name=ANNA MARIA DE VRIES",
            "readid_document_number=XN01234K5", "readid_nationality=NLD", "readid_gender=readid_value_gender_female",
            "readid_date_of_birth=85-04-12", "readid_date_of_expiry=32-01-01"),
            NFCResultPageViewModel(repository).resultPages().value!!.map(::describe))

        // security: chip, validity (red for the AA failure and the missing chain), the hashes of DG1, DG2, DG15
        val security = ResultPageViewModel(repository).items.value!!.map(::describe)
        assertEquals(listOf("# readid_chip_information", "# readid_validity_information !ERROR_COLOR",
            "# readid_data_group_hashes_information"), security.filter { it.startsWith("#") })
        assertTrue(security.contains("readid_active_authentication=readid_verification_verdict_failed " +
            "(readid_verification_reason_read_error_configuration) !ERROR_COLOR"))
        // the reader's own verifier has no trust anchors (VerifierFactory, see README), so no chain
        assertTrue(security.contains("readid_country_signer=readid_verification_verdict_failed " +
            "(readid_verification_reason_no_trust_anchors_found_failure) !ERROR_COLOR"))
        // Three hash rows, one each for DG1, DG2 and DG15, and all of them match.
        assertEquals(3, security.count { it == "readid_data_group_hash=readid_hash_match" })
    }

    @Test
    fun verificationResultMapping() {
        // Only CS, AA and EAC-CA vary between cases; DS and HT are fixed as succeeded.
        fun result(cs: Verdict, aa: Verdict, eacca: Verdict): Pair<Boolean, String> {
            val status = VerificationStatus()
            status.setCS(cs, ReasonCode.UNKNOWN, null)
            status.setDS(Verdict.PRESENT_SUCCEEDED, ReasonCode.SIGNATURE_CHECKED)
            status.setHT(Verdict.PRESENT_SUCCEEDED, ReasonCode.ALL_HASHES_MATCH, null)
            status.setAA(aa, ReasonCode.UNKNOWN, null)
            status.setEACCA(eacca, ReasonCode.UNKNOWN, null)
            val (succeeded, resId) = VerificationResultMapper.getVerificationResult(status, ReadIDSession())
            return succeeded to name(resId)
        }
        val ok = Verdict.PRESENT_SUCCEEDED
        assertEquals(true to "readid_verification_succeeded", result(ok, Verdict.NOT_PRESENT, ok))
        assertEquals(false to "readid_verification_failed", result(Verdict.PRESENT_FAILED, ok, ok))
        // An unknown CS verdict still counts as succeeded, but it shows the unknown-reason text.
        assertEquals(true to "readid_verification_reason_unknown", result(Verdict.UNKNOWN, ok, ok))
        // With neither AA nor EAC-CA present, the result is not-supported and still succeeded.
        assertEquals(true to "readid_verification_not_supported", result(ok, Verdict.NOT_PRESENT, Verdict.NOT_PRESENT))
        assertEquals(true to "readid_verification_passed", result(ok, Verdict.NOT_PRESENT, Verdict.PRESENT_NOT_CHECKED))
        // An AA failure on its own turns the whole result to failed.
        assertEquals(false to "readid_verification_failed", result(ok, Verdict.PRESENT_FAILED, Verdict.NOT_PRESENT))
    }
}
