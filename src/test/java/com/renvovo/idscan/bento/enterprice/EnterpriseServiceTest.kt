package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.listeners.OnGetJourneyListener
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import strings.Q

@RunWith(RobolectricTestRunner::class)
class EnterpriseServiceTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own service.
     */
    private val service = EnterpriseService(RuntimeEnvironment.getApplication())

    /**
     * Both listeners throw if called, so every check below must reject synchronously, before any
     * callback.
     */
    private val documentListener = object : OnDocumentSubmittedListener {
        override fun onDocumentUploadedResponse(response: ResponseUpload?) = throw AssertionError()
        override fun onError(code: Int, message: String) = throw AssertionError()
    }

    private val journeyListener = object : OnGetJourneyListener {
        override fun onGetJourney(response: ResponseJourney?) = throw AssertionError()
        override fun onError(code: Int, message: String) = throw AssertionError()
    }

    /**
     * Only IllegalArgumentException counts here; a different exception type fails the test.
     */
    private fun rejection(call: () -> Unit): String? = assertThrows(IllegalArgumentException::class.java) { call() }.message

    @Test
    fun submitDocumentNeedsImagesThenCredentials() {
        assertEquals(Q.a(3508), rejection { service.submitDocument(RequestDocumentSend(), documentListener) })
        val withImage = RequestDocumentSend().addInputImage(InputImage(data = "x", code = "y"))
        assertEquals(Q.a(3506), rejection { service.submitDocument(withImage, documentListener) })
    }

    @Test
    fun getJourneyChecksCredentialsBeforeTheJourneyId() {
        // Empty id and null credentials yield the credentials message, so credentials are checked
        // before the id.
        assertEquals(Q.a(3481), rejection { service.getJourney("", null, journeyListener) })
        assertEquals(Q.a(3480), rejection { service.getJourney("id", Credentials("", ""), journeyListener) })
        // Token-only credentials pass the check, so the empty id is what gets reported.
        assertEquals(Q.a(3479), rejection { service.getJourney("", Credentials().setToken("t"), journeyListener) })
    }

    /** With a base URL the client is built, and its built-in pins are tokens, not sha256/ pins. */
    @Test
    fun buildingWithABaseUrlStopsAtTheBuiltInPins() {
        val builder = EnterpriseService.Builder(RuntimeEnvironment.getApplication()).baseUrl("http://127.0.0.1:8080").token("t")
        assertEquals("pins must start with 'sha256/' or 'sha1/': " + Q.a(24007), rejection { builder.build() })
    }
}
