package com.pelmelin.core.configuration

import java.io.Serializable

/**
 * Base class for the keys used to access a document's NFC chip.
 *
 * @property documentType Type of document accessed in the reading session.
 */
abstract class NFCAccessKey protected constructor(val documentType: DocumentType) : Serializable
