/*
 * Builds the body of a document-send request for Gson. Only @Expose fields are written:
 * InputImages, Code and Metadata go out under renamed keys, and the rest go out under their
 * property names. The setters store the int value of the chosen RequestDocumentSend option, not
 * the enum itself. Construction always seeds AdditionalData with two fixed entries, so entries
 * added later through either setAdditionalDataEntry come after them.
 */
package com.renvovo.idscan.bento.enterprice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

/**
 * JSON keys come from the capitalised property names, so renaming one of them changes the request
 * format.
 */
class RequestSend(@Expose private var PersonEntryId: String? = null,
                  @Expose private var IdentitiyMeansId: String? = null,
                  @Expose private var IsDocumentExtracted: Int = RequestDocumentSend.Extracted.YES.value,
                  @Expose
                  @SerializedName("InputImages")
                  var inputImages: List<InputImage>? = null,
                  @Expose private var Source: Int = RequestDocumentSend.Source.ID_SCANNER.value,
                  @Expose private var ExcludeOutputImagesFromResponse: Int = RequestDocumentSend.ReturnImages.NO.value,
                  @Expose private val AdditionalData: ArrayList<AdditionalDataEntry> = ArrayList<AdditionalDataEntry>(),
                  @Expose
                  @SerializedName("Code")
                  private var mCode: String? = null,
                  @Expose
                  @SerializedName("Metadata")
                  var metadataList : HashSet<Metadata> = hashSetOf()
) {

    private fun setRequestParams() {
        AdditionalData.add(AdditionalDataEntry(Q.a(15151), Q.a(15152)))
        AdditionalData.add(AdditionalDataEntry(Q.a(15153), Q.a(15154)))
    }

    fun setIsDocumentExtracted(extracted: RequestDocumentSend.Extracted) {
        this.IsDocumentExtracted = extracted.value
    }

    fun setImageSource(source: RequestDocumentSend.Source) {
        this.Source = source.value
    }

    fun setPersonalEntryId(personalEntryId: String) {
        this.PersonEntryId = personalEntryId
    }

    fun setIdentitiyMeansId(identitiyMeansId: String) {
        this.IdentitiyMeansId = identitiyMeansId
    }

    /**
     * Appends without checking for an existing key, so a repeated key is sent as a separate entry.
     */
    fun setAdditionalDataEntry(key: String, value: String) {
        AdditionalData.add(AdditionalDataEntry(key, value))
    }

    fun setReturnImage(imageReturned: RequestDocumentSend.ReturnImages) {
        this.ExcludeOutputImagesFromResponse = imageReturned.value
    }

    /**
     * Appends in the set's iteration order and replaces nothing already in the list.
     */
    fun setAdditionalDataEntry(additionalDataEntryList: Set<AdditionalDataEntry>) {
        this.AdditionalData.addAll(additionalDataEntryList)
    }

    fun setCode(code: String) {
        mCode = code
    }

    /**
     * Runs after the constructor properties are assigned, so a list passed in as AdditionalData
     * gets the two fixed entries appended to that same list.
     */
    init {
        setRequestParams()
    }

}
