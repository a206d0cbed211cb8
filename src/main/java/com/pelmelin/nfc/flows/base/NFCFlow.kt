/*
 * Holds the NFC-reading settings with their defaults and a list of trusted certificate stores
 * built from CSCA master lists. The set overloads empty the list and then add, so they replace
 * what was there, while the add overloads append. The two-stream overloads pass a fixed version
 * string to the versioned ones. Each store is built by calling a static method, found by name at
 * runtime, with the version and both streams. Callers only ever see a read-only view of the list.
 */
package com.pelmelin.nfc.flows.base

import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.utils.ReflectionUtils
import strings.Q
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.security.SignatureException
import java.util.Collections

abstract class NFCFlow : Flow(), NFCFlowInterface {

    override var allowResumeNFCReading = false
    override var allowedDataGroupsToRead: List<DataGroup>? = null
    override var shouldShowInstructionCarousel = true
    override var shouldReadImages = true
    override var shouldShowNFCResult = true
    override val nfcResultScreenConfiguration = NFCResultScreenConfiguration()
    override var allowSkipReadingAfterAttempts = 2
    override var accessControlOption = AccessControlOption.AUTO
    override var extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED

    // CSCA
    private val _trustedCertStores = ArrayList<Any>()
    /**
     * This is a view over the live list, not a snapshot, so stores added later show up in it, and
     * callers cannot change the list through it.
     */
    override val trustedCertStores: Collection<Any>
        get() = Collections.unmodifiableCollection(_trustedCertStores)

    override fun setCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream) =
        setCSCAMasterList(Q.a(31999), masterListInputStream, certificateInputStream)

    override fun setCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream) {
        // The clear happens first, so if the add below throws, the collection is left empty.
        _trustedCertStores.clear()
        addCSCAMasterList(versionInfo, masterListInputStream, certificateInputStream)
    }

    override fun addCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream) =
        addCSCAMasterList(Q.a(31987), masterListInputStream, certificateInputStream)

    override fun addCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream) {
        // When this lookup yields null, the method goes straight to the IllegalStateException at
        // the end.
        val clazz = ReflectionUtils.getClassByName(Q.a(31991), true)
        if (clazz != null) {
            try {
                // The parameter types are spelled out so the three-argument static method is
                // matched exactly. The streams are handed over as they are, and this method does
                // not close them.
                val trustedCertStore = ReflectionUtils.invokeStaticMethod(
                    Q.a(31992),
                    Q.a(31993),
                    clazz,
                    arrayOf(String::class.java, InputStream::class.java, InputStream::class.java),
                    arrayOf(versionInfo, masterListInputStream, certificateInputStream),
                    true
                )
                // A null store is not added and ends in the IllegalStateException.
                if (trustedCertStore != null) {
                    _trustedCertStores.add(trustedCertStore)
                    return
                }
            } catch (invocationTargetException: InvocationTargetException) {
                // Reflection wraps whatever the target throws, so the cause is unwrapped to let
                // callers catch the original exception rather than the wrapper.
                val cause = invocationTargetException.cause

                if (cause is SignatureException) {
                    throw cause
                }

                if (cause is RuntimeException) {
                    throw cause
                }

                // Any other cause falls through to the IllegalStateException below
            }
        }
        throw IllegalStateException(Q.a(31994))
    }
}
