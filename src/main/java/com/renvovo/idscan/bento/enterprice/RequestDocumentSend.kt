/*
 * Builds a document-upload request with chainable setters that each change this object and return
 * it. constructSendRequest turns the collected state into a RequestSend, and generateUploadJson
 * turns that into JSON. Images are kept in an ordered mutable list. Additional-data entries and
 * metadata are kept in hash sets, so equal entries are stored once and their order is not kept.
 * Both constructors add one additional-data entry, and the bitmap constructor also adds a first
 * image and credentials. At least one image must be added before building, or constructSendRequest
 * throws.
 */
package com.renvovo.idscan.bento.enterprice

import android.graphics.Bitmap

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition
import com.google.gson.Gson

import java.util.Objects
import java.util.UUID

import strings.StringDecoder

class RequestDocumentSend {

    /**
     * Stays null until a setter or the three-argument constructor runs; constructSendRequest does
     * not copy it into the RequestSend, so callers read it through credentials.
     */
    private var mCredentials: Credentials? = null
    private var mJourneyId: String? = null
    private var mSource = Source.ID_SCANNER
    private var mExtracted = Extracted.NO
    private var mReturnImages = ReturnImages.NO
    /**
     * setInputImages replaces this reference with the caller's list without copying it, so later
     * addInputImage calls also change that list.
     */
    private var mInputImages: MutableList<InputImage> = ArrayList()
    private val mAdditionalDataEntryList = HashSet<AdditionalDataEntry>()
    private val metaDataList = HashSet<Metadata>()
    private var mIdentityMeansId: String? = null
    internal val inputImages: MutableList<InputImage>
        get() = mInputImages

    /**
     * Falls back to a new random UUID on every read when no id was set, so two builds without
     * setJourneyId get different journey ids.
     */
    private val journeyId: String
        get() = mJourneyId?.let { it } ?: UUID.randomUUID().toString()

    val credentials: Credentials?
        get() = mCredentials

    internal val source: Int
        get() = mSource.value

    enum class Source private constructor(val value: Int) {
        ID_SCANNER(2),
        A4_SCANNER(3);
    }

    enum class Extracted private constructor(val value: Int) {
        YES(1),
        NO(0);
    }

    enum class ReturnImages private constructor(val value: Int) {
        NO(1),
        YES(0);
    }


    constructor() {
        addAdditionalData(StringDecoder.decode(24629), StringDecoder.decode(24630))
    }

    /**
     * Order matters here: the image added by this constructor becomes index 0, so its code is the
     * one constructSendRequest uses unless setInputImages later replaces the list.
     */
    constructor(documentImage: Bitmap, username: String, password: String) {
        addAdditionalData(
            StringDecoder.decode(24634),
            StringDecoder.decode(24635)
        )
        mInputImages.add(
            InputImage(
                documentImage,
                StringDecoder.decode(24636)
            )
        )
        setCredentials(username, password)
    }

    fun setCredentials(userName: String, password: String): RequestDocumentSend {
        mCredentials = Credentials(userName, password)
        return this
    }

    fun setCredentials(credentials: Credentials): RequestDocumentSend {
        mCredentials = credentials
        return this
    }

    fun setSource(source: Source): RequestDocumentSend {
        mSource = source
        return this
    }

    fun setInputImages(mInputImages: MutableList<InputImage>): RequestDocumentSend {
        this.mInputImages = mInputImages
        return this
    }

    fun addInputImage(inputImage: InputImage): RequestDocumentSend {
        mInputImages.add(inputImage)
        return this
    }

    /**
     * This appends rather than replaces, so calling it twice adds two document images; only the
     * first image in the list supplies the request code.
     */
    fun setDocumentImage(documentImage: Bitmap): RequestDocumentSend {
        mInputImages.add(
            InputImage(
                documentImage,
                StringDecoder.decode(24656)
            )
        )
        return this
    }

    fun setSelfieImage(selfieImage: Bitmap): RequestDocumentSend {
        mInputImages.add(
            InputImage(
                selfieImage,
                StringDecoder.decode(24667)
            )
        )
        return this
    }

    fun setJourneyId(journeyId: String): RequestDocumentSend {
        mJourneyId = journeyId
        return this
    }

