package com.pelmelin.core.configuration

enum class InternalDocumentType {
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B;

    companion object {
        /**
         * Matches by identical name with no else branch, so any DocumentType constant added later
         * stops compilation until it is mapped here.
         */
        fun fromDocumentType(documentType: DocumentType): InternalDocumentType = when (documentType) {
            DocumentType.PASSPORT -> PASSPORT
            DocumentType.IDENTITY_CARD_TD1 -> IDENTITY_CARD_TD1
            DocumentType.IDENTITY_CARD_TD2 -> IDENTITY_CARD_TD2
            DocumentType.CNIS -> CNIS
            DocumentType.EU_DRIVING_LICENCE -> EU_DRIVING_LICENCE
            DocumentType.DRIVING_LICENCE -> DRIVING_LICENCE
        }

        fun fromDocumentTypes(documentTypes: List<DocumentType>): List<InternalDocumentType> =
            documentTypes.map { fromDocumentType(it) }

        /**
         * Both sides of a card map to the same kind, for example CNIS_BACK gives CNIS;
         * EU_DRIVING_LICENCE is reached only from its front page.
         */
        fun fromPageType(pageType: PageType): InternalDocumentType = when (pageType) {
            PageType.PASSPORT_DATA_PAGE_FRONT, PageType.PASSPORT_DATA_PAGE_BACK -> PASSPORT
            PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD1_BACK -> IDENTITY_CARD_TD1
            PageType.IDENTITY_CARD_TD2_FRONT, PageType.IDENTITY_CARD_TD2_BACK -> IDENTITY_CARD_TD2
            PageType.CNIS_FRONT, PageType.CNIS_BACK -> CNIS
            PageType.EU_DRIVING_LICENCE_FRONT -> EU_DRIVING_LICENCE
            PageType.DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_BACK -> DRIVING_LICENCE
            PageType.MACHINE_READABLE_VISA_TYPE_A -> MACHINE_READABLE_VISA_TYPE_A
            PageType.MACHINE_READABLE_VISA_TYPE_B -> MACHINE_READABLE_VISA_TYPE_B
        }

        fun fromPageTypes(pageTypes: List<PageType>): List<InternalDocumentType> =
            pageTypes.map { fromPageType(it) }
    }

    fun toDocumentType(): DocumentType = when (this) {
        PASSPORT -> DocumentType.PASSPORT
        IDENTITY_CARD_TD1 -> DocumentType.IDENTITY_CARD_TD1
        IDENTITY_CARD_TD2 -> DocumentType.IDENTITY_CARD_TD2
        CNIS -> DocumentType.CNIS
        EU_DRIVING_LICENCE -> DocumentType.EU_DRIVING_LICENCE
        DRIVING_LICENCE -> DocumentType.DRIVING_LICENCE
        // The visa kinds have no DocumentType counterpart, so these two throw an
        // IllegalArgumentException naming the constant.
        MACHINE_READABLE_VISA_TYPE_A,
        MACHINE_READABLE_VISA_TYPE_B -> throw IllegalArgumentException("Unexpected InternalDocumentType: $this")
    }
}
