package com.pelmelin.core.configuration

/**
 * A class representing different possible configurations for the result screen.
 *
 * @property nfcResultDataMode A [NFCResultDataMode]. Defines which data entries should be shown to
 * the user, by default simple mode is enabled.
 * @property shouldShowSignatureImage A Boolean indicating if the result screen should display the signature image.
 * @property shouldShowFaceImage A Boolean indicating if the result screen should display the face image.
 * @property shouldShowVerificationResult A Boolean indicating if the result screen should display the verification result.
 * @property shouldShowSecurityResult A Boolean indicating if the result screen should display the security result.
 */
class NFCResultScreenConfiguration {
    /**
     * JVM names keep the Java accessors as getNFCResultDataMode, setNFCResultDataMode and
     * shouldShowX rather than the default getter names.
     */
    @get:JvmName("getNFCResultDataMode")
    @set:JvmName("setNFCResultDataMode")
    var nfcResultDataMode: NFCResultDataMode = NFCResultDataMode.SIMPLE
    @get:JvmName("shouldShowSignatureImage")
    var shouldShowSignatureImage: Boolean = true
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage: Boolean = true
    @get:JvmName("shouldShowVerificationResult")
    var shouldShowVerificationResult: Boolean = true
    /**
     * Unlike the other three flags, the security result is hidden unless turned on.
     */
    @get:JvmName("shouldShowSecurityResult")
    var shouldShowSecurityResult: Boolean = false
}
