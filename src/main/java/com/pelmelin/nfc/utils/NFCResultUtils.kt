/*
 * Adds an internal shortcut on ReadIDDataRepository that fetches the result it stores under the
 * NFCResult class.
 */
package com.pelmelin.nfc.utils

import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.nfc.results.NFCResult

internal val ReadIDDataRepository.nfcResult: NFCResult?
    get() = getResult(NFCResult::class.java)
