/*
 * Carries a journey's settings through an Intent: server URL, credentials, certificates,
 * definition id, scanner settings, journey id and the translucent flag. The Builder gathers them
 * and build passes them to the constructor. writeToParcel and Creator.createFromParcel handle the
 * same fields in the same order, so a change to one must be matched in the other.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Parcel
import android.os.Parcelable
import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.data.Certificate
import com.wellenix.bento.annotation.Beta
import com.wellenix.mjcs.scanner.DocumentScannerConfig
import java.util.UUID
import kotlinx.parcelize.parcelableCreator
import strings.Q

/**
 * Every instance built without a journeyId gets its own random UUID.
 */
@Beta
class CustomerJourneyConfig(
    var baseUrl: String,
    var credentials: Credentials,
    var certificates: List<Certificate> = emptyList(),
    var journeyDefinitionId: String = Q.a(15058),
    var documentScannerConfig: DocumentScannerConfig = DocumentScannerConfig.Builder().build(),
    var journeyId: String = UUID.randomUUID().toString(),
    var isTranslucentActivity: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is URL, credentials, certificate count, each certificate, definition id, scanner
     * config, journey id, flag; Creator reads in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseUrl)
        parcel.writeParcelable(credentials, flags)
        // The count goes first so the reader knows how many certificates follow.
        parcel.writeInt(certificates.size)
        certificates.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeString(journeyDefinitionId)
        // Written inline rather than by writeParcelable, so it is read back directly with its
        // creator.
        documentScannerConfig.writeToParcel(parcel, flags)
        parcel.writeString(journeyId)
        // Stored as 1 or 0; on reading, any nonzero value is true.
        parcel.writeInt(if (isTranslucentActivity) 1 else 0)
    }

    /**
     * URL and credentials are required; every other field has a default.
     */
    data class Builder(private var baseUrl: String, private var credentials: Credentials) {
        private var certificates: List<Certificate> = emptyList()
        private var journeyDefinitionId: String = Q.a(23098)
        private var documentScannerConfig: DocumentScannerConfig = DocumentScannerConfig.Builder().build()
        /**
         * Chosen when the Builder is created, so repeated build calls share one id unless
         * setJourneyId changes it.
         */
        private var journeyId: String = UUID.randomUUID().toString()
        private var isTranslucentActivity: Boolean = false

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun setCredentials(credentials: Credentials) = apply { this.credentials = credentials }

        /**
         * Replaces any earlier credentials with a new Credentials that holds only this token.
         */
        fun setToken(token: String) = apply { this.credentials = Credentials().setToken(token) }
        fun setCertificates(certificates: List<Certificate>) =
            apply { this.certificates = certificates }

        fun setJourneyDefinitionId(id: String) = apply { this.journeyDefinitionId = id }
        fun setDocumentScannerConfig(config: DocumentScannerConfig) =
            apply { this.documentScannerConfig = config }

        fun setJourneyId(journeyId: String) = apply { this.journeyId = journeyId }
        fun setIsTranslucentActivity(isTranslucent: Boolean) =
            apply { this.isTranslucentActivity = isTranslucent }

        fun build(): CustomerJourneyConfig = CustomerJourneyConfig(
            baseUrl = baseUrl,
            credentials = credentials,
            certificates = certificates,
            journeyDefinitionId = journeyDefinitionId,
            documentScannerConfig = documentScannerConfig,
            journeyId = journeyId,
            isTranslucentActivity = isTranslucentActivity
        )
    }

    class Creator : Parcelable.Creator<CustomerJourneyConfig> {
        override fun createFromParcel(parcel: Parcel): CustomerJourneyConfig {
            @Suppress("UNCHECKED_CAST")
            return CustomerJourneyConfig(
                baseUrl = parcel.readString()!!,
                credentials = parcel.readParcelable(CustomerJourneyConfig::class.java.classLoader)!!,
                certificates = with(parcel.readInt()) cert@{
                    // Reads as many certificates as the count that was written before them.
                    return@cert List(this) {
                        parcel.readParcelable<Certificate>(CustomerJourneyConfig::class.java.classLoader)
                    } as List<Certificate>
                },
                journeyDefinitionId = parcel.readString()!!,
                documentScannerConfig = parcelableCreator<DocumentScannerConfig>().createFromParcel(parcel),
                journeyId = parcel.readString()!!,
                isTranslucentActivity = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CustomerJourneyConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through this static CREATOR field when reading the config from
         * an Intent.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerJourneyConfig> = Creator()
    }
}