    /**
     * Fixes a random id now, so repeated builds reuse it, unlike the per-read fallback in
     * journeyId.
     */
    fun setJourneyId(): RequestDocumentSend {
        mJourneyId = UUID.randomUUID().toString()
        return this
    }

    fun addAdditionalData(additionalDataEntry: AdditionalDataEntry): RequestDocumentSend {
        mAdditionalDataEntryList.add(additionalDataEntry)
        return this
    }

    fun addAdditionalData(key: String, value: String): RequestDocumentSend {
        mAdditionalDataEntryList.add(AdditionalDataEntry(key, value))
        return this
    }

    fun addAdditionalDataList(additionalDataEntryList: List<AdditionalDataEntry>): RequestDocumentSend {
        mAdditionalDataEntryList.addAll(additionalDataEntryList)
        return this
    }

    fun addMetaDataList(list: List<Metadata>): RequestDocumentSend {
        metaDataList.addAll(list)
        return this
    }

    fun addMetaData(metadata: Metadata): RequestDocumentSend {
        metaDataList.add(metadata)
        return this
    }

    /**
     * The arguments are reordered because the Metadata constructor takes the step before the type.
     */
    fun addMetaData(key: String, value: String, type: Metadata.Type, action: Action): RequestDocumentSend {
        metaDataList.add(Metadata(key, value,action,type))
        return this
    }
    /**
     * A new Gson instance is made on every call; this throws whatever constructSendRequest throws,
     * for example when no image was added.
     */
    fun generateUploadJson(): String {
        return Gson().toJson(constructSendRequest())
    }

    fun setExtracted(extracted: Extracted): RequestDocumentSend {
        mExtracted = extracted
        return this
    }

    fun setReturnImages(returnImages: ReturnImages): RequestDocumentSend {
        mReturnImages = returnImages
        return this
    }


    /**
     * This adds an entry rather than replacing one, so a second call with a different definition
     * leaves two BRANCH_CODE entries in the set.
     */
    fun setJourneyDefinition(definition: JourneyDefinition): RequestDocumentSend {
        mAdditionalDataEntryList.add(
            AdditionalDataEntry(
                AdditionalDataEntry.BRANCH_CODE,
                definition.getJourneyDefinitionId()
            )
        )
        return this
    }

    fun setJourneyDefinition(definitionId: String): RequestDocumentSend {
        mAdditionalDataEntryList.add(
            AdditionalDataEntry(
                StringDecoder.decode(24663),
                definitionId
            )
        )
        return this
    }

    internal fun constructSendRequest(): RequestSend {
        val requestSend = RequestSend()

        // An empty image list is rejected with a NullPointerException, because the code below
        // reads element 0.
        if (mInputImages.size < 1) {
            throw NullPointerException(StringDecoder.decode(24650))
        }
        requestSend.inputImages = mInputImages

        // When the first image's code is null, the safe call skips setCode and yields null, so
        // requireNonNull throws with the decoded message; otherwise the value from let is non-null
        // and the check passes.
        Objects.requireNonNull(inputImages.get(0).code?.let { requestSend.setCode(it) }, StringDecoder.decode(24649))

        requestSend.setAdditionalDataEntry(mAdditionalDataEntryList)
        requestSend.setImageSource(mSource)
        requestSend.setReturnImage(mReturnImages)
        requestSend.setIsDocumentExtracted(mExtracted)
        // A read at this point runs the journeyId getter, so every build without an explicit id
        // sends a fresh UUID.
        requestSend.setPersonalEntryId(journeyId)
        requestSend.metadataList = metaDataList

        // The property is copied into a local val so Kotlin can smart-cast it to non-null; a
        // mutable property cannot be smart-cast.
        val identityMeansId = mIdentityMeansId
        if (identityMeansId != null) {
            requestSend.setIdentitiyMeansId(identityMeansId)
        }
        return requestSend
    }


    fun setIdentityMeansId(identityMeansId: String): RequestDocumentSend {
        mIdentityMeansId = identityMeansId

        return this
    }

    companion object {
        // Assigned at class load by the string decoder.
        private val API_VERSION: String? = null
        private val API_VERSION_KEY: String? = null

        init {
            StringDecoder.initFields(RequestDocumentSend::class.java, 1264)
        }
    }
}
