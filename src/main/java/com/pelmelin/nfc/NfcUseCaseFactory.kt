/*
 * Creates the NFC reading use cases on demand; every call returns a new instance, and the
 * contextual one receives the application context from ServiceLocator.
 */
package com.pelmelin.nfc

import com.pelmelin.core.ServiceLocator
import com.pelmelin.nfc.usecases.DocumentImageExtractor
import com.pelmelin.nfc.usecases.DocumentReader
import com.pelmelin.nfc.usecases.ReadRequestFactory

internal object NfcUseCaseFactory {

    fun createDefaultUseCase() = DocumentReader()
    fun createUseCase(): DocumentImageExtractor = DocumentImageExtractor()
    fun createContextualUseCase() = ReadRequestFactory(ServiceLocator.applicationContext)
}
