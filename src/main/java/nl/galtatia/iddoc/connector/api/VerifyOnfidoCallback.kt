package nl.galtatia.iddoc.connector.api

import nl.galtatia.iddoc.connector.data.OnfidoCheck
import nl.galtatia.iddoc.connector.data.OnfidoReport

/**
 * Receives the Onfido check and report of a session, or the error that prevented them.
 */
interface VerifyOnfidoCallback {
    /**
     * Called with both the check and the report together.
     */
    fun onVerifyOnfidoResult(check: OnfidoCheck, report: OnfidoReport)

    fun onVerifyOnfidoError(throwable: Throwable)
}
