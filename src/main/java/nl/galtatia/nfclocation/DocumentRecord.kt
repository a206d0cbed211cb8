/*
 * Holds a DocumentVersion, possibly null, with the source of its metadata and the database
 * creation timestamp.
 */
package nl.galtatia.nfclocation

import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.mrtd.model.DocumentMetadata

class DocumentRecord(
    val source: DocumentMetadata.Source,
    val databaseCreationTimestamp: Long,
    val documentVersion: DocumentVersion?
)
