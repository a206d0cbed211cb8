/*
 * Appends three Certificate entries that share one hostname to the caller's list and returns that
 * same list, so calling it twice adds duplicates.
 */
package com.renvovo.idscan.bento.enterprice.utils

import com.renvovo.idscan.bento.enterprice.data.Certificate

import strings.Q

object CertificateChecker {

    fun certificateAppender(certificates: MutableList<Certificate>): MutableList<Certificate> {
        val hostname = Q.a(24006)
        certificates.add(Certificate(hostname, Q.a(24007)))
        certificates.add(Certificate(hostname, Q.a(24008)))
        certificates.add(Certificate(hostname, Q.a(24009)))
        return certificates
    }
}
