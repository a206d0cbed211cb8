/*
 * Wraps a single PassportData so it can be sent through an Android Parcel; writeToParcel and the
 * CREATOR must stay mirror images of each other.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

class DocumentContent : Parcelable {
    var documentContent: PassportData? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable records the class name before the contents, which lets createFromParcel
        // rebuild the nested PassportData; a null field is written as a null marker and comes back
        // as null.
        dest.writeParcelable(this.documentContent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentContent> =
            object : Parcelable.Creator<DocumentContent> {
                override fun createFromParcel(source: Parcel): DocumentContent {
                    val result = DocumentContent()
                    result.documentContent =
                        source.readParcelable(this.javaClass.classLoader)
                    return result
                }

                override fun newArray(size: Int): Array<DocumentContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
