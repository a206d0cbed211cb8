package nl.galtatia.iddoc.connector

import android.util.Base64
import device.nfc.ChipCardService
import host.NfcRead
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.net.MalformedURLException
import java.security.KeyPairGenerator
import java.util.Date
import net.sf.scuba.data.Gender
import nl.galtatia.TestPki
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import nl.galtatia.iddoc.connector.http.response.StatusLineResponse
import nl.galtatia.iddoc.connector.model.ActiveAuthChallenge
import nl.galtatia.iddoc.connector.model.ChipReadOptions
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession
import nl.galtatia.iddoc.connector.model.IddocJsonMapper
import nl.galtatia.iddoc.connector.model.RequestEncryptor
import nl.galtatia.iddoc.connector.model.SessionJsonSerializer
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.jmrtd.lds.icao.MRZInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import strings.Q
import strings.StringDecoder.decode

/**
 * The connector's rules that run here. MRTDConnectorConfiguration can't be built with the token
 * stand-in (its default base URL is a token), so the sessions below get the test server's configuration.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectorTest {
    private val config = NfcRead.server

    /** An AA challenge as the challenges request answers it: expiry in ms, server clock offset. */
    private fun challenge(expiresInMillis: Long, serverTimeOffset: Long = 0) = ActiveAuthChallenge.fromJson(
        JSONObject().put(Q.a(26976), Base64.encodeToString(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), Base64.NO_WRAP))
            .put(Q.a(26977), System.currentTimeMillis() + expiresInMillis).put(Q.a(26978), "session-1"),
        serverTimeOffset)

    private fun session(challenge: ActiveAuthChallenge) =
        ClientServerReadIDSession(RuntimeEnvironment.getApplication(), config, challenge, ChipReadOptions(), null)

    @Test
    fun theConfigurationStopsAtItsDefaultBaseUrlToken() {
        assertThrows(MalformedURLException::class.java) { MRTDConnectorConfiguration() }
    }

    @Test
    fun sessionAndChallengeExpiryCountTwoMinutesAheadOnTheServerClock() {
        // Ten minutes left clears the two-minute margin with room to spare.
        assertFalse(session(challenge(10 * 60_000)).isExpired())
        // less than 2 minutes left
        assertTrue(session(challenge(90_000)).isExpired())
        // local clock 9 minutes behind the server's: 1 minute left on the server clock
        assertTrue(session(challenge(10 * 60_000, -9 * 60_000)).isExpired())
        // local clock 1 minute ahead of the server's: 2.5 minutes left on the server clock
        assertFalse(session(challenge(90_000, 60_000)).isExpired())
    }

    @Test
    fun transportPinPassesWithoutPinsAndFailsClosedWhenTheDigestNameIsAToken() {
        // 1024 bits keeps generation short; the key only signs this one certificate.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val name = X500Name("CN=transport")
        val certificate = JcaX509CertificateConverter().getCertificate(
            JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(), Date(), name, keys.public)
                .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))
        // An empty pin list accepts any certificate.
        assertTrue(RequestEncryptor.matchesPin(certificate, emptyList()))
        assertTrue(RequestEncryptor.matchesPin(null, listOf("pin")))
        // A pin that this certificate does not match rejects it.
        assertFalse(RequestEncryptor.matchesPin(certificate, listOf("pin")))
    }

    /** Upload keys (SessionJsonSerializer) and the server reply's keys (IddocJsonMapper) for the same fields. */
    private val replyKeys = listOf(
        19819 to 20180, 19820 to 20181, 19821 to 20182, // app
        19823 to 20195, 19824 to 20198, // chip
        19826 to 20252, 19827 to 20253, 19828 to 20254, 19829 to 20255, 19830 to 20256, 19831 to 20257, 19832 to 20258,
        19839 to 20262, 19840 to 20263, 19841 to 20264, 19842 to 20265, // lib
        19723 to 20267, 19683 to 19968, 19684 to 19969, 19685 to 19970, 19686 to 19971, 19687 to 19972, 19688 to 19973,
        19724 to 20271, 19703 to 20151, 19704 to 20152, 19705 to 20147, 19706 to 20148, 19707 to 20145, 19708 to 20146,
        19709 to 20149, 19710 to 20150, 19725 to 20269
    ).associate { (upload, reply) -> decode(upload) to Q.a(reply) }

    /**
     * Renames each upload key to the reply key for the same field, recursing into nested objects;
     * keys without an entry in replyKeys are kept as they are, and arrays are copied unchanged.
     */
    private fun reply(upload: JSONObject): JSONObject = JSONObject().also { out ->
        for (key in upload.keys()) {
            val value = upload.get(key)
            out.put(replyKeys[key] ?: key, if (value is JSONObject) reply(value) else value)
        }
    }

    /** A passport read from the stand-in chip as the NFC layer reads it (the reader test's read). */
    @Test
    fun aReadSessionGoesToJsonAndBackWithTheSameContent() {
        val mrz = MRZInfo.createTD3MRZInfo("P", "NLD", "DE VRIES", "ANNA MARIA", "XN01234K5", "NLD", "850412", Gender.FEMALE, "320101", "")
        val keys = TestPki.rsaKeys()
        // The document signer certificate is self-signed with the same key that signs the chip's
        // data.
        val chip = ChipCardService(ChipCardService.write(mrz, ByteArray(600), 90, 120, null, keys.private, TestPki.csca("C=NLD,CN=DS", keys)))
        val read = NfcRead.read(RuntimeEnvironment.getApplication(), chip, mrz, emptyList()).session
        val nfc = read.nfcSession
        // The upload is unwrapped one level; each section is then renamed by reply and fed to the
        // server-side parser.
        val upload = SessionJsonSerializer.readIdSessionToJson(read, ChipReadOptions(), config).getJSONObject(decode(19918))
        val section = { key: Int -> reply(upload.getJSONObject(decode(key))) }

        // App and device info must come back as the same JSON text; chip, lib and NFC session are
        // compared only on the fields both layouts share.
        assertEquals(upload.getJSONObject(decode(19908)).toString(), SessionJsonSerializer.appToJson(IddocJsonMapper.parseApp(section(19908))).toString())
        // the server's chip carries its types and whether it was read, not extended length
        val chipBack = IddocJsonMapper.parseChip(section(19909))
        assertEquals(listOf(read.chip.chipTypes, read.chip.chipRead), listOf(chipBack.chipTypes, chipBack.chipRead))
        assertEquals(upload.getJSONObject(decode(19910)).toString(), SessionJsonSerializer.deviceInfoToJson(IddocJsonMapper.parseDeviceInfo(section(19910))).toString())
        // the server's lib carries the versions; its read configuration has a layout of its own (flags on the lib itself)
        val libBack = IddocJsonMapper.parseLib(section(19911))
        assertEquals(listOf(read.lib.coreVersion, read.lib.mobileCountryCode, read.lib.nfcVersion),
            listOf(libBack.coreVersion, libBack.mobileCountryCode, libBack.nfcVersion))
        // Only features, access control verdicts and reasons, and verification verdicts are
        // compared for the NFC session.
        val back = IddocJsonMapper.parseNFCSession(section(19906))
        assertEquals(nfc.features, back.features)
        assertEquals(listOf(nfc.accessControlStatus.bac, nfc.accessControlStatus.bacReason, nfc.accessControlStatus.pace,
            nfc.accessControlStatus.paceReason, nfc.accessControlStatus.eactaReason),
            listOf(back.accessControlStatus.bac, back.accessControlStatus.bacReason, back.accessControlStatus.pace,
                back.accessControlStatus.paceReason, back.accessControlStatus.eactaReason))
        assertEquals(listOf(nfc.verificationStatus.cs, nfc.verificationStatus.csReason, nfc.verificationStatus.ds,
            nfc.verificationStatus.ht, nfc.verificationStatus.aa, nfc.verificationStatus.aaReason),
            listOf(back.verificationStatus.cs, back.verificationStatus.csReason, back.verificationStatus.ds,
                back.verificationStatus.ht, back.verificationStatus.aa, back.verificationStatus.aaReason))
    }

    @Test
    fun theCommitReplysStatusPartParsesButItsMultipartEnvelopeStopsAtTheBoundaryToken() {
        val body = JSONObject().put(Q.a(2544), "session-2").toString().toByteArray()
        // body.size counts the encoded bytes, so it matches exactly what follows the blank line
        // that ends the headers.
        val part = (decode(24891) + decode(24893) + "201" + decode(24893) + "Created\r\n" +
            decode(18606) + decode(18609) + decode(18614) + "\r\n" +
            decode(18604) + decode(18609) + body.size + "\r\n\r\n").toByteArray() + body
        // Outer headers are given as one list of values per header name.
        val status = HttpResponse.create(mapOf(decode(18606) to listOf(decode(18613))), ByteArrayInputStream(part))
        assertTrue(status is StatusLineResponse)
        status as StatusLineResponse
        assertEquals(201, status.statusCode)
        assertEquals("Created", status.statusMessage)
        assertEquals("session-2", IddocJsonMapper.getNullableString((status.body as JsonResponse).json, Q.a(2544)))
        // A field absent from the body reads as null rather than throwing.
        assertNull(IddocJsonMapper.getNullableString((status.body as JsonResponse).json, Q.a(2545)))

        // multipart is recognised by one token as prefix, its boundary by another: no header has both
        val boundary = "b-1"
        // Opening delimiter, the part, then the closing delimiter with its trailing "--".
        val envelope = ("--$boundary\r\n").toByteArray() + part + "\r\n--$boundary--\r\n".toByteArray()
        val error = assertThrows(IllegalArgumentException::class.java) {
            HttpResponse.create(mapOf(decode(18606) to listOf(decode(18620) + decode(24987) + decode(24988) + decode(24989) + boundary)),
                ByteArrayInputStream(envelope))
        }
        // The message is compared exactly, so rewording it breaks this test.
        assertEquals(decode(24991), error.message)
    }
}
