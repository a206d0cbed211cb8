/*
 * Holds holder and document fields from an identity document as nullable strings plus a
 * verification status, and moves them through an Android Parcel. writeToParcel and
 * createFromParcel form a positional protocol: eleven strings followed by one nested Parcelable,
 * read back in exactly the same sequence.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

class PassportData : Parcelable {
    var nameOfHolder: String? = null
    var primaryIdentifier: String? = null
    var secondaryIdentifier: String? = null
    /**
     * Dates are kept as the strings supplied, with no parsing or format check here.
     */
    var dateOfBirth: String? = null
    var dateOfExpiry: String? = null
    var issuingCountry: String? = null
    var nationality: String? = null
    var documentNumber: String? = null
    var documentCode: String? = null
    var personalNumber: String? = null
    var gender: String? = null
    var verificationStatus: VerificationStatus? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A Parcel has no field names, so this order is the contract; adding a field means
        // inserting the write and the matching read at the same position.
        dest.writeString(nameOfHolder)
        dest.writeString(primaryIdentifier)
        dest.writeString(secondaryIdentifier)
        dest.writeString(dateOfBirth)
        dest.writeString(dateOfExpiry)
        dest.writeString(issuingCountry)
        dest.writeString(nationality)
        dest.writeString(documentNumber)
        dest.writeString(documentCode)
        dest.writeString(personalNumber)
        dest.writeString(gender)
        dest.writeParcelable(verificationStatus, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassportData> = object : Parcelable.Creator<PassportData> {
            override fun createFromParcel(source: Parcel): PassportData {
                val result = PassportData()
                result.nameOfHolder = source.readString()
                result.primaryIdentifier = source.readString()
                result.secondaryIdentifier = source.readString()
                result.dateOfBirth = source.readString()
                result.dateOfExpiry = source.readString()
                result.issuingCountry = source.readString()
                result.nationality = source.readString()
                result.documentNumber = source.readString()
                result.documentCode = source.readString()
                result.personalNumber = source.readString()
                result.gender = source.readString()
                // PassportData's class loader lets the reader find the status class named in the
                // parcel; a null status written earlier reads back as null.
                result.verificationStatus = source.readParcelable(PassportData::class.java.classLoader)
                return result
            }

            override fun newArray(size: Int): Array<PassportData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
